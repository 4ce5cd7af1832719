// Stand-in for webMethods Integration Server: a service the server no longer has.
package com.wm.app.b2b.server.mon;

public class InexistentServiceException extends ISMException {
    private static final long serialVersionUID = 1L;
    private final String serviceName;

    public InexistentServiceException(String serviceName) {
        super("Service " + serviceName + " does not exist", 4);
        this.serviceName = serviceName;
    }

    public String getServiceName() { return serviceName; }
}
