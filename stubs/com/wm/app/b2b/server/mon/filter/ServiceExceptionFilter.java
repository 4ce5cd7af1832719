// Stand-in for webMethods Integration Server: which service failures are published as ISServiceErrorEvents (none until allowed).
package com.wm.app.b2b.server.mon.filter;

public class ServiceExceptionFilter {
    private static final ServiceExceptionFilter filter = new ServiceExceptionFilter();
    private volatile boolean allowAll;

    public static ServiceExceptionFilter create() {
        return filter;
    }

    public void allowAll() { allowAll = true; }

    public boolean allows(Throwable failure) { return allowAll; }
}
