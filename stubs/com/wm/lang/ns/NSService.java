// Stand-in for webMethods Integration Server: a service node. It runs the static method
// javaMethod(IData) of class javaClass, and keeps the settings the host gives it and the
// figures Service.doInvoke counts for it.
package com.wm.lang.ns;

import com.wm.app.b2b.server.Package;

import java.util.HashMap;
import java.util.Map;

public class NSService extends NSNode {
    private final NSServiceType type;
    private final String javaClass;
    private final String javaMethod;
    private final Map<String, Object> settings = new HashMap<String, Object>();

    // figures counted by Service.doInvoke; index 0 is a local invoke, 1..6 the protocols of ISService
    public final long[] protocolInvokes = new long[7];
    public final long[] protocolRunTime = new long[7];
    public long errorCount;
    public long retryCount;
    public int running;
    public long lastRan;

    public NSService(NSName name, Package pkg, NSServiceType type, String javaClass, String javaMethod) {
        super(name, pkg);
        this.type = type;
        this.javaClass = javaClass;
        this.javaMethod = javaMethod;
    }

    public NSServiceType getServiceType() {
        return type;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public String getJavaMethod() {
        return javaMethod;
    }

    public synchronized Object get(String key) {
        return settings.get(key);
    }

    public synchronized NSService set(String key, Object value) {
        settings.put(key, value);
        return this;
    }
}
