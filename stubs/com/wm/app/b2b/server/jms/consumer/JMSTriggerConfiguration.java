// Stand-in for webMethods Integration Server: the JMS triggers the server has.
package com.wm.app.b2b.server.jms.consumer;

import java.util.LinkedHashMap;
import java.util.Map;

public class JMSTriggerConfiguration {
    private final Map<String, JMSTrigger> triggers = new LinkedHashMap<String, JMSTrigger>();

    public synchronized JMSTrigger[] getJMSTriggers() {
        return triggers.values().toArray(new JMSTrigger[0]);
    }

    public synchronized void addJMSTrigger(JMSTrigger trigger) {
        triggers.put(trigger.getName(), trigger);
    }

    synchronized JMSTrigger getJMSTrigger(String name) {
        return triggers.get(name);
    }
}
