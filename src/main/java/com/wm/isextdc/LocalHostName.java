/*
 * Works out once, at class load, the host name used in object names, and keeps it in a static
 * field that setLocalHostName can overwrite later. A non-empty watt.net.localhost system property
 * is taken as is. Otherwise the configured local address is canonicalised, with the JVM's own
 * local host name as fallback, and then checked by a forward and a reverse lookup.
 */
package com.wm.isextdc;

import com.wm.util.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocalHostName {
    private static String localHostname = null;

    static {
        // An unresolvable name is logged and leaves localHostname at whatever was set before the
        // failure, possibly null.
        try {
            String localHostProp = System.getProperty("watt.net.localhost");
            if ((localHostProp == null) || (localHostProp.equals(""))) {
                InetAddress configLocalHost = Config.getLocalHost();
                localHostname = utils.findCanonicalHostName(configLocalHost.getHostName());
                if (localHostname == null) {
                    localHostname = InetAddress.getLocalHost().getHostName();
                }
                InetAddress forwardAddress = InetAddress.getByName(localHostname);
                InetAddress reverseAddress = InetAddress.getByName(forwardAddress.getHostAddress());
                // The reverse name wins when it is a real name or when the forward name is only an
                // address; otherwise the forward name is kept.
                if (!reverseAddress.getHostName().equals(reverseAddress.getHostAddress())
                || forwardAddress.getHostName().equals(forwardAddress.getHostAddress())) {
                    localHostname = reverseAddress.getHostName();
                } else {
                    localHostname = forwardAddress.getHostName();
                }
            }
            else {
                localHostname = localHostProp;
            }
        }
        catch(UnknownHostException e) { ISExtLogging.logError(e); }
    }

    public static void setLocalHostName(String new_localHostname) {
        localHostname = new_localHostname;
    }

    public static String getLocalHostName() {
        return localHostname;
    }
}
