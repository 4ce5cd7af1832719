// Stand-in for webMethods Integration Server: the level at and above which journal log entries become events
// (1 is the most severe; 0, the start, lets none through).
package com.wm.app.b2b.server.mon.event;

public class ISMonEvtMgr {
    private static final ISMonEvtMgr manager = new ISMonEvtMgr();
    private volatile int journalLogFilterLevel;

    public static ISMonEvtMgr create() {
        return manager;
    }

    public void setJournalLogFilterLevel(int level) { journalLogFilterLevel = level; }
    public int getJournalLogFilterLevel() { return journalLogFilterLevel; }
}
