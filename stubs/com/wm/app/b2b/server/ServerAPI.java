// Stand-in for webMethods Integration Server: the server log (<server home>/logs/server.log)
// and the packages' config folders (<server home>/packages/<name>/config).
package com.wm.app.b2b.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerAPI {

    public static void logError(Throwable e) {
        writeLog(2, "ServerAPI", String.valueOf(e));
    }

    public static File getPackageConfigDir(String packageName) {
        return Server.folder(new File(new File(new File(Server.getHomeDir(), "packages"), packageName), "config"));
    }

    /** Appends one line: time, level, facility, message. */
    public static synchronized void writeLog(int level, String facility, String message) {
        File log = new File(Server.folder(new File(Server.getHomeDir(), "logs")), "server.log");
        try (Writer out = new FileWriter(log, true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
                    + " [" + level + "] [" + facility + "] " + message + System.lineSeparator());
        } catch (IOException e) {
            System.err.println(level + " " + facility + " " + message);
        }
    }
}
