// Stand-in for webMethods Integration Server: a resource of the server that cannot be read.
package com.wm.app.b2b.server.mon;

public class ResourceAccessException extends ISMException {
    private static final long serialVersionUID = 1L;

    public ResourceAccessException(String message) {
        super(message, 5);
    }
}
