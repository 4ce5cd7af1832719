// Stand-in for webMethods Integration Server: an FTP listener port.
package com.wm.app.b2b.server.mon;

public class FTPPort extends ISPort {
    public FTPPort(int listenerPort, String pkg) {
        super("FTPListener", listenerPort, pkg, 4);
    }
}
