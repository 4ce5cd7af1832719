// Stand-in for webMethods Integration Server: a port the server no longer has.
package com.wm.app.b2b.server.mon;

public class InexistentPortException extends ISMException {
    private static final long serialVersionUID = 1L;

    public InexistentPortException(String message) {
        super(message, 3);
    }
}
