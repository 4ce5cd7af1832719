// Stand-in for webMethods Integration Server: a node of the namespace, owned by a package.
package com.wm.lang.ns;

import com.wm.app.b2b.server.Package;

public class NSNode {
    private final NSName name;
    private final Package pkg;

    public NSNode(NSName name, Package pkg) {
        this.name = name;
        this.pkg = pkg;
    }

    public NSName getNSName() {
        return name;
    }

    public Package getPackage() {
        return pkg;
    }

    public String toString() {
        return name.toString();
    }
}
