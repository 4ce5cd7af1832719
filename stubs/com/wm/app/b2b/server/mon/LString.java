// Stand-in for webMethods Integration Server: a localizable string.
package com.wm.app.b2b.server.mon;

public class LString {
    private final String value;

    public LString(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
    public String toString() { return value; }
}
