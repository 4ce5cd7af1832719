package com.wm.isextdc;

import com.wm.util.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocalHostName {
    private static String localHostname = null;

    static {
        try {
            String localHostProp = System.getProperty("watt.net.localhost");
            if ((localHostProp == null) || (localHostProp.equals(""))) {
                InetAddress configLocalHost = Config.getLocalHost();
                localHostname = utils.findCanonicalHostName(configLocalHost.getHostName());
                if (localHostname == null) {
                    localHostname = InetAddress.getLocalHost().getHostName();
                }
                InetAddress first = InetAddress.getByName(localHostname);
                InetAddress second = InetAddress.getByName(first.getHostAddress());
                if (!second.getHostName().equals(second.getHostAddress())
                || first.getHostName().equals(first.getHostAddress())) {
                    localHostname = second.getHostName();
                } else {
                    localHostname = first.getHostName();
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
