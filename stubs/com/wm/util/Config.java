// Stand-in for webMethods Integration Server: the server's watt.* configuration, kept in
// <server home>/config/server.cnf (see Server.saveConfiguration).
package com.wm.util;

import com.wm.app.b2b.server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.TreeSet;

public class Config {
    private static final Properties props = Server.readConfFile("server.cnf");

    private static File file() {
        return new File(Server.getConfDir(), "server.cnf");
    }

    public static String getProperty(String key) {
        return props.getProperty(key);
    }

    /** A null value removes the property. */
    public static void setProperty(String key, String value) {
        if (value == null) props.remove(key);
        else props.setProperty(key, value);
    }

    /** All properties as key/value pairs, sorted by key. */
    public static String[][] getProperties() {
        TreeSet<String> keys = new TreeSet<String>(props.stringPropertyNames());
        String[][] pairs = new String[keys.size()][];
        int i = 0;
        for (String key : keys) pairs[i++] = new String[] {key, props.getProperty(key)};
        return pairs;
    }

    public static InetAddress getLocalHost() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Writes the properties to the configuration file. */
    public static void save() throws IOException {
        try (OutputStream out = new FileOutputStream(file())) {
            props.store(out, "Integration Server configuration");
        }
    }
}
