// Stand-in for webMethods Integration Server: the server's home folder (system property
// watt.server.home, default target/is-home), its config folder and saved configuration.
package com.wm.app.b2b.server;

import com.wm.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Server {

    public static File getHomeDir() {
        return folder(new File(System.getProperty("watt.server.home", "target/is-home")));
    }

    static File folder(File dir) {
        dir.mkdirs();
        return dir;
    }

    public static File getConfDir() {
        return folder(new File(getHomeDir(), "config"));
    }

    /** A file of the config folder as properties, empty while the server has none. */
    public static Properties readConfFile(String name) {
        File file = new File(getConfDir(), name);
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        return props;
    }

    public static void saveConfiguration() throws IOException {
        Config.save();
    }
}
