// Stand-in for webMethods Integration Server: a cluster created, a server joined, a cluster deleted; the name is the server's.
package com.wm.app.b2b.server.mon.event;

public class ISClusterEvent extends ISEvent {
    public static final String CREATED = "ClusterCreated";
    public static final String JOINED = "ClusterJoined";
    public static final String DELETED = "ClusterDeleted";

    public ISClusterEvent(String kind, String serverName) {
        super(kind, serverName);
    }

    public boolean isCreated() { return is(CREATED); }
    public boolean isJoined() { return is(JOINED); }
    public boolean isDeleted() { return is(DELETED); }
}
