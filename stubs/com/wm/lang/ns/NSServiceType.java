// Stand-in for webMethods Integration Server: the type of a service ("flow", "java",
// or a value starting with "AdapterService" for adapter services).
package com.wm.lang.ns;

public class NSServiceType {
    private final String value;

    public NSServiceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
