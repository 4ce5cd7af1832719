// Stand-in for webMethods Integration Server: a service invoked through Service.doInvoke failed.
package com.wm.app.b2b.server.mon.event;

import com.wm.lang.ns.NSName;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ISServiceErrorEvent extends ISEvent {
    private final NSName service;
    private final Throwable error;

    public ISServiceErrorEvent(NSName service, Throwable error) {
        super(error.getClass().getName(), service.toString(), service.toString(), String.valueOf(error.getMessage()));
        this.service = service;
        this.error = error;
    }

    public NSName getService() { return service; }

    public String getErrorDump() {
        StringWriter dump = new StringWriter();
        error.printStackTrace(new PrintWriter(dump));
        return dump.toString();
    }
}
