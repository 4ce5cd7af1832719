// Stand-in for webMethods Integration Server: the server's home folder (system property
// watt.server.home, default target/is-home), its config folder and saved configuration.
package com.wm.app.b2b.server;

import com.wm.util.Config;

import java.io.File;
import java.io.IOException;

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

    public static void saveConfiguration() throws IOException {
        Config.save();
    }
}
