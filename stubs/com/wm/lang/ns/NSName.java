// Stand-in for webMethods Integration Server: the full name of a namespace node, "folder:name".
package com.wm.lang.ns;

public class NSName {
    private final String fullName;

    private NSName(String fullName) {
        this.fullName = fullName;
    }

    public static NSName create(String fullName) {
        return new NSName(fullName);
    }

    public boolean equals(Object other) {
        return other instanceof NSName && fullName.equals(((NSName) other).fullName);
    }

    public int hashCode() {
        return fullName.hashCode();
    }

    public String toString() {
        return fullName;
    }
}
