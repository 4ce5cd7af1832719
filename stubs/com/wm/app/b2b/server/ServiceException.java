// Stand-in for webMethods Integration Server: the exception a server-side service throws.
package com.wm.app.b2b.server;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
