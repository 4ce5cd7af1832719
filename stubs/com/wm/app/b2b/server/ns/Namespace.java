// Stand-in for webMethods Integration Server: the namespace of service nodes, with the
// server's built-in services (see BuiltInServices).
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.BuiltInServices;
import com.wm.app.b2b.server.Package;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Namespace {
    private static final Namespace current = new Namespace();
    private final Map<NSName, NSNode> nodes = new LinkedHashMap<NSName, NSNode>();

    private Namespace() {
        for (NSService service : BuiltInServices.nodes()) putNode(service);
    }

    public static Namespace current() {
        return current;
    }

    public synchronized NSNode getNode(NSName name) {
        return nodes.get(name);
    }

    public synchronized void putNode(NSNode node) {
        nodes.put(node.getNSName(), node);
    }

    /** Drops the nodes of a package that the server removes. */
    public synchronized void removeNodes(Package pkg) {
        nodes.values().removeIf(node -> node.getPackage() == pkg);
    }

    /** The services of a package, in the order they were added. */
    public synchronized List<NSService> getServices(Package pkg) {
        List<NSService> services = new ArrayList<NSService>();
        for (NSNode node : nodes.values()) {
            if (node instanceof NSService && node.getPackage() == pkg) services.add((NSService) node);
        }
        return services;
    }
}
