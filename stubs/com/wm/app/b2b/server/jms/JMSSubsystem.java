// Stand-in for webMethods Integration Server: the JMS subsystem and its trigger configuration.
package com.wm.app.b2b.server.jms;

import com.wm.app.b2b.server.jms.consumer.JMSTriggerConfiguration;

public class JMSSubsystem {
    private static final JMSSubsystem instance = new JMSSubsystem();
    private final JMSTriggerConfiguration triggerConfiguration = new JMSTriggerConfiguration();

    public static JMSSubsystem getInstance() {
        return instance;
    }

    public JMSTriggerConfiguration getJMSTriggerConfiguration() {
        return triggerConfiguration;
    }
}
