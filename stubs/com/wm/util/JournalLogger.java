// Stand-in for webMethods Integration Server: the journal log. Each entry at or above the server
// log level is written as one line to <server home>/logs/server.log; entries at or above the
// ISMonEvtMgr filter level go to the journal-log subscribers as ISJournalLogEvents.
// Levels: 1 fatal, 2 error, 4 warning, 5 info, 6 debug, 6+n debug plus n (1 is the most severe).
package com.wm.util;

import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.event.ISJournalLogEvent;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import com.wm.app.log.JournalLogEntry;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class JournalLogger {
    private static final int ERROR = 2, WARNING = 4, INFO = 5, DEBUG = 6;

    private static final Map<Integer, String> facilities = new TreeMap<Integer, String>();
    private static volatile int logLevel = INFO;

    public static void logError(int facility, int minor, String message) { log(ERROR, facility, minor, message); }
    public static void logWarning(int facility, int minor, String message) { log(WARNING, facility, minor, message); }
    public static void logInfo(int facility, int minor, String message) { log(INFO, facility, minor, message); }
    public static void logDebug(int facility, int minor, String message) { log(DEBUG, facility, minor, message); }

    public static void logDebugPlus(int plus, int facility, int minor, String message) {
        log(DEBUG + plus, facility, minor, message);
    }

    private static void log(int level, int facility, int minor, String message) {
        if (level <= logLevel) {
            ServerAPI.writeLog(level, String.valueOf(facility), message);
        }
        if (level <= ISMonEvtMgr.create().getJournalLogFilterLevel()) {
            ISServer.create().publish(ISServer.JOURNAL_LOG_EVENTS,
                    new ISJournalLogEvent(new JournalLogEntry("ISS", facility, minor, level, message)));
        }
    }

    /** Puts the known facilities into settings as "Facs": Values with Value and FacDesc. */
    public static void getSettings(Values in, Values settings, Locale locale) {
        synchronized (facilities) {
            Values[] facs = new Values[facilities.size()];
            int i = 0;
            for (Map.Entry<Integer, String> fac : facilities.entrySet()) {
                facs[i] = new Values();
                facs[i].put("Value", fac.getKey());
                facs[i++].put("FacDesc", fac.getValue());
            }
            settings.put("Facs", facs);
        }
    }

    public static void addFacility(int value, String description) {
        synchronized (facilities) {
            facilities.put(value, description);
        }
    }

    public static int getLogLevel() { return logLevel; }
    public static void setLogLevel(int level) { logLevel = level; }
}
