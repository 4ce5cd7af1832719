// Stand-in for webMethods Integration Server: an entry of the journal log, or the server starting, started, stopping
// or stopped.
package com.wm.app.b2b.server.mon.event;

import com.wm.app.log.JournalLogEntry;

public class ISJournalLogEvent extends ISEvent {
    public static final String ENTRY = "JournalLogEntry";
    public static final String SERVER_STARTING = "ServerStarting";
    public static final String SERVER_STARTED = "ServerStarted";
    public static final String SERVER_STOPPING = "ServerStopping";
    public static final String SERVER_STOPPED = "ServerStopped";

    private final JournalLogEntry entry;

    public ISJournalLogEvent(JournalLogEntry entry) {
        super(ENTRY, null, entry.getProductId(), String.valueOf(entry.getMajor()), String.valueOf(entry.getMinor()));
        this.entry = entry;
    }

    public ISJournalLogEvent(String serverState) {
        this(serverState, null);
    }

    protected ISJournalLogEvent(String kind, String name) {
        super(kind, name);
        this.entry = null;
    }

    public JournalLogEntry getJournalLogEntry() { return entry; }
    public boolean isServerStarting() { return is(SERVER_STARTING); }
    public boolean hasServerStarted() { return is(SERVER_STARTED); }
    public boolean isServerStopping() { return is(SERVER_STOPPING); }
    public boolean hasServerStopped() { return is(SERVER_STOPPED); }
}
