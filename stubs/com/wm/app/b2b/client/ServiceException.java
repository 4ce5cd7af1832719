// Stand-in for webMethods Integration Server: the exception a service throws to its caller.
package com.wm.app.b2b.client;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
