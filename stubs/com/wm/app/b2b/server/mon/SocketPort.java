// Stand-in for webMethods Integration Server: a plain socket listener port.
package com.wm.app.b2b.server.mon;

public class SocketPort extends ISPort {
    public SocketPort(int listenerPort, String pkg) {
        super("SOCKListener", listenerPort, pkg, 0);
    }
}
