// Stand-in for webMethods Integration Server: the settings and state of a JMS trigger the JMS subsystem has
// (state 0 enabled, other values disabled or suspended).
package com.wm.app.b2b.server.jms.consumer;

import com.wm.app.b2b.server.jms.JMSSubsystem;
import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.util.Values;

public class JMSTriggerFacade {
    private final Values settings;

    public JMSTriggerFacade(String name) throws JMSSubsystemException {
        JMSTrigger trigger = JMSSubsystem.getInstance().getJMSTriggerConfiguration().getJMSTrigger(name);
        if (trigger == null) throw new JMSSubsystemException("JMS trigger " + name + " does not exist");
        this.settings = trigger.settings;
    }

    private Integer number(String key) { return (Integer) settings.get(key); }
    private Boolean flag(String key) { return (Boolean) settings.get(key); }

    public int getState() { Integer state = number("state"); return state == null ? 0 : state; }
    public Integer getJmsTriggerType() { return number("jmsTriggerType"); }
    public Integer getAcknowledgeMode() { return number("acknowledgeMode"); }
    public Integer getBatchSize() { return number("batchSize"); }
    public Integer getConnectionCount() { return number("connectionCount"); }
    public Integer getConsumersCurrentThreadCount() { return number("consumersCurrentThreadCount"); }
    public Integer getJoinType() { return number("joinType"); }
    public Integer getMaxConcurrentThreads() { return number("maxConcurrentThreads"); }
    public Integer getMaxDeliveryAttempts() { return number("maxDeliveryAttempts"); }
    public Integer getPrefetchSize() { return number("prefetchSize"); }
    public Integer getRedeliveryFailureAction() { return number("redeliveryFailureAction"); }
    public Boolean getSuspendOnError() { return flag("suspendOnError"); }
    public Boolean getInDoubtDetection() { return flag("inDoubtDetection"); }
    public Boolean getResolveWithHistory() { return flag("resolveWithHistory"); }
}
