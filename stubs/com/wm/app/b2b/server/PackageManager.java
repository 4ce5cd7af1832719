// Stand-in for webMethods Integration Server: the loaded packages. Loading a package tells the
// new-package subscribers, then starts it (its startup services run); removing it drops its
// nodes from the namespace and tells its subscribers.
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.ns.Namespace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageManager {
    private static final Map<String, Package> packages = new LinkedHashMap<String, Package>();

    public static synchronized Package getPackage(String name) {
        return packages.get(name);
    }

    public static synchronized List<Package> getPackages() {
        return new ArrayList<Package>(packages.values());
    }

    public static ISPackage loadPackage(Package pkg) {
        synchronized (PackageManager.class) {
            packages.put(pkg.getName(), pkg);
        }
        ISPackage loaded = ISPackage.loaded(pkg);
        loaded.startPackage();
        return loaded;
    }

    public static void removePackage(String name) {
        Package pkg;
        synchronized (PackageManager.class) {
            pkg = packages.remove(name);
        }
        if (pkg == null) return;
        Namespace.current().removeNodes(pkg);
        ISPackage.removed(pkg);
    }
}
