// Stand-in for webMethods Integration Server: a port starting, stopping, stopped, operational, removed or failed, or a
// request it denied or a socket exception, with its source (the service, host or exception).
package com.wm.app.b2b.server.mon.event;

public class ISPortEvent extends ISEvent {
    public static final String STARTING = "PortStarting";
    public static final String STOPPING = "PortStopping";
    public static final String STOPPED = "PortStopped";
    public static final String OPERATIONAL = "PortOperational";
    public static final String REMOVED = "PortRemoved";
    public static final String FAILED = "PortFailed";
    public static final String SERVICE_ACCESS_DENIED = "ServiceAccessDenied";
    public static final String IP_ACCESS_DENIED = "IPAccessDenied";
    public static final String SOCKET_EXCEPTION = "SocketException";

    private final Object source;

    public ISPortEvent(String kind, String portName, Object source) {
        super(kind, portName);
        this.source = source;
    }

    public Object getSource() { return source; }
    public boolean isStarting() { return is(STARTING); }
    public boolean isStopping() { return is(STOPPING); }
    public boolean isStopped() { return is(STOPPED); }
    public boolean isOperational() { return is(OPERATIONAL); }
    public boolean isRemoved() { return is(REMOVED); }
    public boolean isFailed() { return is(FAILED); }
    public boolean isServiceAccessDenied() { return is(SERVICE_ACCESS_DENIED); }
    public boolean isIPAccessDenied() { return is(IP_ACCESS_DENIED); }
    public boolean isSocketException() { return is(SOCKET_EXCEPTION); }
}
