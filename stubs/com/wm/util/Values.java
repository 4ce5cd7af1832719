// Stand-in for webMethods Integration Server: an ordered map of named values.
package com.wm.util;

import java.util.LinkedHashMap;

public class Values extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
