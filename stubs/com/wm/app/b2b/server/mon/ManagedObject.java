// Stand-in for webMethods Integration Server: what the server's monitored components share,
// a display name, a status with the time it last changed, and the settings the host gives.
package com.wm.app.b2b.server.mon;

import com.wm.util.Values;

public class ManagedObject {
    private final Values settings = new Values();
    protected String status = "OPERATIONAL";
    protected long lastStatusChange = System.currentTimeMillis();
    private LString displayName;

    protected ManagedObject(String displayName) {
        this.displayName = new LString(displayName);
    }

    /** Sets a setting of the component, as the host configures it. */
    public synchronized ManagedObject set(String key, Object value) {
        settings.put(key, value);
        return this;
    }

    public synchronized Object get(String key) {
        return settings.get(key);
    }

    protected String string(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    protected int number(String key) {
        Object value = get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    protected boolean flag(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    /** Throws when the component no longer exists on the server. */
    protected void check() throws ISMException {
    }

    protected synchronized void setStatus(String newStatus) {
        if (!newStatus.equals(status)) {
            status = newStatus;
            lastStatusChange = System.currentTimeMillis();
        }
    }

    public synchronized String getObjectStatus() throws ISMException {
        // check() has an empty body in this stub, so this and the other getters never throw
        // ISMException here.
        check();
        return status;
    }

    public synchronized long getLastStatusChange() throws ISMException {
        check();
        return lastStatusChange;
    }

    public synchronized LString getDisplayName() throws ISMException {
        check();
        return displayName;
    }

    public synchronized void setDisplayName(LString displayName) throws ISMException {
        check();
        this.displayName = displayName;
    }
}
