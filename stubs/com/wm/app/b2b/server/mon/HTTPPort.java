// Stand-in for webMethods Integration Server: an HTTP listener port.
package com.wm.app.b2b.server.mon;

public class HTTPPort extends ISPort {
    public HTTPPort(int listenerPort, String pkg) {
        super("HTTPListener", listenerPort, pkg, 1);
    }

    public LString getType() throws ISMException {
        check();
        return new LString(string("type"));
    }
}
