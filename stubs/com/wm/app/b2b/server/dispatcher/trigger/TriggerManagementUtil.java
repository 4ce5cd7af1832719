// Stand-in for webMethods Integration Server: the server's native (Broker) triggers, each with the settings the host gives.
package com.wm.app.b2b.server.dispatcher.trigger;

import com.wm.util.Values;

import java.util.LinkedHashMap;
import java.util.Map;

public class TriggerManagementUtil {
    private static final Map<String, Values> triggers = new LinkedHashMap<String, Values>();

    public static synchronized String[] getTriggerList() {
        return triggers.keySet().toArray(new String[0]);
    }

    public static synchronized void addTrigger(String name, Values settings) {
        triggers.put(name, settings);
    }

    public static synchronized void removeTrigger(String name) {
        triggers.remove(name);
    }

    static synchronized Values getTrigger(String name) {
        return triggers.get(name);
    }
}
