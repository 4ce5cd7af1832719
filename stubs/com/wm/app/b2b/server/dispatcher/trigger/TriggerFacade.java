// Stand-in for webMethods Integration Server: a native trigger's settings, run-time status and throttle values, read from
// the settings its host gave TriggerManagementUtil; its run-time status fails once the host removed it.
package com.wm.app.b2b.server.dispatcher.trigger;

import com.wm.app.b2b.server.ServiceException;
import com.wm.util.Values;

public class TriggerFacade {
    private final String name;
    private final Values settings;

    public TriggerFacade(String name) throws ServiceException {
        this.name = name;
        this.settings = existing(name);
    }

    private static Values existing(String name) throws ServiceException {
        Values settings = TriggerManagementUtil.getTrigger(name);
        if (settings == null) throw new ServiceException("Trigger " + name + " does not exist");
        return settings;
    }

    private int number(String key) {
        Object value = settings.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    private boolean flag(String key) {
        return Boolean.TRUE.equals(settings.get(key));
    }

    public RunTimeStatus getTriggerRunTimeStatus() throws ServiceException {
        existing(name);
        return new RunTimeStatus();
    }

    public ThrottleValues getTriggerThrottleValues() {
        return new ThrottleValues();
    }

    public int getMaxConcurrentThreads() { return number("maxConcurrentThreads"); }
    public int getMaxDeliveryAttempts() { return number("maxDeliveryAttempts"); }
    public int getMaxDocsPrefetch() { return number("maxDocsPrefetch"); }
    public int getMinDocsPrefetch() { return number("minDocsPrefetch"); }
    public int getRedeliveryFailureAction() { return number("redeliveryFailureAction"); }
    public int getTransportAckSize() { return number("transportAckSize"); }
    public boolean isConcurrent() { return flag("concurrent"); }
    public boolean isExecuteEnabled() { return flag("executeEnabled"); }
    public boolean isInDoubtDetection() { return flag("inDoubtDetection"); }
    public boolean isNodeLocked() { return flag("nodeLocked"); }
    public boolean isPriorityEnabled() { return flag("priorityEnabled"); }
    public boolean isResolveWithHistory() { return flag("resolveWithHistory"); }
    public boolean isSerialSuspendOnError() { return flag("serialSuspendOnError"); }

    public boolean isProcessingSuspendedTemp() throws ServiceException {
        return "suspended-temp".equals(getTriggerRunTimeStatus().getProcessingState());
    }

    public boolean isRetrievalSuspendedTemp() throws ServiceException {
        return "suspended-temp".equals(getTriggerRunTimeStatus().getRetrievalState());
    }

    /** States: active, active-temp, suspended, suspended-temp, inactive. */
    public class RunTimeStatus {
        public String getProcessingState() { return (String) settings.get("processingState"); }
        public String getRetrievalState() { return (String) settings.get("retrievalState"); }
        public int getActiveThreadCount() { return number("activeThreadCount"); }
        public int getPersistedQueueCount() { return number("persistedQueueCount"); }
        public int getVolatileQueueCount() { return number("volatileQueueCount"); }
    }

    public class ThrottleValues {
        public int getMaxConcurrentThreadsThrottle() { return number("maxConcurrentThreadsThrottle"); }
        public int getMaxDocsPrefetchThrottle() { return number("maxDocsPrefetchThrottle"); }
        public int getMinDocsPrefetchThrottle() { return number("minDocsPrefetchThrottle"); }
    }
}
