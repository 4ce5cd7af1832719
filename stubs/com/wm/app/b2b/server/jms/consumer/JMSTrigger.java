// Stand-in for webMethods Integration Server: a JMS trigger with the settings the host gives.
package com.wm.app.b2b.server.jms.consumer;

import com.wm.util.Values;

public class JMSTrigger {
    private final String name;
    final Values settings;

    public JMSTrigger(String name, Values settings) {
        this.name = name;
        this.settings = settings;
    }

    public String getName() {
        return name;
    }
}
