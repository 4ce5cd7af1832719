// Stand-in for webMethods Integration Server: a loaded package. Its version, publisher,
// services to run at startup and shutdown, replication services and the packages it
// requires are read from its manifest.v3; its services are the namespace's nodes of the
// package. Start, stop, restart, load and removal are published as ISPackageEvents.
package com.wm.app.b2b.server.mon;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISPackageEvent;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSService;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ISPackage extends ManagedObject {
    private static final Map<String, ISPackage> packages = new HashMap<String, ISPackage>();
    private static final CopyOnWriteArraySet<ISEventSubscriber> newPackageSubscribers = new CopyOnWriteArraySet<ISEventSubscriber>();

    private final Package pkg;
    private final CopyOnWriteArraySet<ISEventSubscriber> subscribers = new CopyOnWriteArraySet<ISEventSubscriber>();
    private boolean removed;

    private ISPackage(Package pkg) {
        super(pkg.getName());
        this.pkg = pkg;
        status = "INACTIVE";
    }

    public static synchronized ISPackage named(String name) {
        return packages.get(name);
    }

    /** Called by PackageManager when it loads a package: tells the new-package subscribers. */
    public static ISPackage loaded(Package pkg) {
        ISPackage loaded = new ISPackage(pkg);
        synchronized (ISPackage.class) {
            packages.put(pkg.getName(), loaded);
        }
        ISPackageEvent event = new ISPackageEvent(ISPackageEvent.STARTING, pkg.getName());
        for (ISEventSubscriber subscriber : newPackageSubscribers) subscriber.processEvent(event);
        return loaded;
    }

    /** Called by PackageManager when it removes a package. */
    public static void removed(Package pkg) {
        ISPackage removed;
        synchronized (ISPackage.class) {
            removed = packages.remove(pkg.getName());
        }
        if (removed == null) return;
        synchronized (removed) {
            removed.removed = true;
        }
        removed.publish(ISPackageEvent.REMOVED);
    }

    public static void subscribeNewPkgStarting(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        newPackageSubscribers.add(subscriber);
    }

    public static void unsubscribeNewPkgStarting(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        newPackageSubscribers.remove(subscriber);
    }

    public void subscribe(ISEventSubscriber subscriber) throws ISMException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.add(subscriber);
    }

    public void unsubscribe(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.remove(subscriber);
    }

    private void publish(String kind) {
        ISPackageEvent event = new ISPackageEvent(kind, pkg.getName());
        for (ISEventSubscriber subscriber : subscribers) subscriber.processEvent(event);
    }

    protected synchronized void check() throws ISMException {
        if (removed) throw new InexistentPackageException("Package " + pkg.getName() + " does not exist");
    }

    public String getSystemName() {
        return pkg.getName();
    }

    private Values manifest() throws ISMException {
        check();
        return pkg.readManifest();
    }

    /** The names in a record of the manifest. */
    private LString[] names(String record) throws ISMException {
        Object names = manifest().get(record);
        List<LString> list = new ArrayList<LString>();
        if (names instanceof Values) {
            for (String name : ((Values) names).keySet()) list.add(new LString(name));
        }
        return list.toArray(new LString[0]);
    }

    public String getVersion() throws ISMException { return manifest().getString("version"); }
    public String getPatchLevel() throws ISMException { return manifest().getString("patch_nums"); }
    public String getPublisher() throws ISMException { return manifest().getString("publisher"); }
    public LString[] getStartupServices() throws ISMException { return names("startup_services"); }
    public LString[] getShutdownServices() throws ISMException { return names("shutdown_services"); }
    public LString[] getReplicationServices() throws ISMException { return names("replication_services"); }
    public LString[] getDependOnPackages() throws ISMException { return names("requires"); }

    public Date getCreatedOn() throws ISMException {
        check();
        long time = pkg.getManifestFile().lastModified();
        return time == 0 ? null : new Date(time);
    }

    /** The servers subscribing to this package, as the host sets them ("subscribers": String[]). */
    public LString[] getSubscribers() throws ISMException {
        check();
        String[] names = (String[]) get("subscribers");
        LString[] subscribers = new LString[names == null ? 0 : names.length];
        for (int i = 0; i < subscribers.length; i++) subscribers[i] = new LString(names[i]);
        return subscribers;
    }

    /** The loaded packages that require this one. */
    public LString[] getDependentPackages() throws ISMException {
        check();
        List<LString> dependents = new ArrayList<LString>();
        for (Package other : PackageManager.getPackages()) {
            Object requires = other.readManifest().get("requires");
            if (requires instanceof Values && ((Values) requires).containsKey(pkg.getName())) {
                dependents.add(new LString(other.getName()));
            }
        }
        return dependents.toArray(new LString[0]);
    }

    public ISService[] getServices() throws ISMException {
        check();
        List<ISService> services = new ArrayList<ISService>();
        for (NSService node : Namespace.current().getServices(pkg)) services.add(new ISService(node));
        return services.toArray(new ISService[0]);
    }

    /** The services that cannot be loaded: {service, error}. */
    public String[][] getLoadErrors() throws ISMException {
        check();
        List<String[]> errors = new ArrayList<String[]>();
        for (NSService node : Namespace.current().getServices(pkg)) {
            String error = ISService.loadError(node);
            if (error != null) errors.add(new String[] {node.toString(), error});
        }
        return errors.toArray(new String[0][]);
    }

    public int getNumLoadErrors() throws ISMException { return getLoadErrors().length; }

    public int getNumServicesLoaded() throws ISMException {
        return Namespace.current().getServices(pkg).size() - getNumLoadErrors();
    }

    /** The load warnings the host sets ("loadWarnings": String[][]). */
    public String[][] getLoadWarnings() throws ISMException {
        check();
        String[][] warnings = (String[][]) get("loadWarnings");
        return warnings == null ? new String[0][] : warnings;
    }

    public int getNumLoadWarnings() throws ISMException { return getLoadWarnings().length; }

    public void start() throws ISMException {
        check();
        startPackage();
    }

    /** Runs the startup services: OPERATIONAL, or FAILED when one of them fails. */
    public void startPackage() {
        publish(ISPackageEvent.STARTING);
        setStatus("STARTING");
        boolean started = runServices("startup_services");
        setStatus(started ? "OPERATIONAL" : "FAILED");
        publish(started ? ISPackageEvent.OPERATIONAL : ISPackageEvent.FAILED);
    }

    public void stop() throws ISMException {
        check();
        publish(ISPackageEvent.STOPPING);
        runServices("shutdown_services");
        setStatus("INACTIVE");
    }

    public void restart() throws ISMException {
        stop();
        startPackage();
        publish(ISPackageEvent.RELOADED);
    }

    private boolean runServices(String record) {
        boolean ran = true;
        Object services = pkg.readManifest().get(record);
        if (!(services instanceof Values)) return true;
        for (String service : ((Values) services).keySet()) {
            int colon = service.lastIndexOf(':');
            try {
                Service.doInvoke(service.substring(0, colon), service.substring(colon + 1), IDataFactory.create());
            } catch (Exception e) {
                ran = false;
            }
        }
        return ran;
    }
}
