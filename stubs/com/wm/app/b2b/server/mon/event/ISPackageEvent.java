// Stand-in for webMethods Integration Server: a package starting, operational, failed, stopping, reloaded or removed.
package com.wm.app.b2b.server.mon.event;

public class ISPackageEvent extends ISJournalLogEvent {
    public static final String STARTING = "PackageStarting";
    public static final String OPERATIONAL = "PackageOperational";
    public static final String FAILED = "PackageFailed";
    public static final String STOPPING = "PackageStopping";
    public static final String RELOADED = "PackageReloaded";
    public static final String REMOVED = "PackageRemoved";

    public ISPackageEvent(String kind, String packageName) {
        super(kind, packageName);
    }

    public boolean isStarting() { return is(STARTING); }
    public boolean isOperational() { return is(OPERATIONAL); }
    public boolean isFailed() { return is(FAILED); }
    public boolean isStopping() { return is(STOPPING); }
    public boolean isReloaded() { return is(RELOADED); }
    public boolean isRemoved() { return is(REMOVED); }
}
