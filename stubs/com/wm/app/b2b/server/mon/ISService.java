// Stand-in for webMethods Integration Server: the monitoring view of a service node, its
// settings (as the host gives them to the NSService) and the figures Service.invoke counts.
package com.wm.app.b2b.server.mon;

import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.data.IData;

import java.util.Date;

public class ISService {
    private final NSService node;

    public ISService(NSService node) {
        this.node = node;
    }

    /** The service of that name, or null when the namespace has none. */
    public static ISService getService(String name) throws ISMException {
        NSNode node = Namespace.current().getNode(NSName.create(name));
        return node instanceof NSService ? new ISService((NSService) node) : null;
    }

    /** Why the service's Java method cannot be run, or null when it can. */
    static String loadError(NSService node) {
        try {
            Class.forName(node.getJavaClass()).getMethod(node.getJavaMethod(), IData.class);
            return null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return e.toString();
        }
    }

    /** Whether the server no longer holds this node (its package was removed). */
    private boolean gone() {
        return Namespace.current().getNode(node.getNSName()) != node;
    }

    private void check() throws InexistentServiceException {
        if (gone()) throw new InexistentServiceException(getSystemName());
    }

    private Object setting(String key) throws InexistentServiceException {
        check();
        return node.get(key);
    }

    private int number(String key) throws InexistentServiceException {
        Object value = setting(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    private boolean flag(String key) throws InexistentServiceException {
        return Boolean.TRUE.equals(setting(key));
    }

    private ISPackage pkg() {
        return node.getPackage() == null ? null : ISPackage.named(node.getPackage().getName());
    }

    public String getSystemName() { return node.toString(); }

    public LString getDisplayName() throws ISMException {
        Object name = setting("displayName");
        return new LString(name == null ? getSystemName() : name.toString());
    }

    public void setDisplayName(LString name) throws ISMException {
        check();
        node.set("displayName", name.getValue());
    }

    /** UNKNOWN once removed, FAILED when it cannot be loaded, INACTIVE while its package is not operational. */
    public String getObjectStatus() {
        if (gone()) return "UNKNOWN";
        ISPackage pkg = pkg();
        if (loadError(node) != null) return "FAILED";
        if (pkg != null && !"OPERATIONAL".equals(pkg.status)) return "INACTIVE";
        Object status = node.get("status");
        return status == null ? "OPERATIONAL" : status.toString();
    }

    public long getLastStatusChange() throws ISMException {
        check();
        ISPackage pkg = pkg();
        return pkg == null ? 0 : pkg.lastStatusChange;
    }

    public String getUniversalNameLocalPart() throws ISMException {
        Object localPart = setting("localPart");
        return localPart == null ? getSystemName().substring(getSystemName().indexOf(':') + 1) : localPart.toString();
    }

    public void setUniversalNameLocalPart(String localPart) throws ISMException {
        check();
        node.set("localPart", localPart);
    }

    public String getUniversalNameNSPart() throws ISMException { return (String) setting("nsPart"); }

    public void setUniversalNameNSPart(String nsPart) throws ISMException {
        check();
        node.set("nsPart", nsPart);
    }

    public boolean IsStateless() throws InexistentServiceException, ResourceAccessException { return flag("stateless"); }
    public NSServiceType getType() throws InexistentServiceException, ResourceAccessException { check(); return node.getServiceType(); }
    public String getACL() throws InexistentServiceException, ResourceAccessException { return (String) setting("acl"); }
    public String getOutputTemplate() throws InexistentServiceException, ResourceAccessException { return (String) setting("outputTemplate"); }
    public String getTemplateType() throws InexistentServiceException, ResourceAccessException { return (String) setting("templateType"); }
    public int getCachingExpiration() throws InexistentServiceException, ResourceAccessException { return number("cachingExpiration"); }
    public int getPrefetchActivate() throws InexistentServiceException, ResourceAccessException { return number("prefetchActivate"); }
    public boolean doesCaching() throws InexistentServiceException, ResourceAccessException { return flag("caching"); }
    public boolean doesCachingPrefetch() throws InexistentServiceException, ResourceAccessException { return flag("cachingPrefetch"); }
    public boolean doesEnforceInternalACL() throws InexistentServiceException, ResourceAccessException { return flag("enforceInternalACL"); }
    public String getJavaClass() throws InexistentServiceException, ResourceAccessException { check(); return node.getJavaClass(); }
    public String getJavaMethod() throws InexistentServiceException, ResourceAccessException { check(); return node.getJavaMethod(); }
    public String getLoadError() throws InexistentServiceException, ResourceAccessException { check(); return loadError(node); }

    public long getCount() throws ResourceAccessException {
        long count = 0;
        for (int protocol = 0; protocol < 7; protocol++) count += getPerProtocolNumInvokes(protocol);
        return count;
    }

    public long getCulmulativeRunTime() {
        long time = 0;
        for (int protocol = 0; protocol < 7; protocol++) time += getPerProtocolCulmulativeRunTime(protocol);
        return time;
    }

    public Date getLastRan() throws ResourceAccessException {
        synchronized (node) {
            return node.lastRan == 0 ? null : new Date(node.lastRan);
        }
    }

    public long getCurrentlyRunning() throws ResourceAccessException { synchronized (node) { return node.running; } }
    public long getRetryCount() { synchronized (node) { return node.retryCount; } }
    public long getErrorCount() { synchronized (node) { return node.errorCount; } }
    public long getPerProtocolNumInvokes(int protocol) { synchronized (node) { return node.protocolInvokes[protocol]; } }
    public long getPerProtocolCulmulativeRunTime(int protocol) { synchronized (node) { return node.protocolRunTime[protocol]; } }
}
