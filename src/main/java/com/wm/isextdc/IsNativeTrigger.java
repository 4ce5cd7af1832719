package com.wm.isextdc;

import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.dispatcher.trigger.TriggerFacade;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class IsNativeTrigger.
 */
public class IsNativeTrigger extends ISExtDCBaseObjectBean {
	
	/** The attribute name to getter method map, shared by all instances. */
	private static HashMap attributeMethodMap = new HashMap(24);
	
	/** The <code>triggerFacade</code> of this trigger. */
	private TriggerFacade triggerFacade;
	
	/**
	 * Instantiates a new is native trigger.
	 * 
	 * @param objectName
	 *            the object name
	 */
	public IsNativeTrigger(String objectName) {
		super();
		// 12 is the length of "triggerName=", so everything after that marker, up to the end of
		// the string, is taken as the trigger name. This depends on createObjectName putting the
		// marker last. For example, "...,name=IsNativeTrigger triggerName=OrderTrg" yields
		// "OrderTrg".
		String triggerName = objectName.substring(objectName.indexOf("triggerName=") + 12);
		try {
			// The trigger must already be registered on the server. On failure, triggerFacade
			// stays null and every getter below returns null, with the status reported as
			// STATUS_UNKNOWN.
			triggerFacade = new TriggerFacade(triggerName);
		} catch (ServiceException e) {
			ISExtLogging.logError("IS Native trigger with name " + triggerName + " is not registered!", null);
			ISExtLogging.logError(e);
			triggerFacade = null;
		}
		createAttributeMethodMap();
	}
	
	/**
	 * Cleanup.
	 * 
	 * @throws ISExtDCException
	 *             the IS ext DC exception
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#cleanup()
	 */
	@Override
	public void cleanup() throws ISExtDCException {
		// Only the inherited object name is cleared; triggerFacade stays set, so the getters still
		// answer after cleanup.
		objectName = null;
	}
	
	
	/**
	 * Creates the objectName
	 * @param triggerName
	 *            the IS native trigger name
	 * @return the object name
	 */
	public static String createObjectName(String triggerName) {
		// The trigger name must stay the last part of the name, because the constructor takes
		// everything after "triggerName=" as the name.
		return "com.wm.isextdc.IsNativeTrigger:host=" + utils.findCanonicalHostName(LocalHostName.getLocalHostName())
				+ ",port=" + utils.getLocalPortNumber() + ",name=IsNativeTrigger triggerName=" + triggerName;
	}
	
	/**
	 * Creates the bean.
	 * 
	 * @param objectName
	 *            the object name
	 * @return the IS native trigger bean
	 * @throws ISExtDCException
	 *             the IS ext DC exception
	 */
	static IsNativeTrigger createBean(String objectName) throws ISExtDCException {
		return new IsNativeTrigger(objectName);
	}
	
	/**
	 * Creates the attribute method map.
	 */
	static synchronized void createAttributeMethodMap() {
		// 24 is the number of entries put below, so a full map is never rebuilt. If a getMethod
		// lookup fails partway, the map stays short and the next call tries again, overwriting
		// keys it already has. The method is synchronized so that concurrent constructors don't
		// fill the shared HashMap at the same time.
		if (attributeMethodMap.size() == 24) {
			return; // Already created!
		}
		Class c;
		try {
			// Each getter is looked up by name with no parameters. Renaming one, or giving it
			// parameters, throws NoSuchMethodException; that is only logged and leaves the map
			// incomplete.
			c = Class.forName("com.wm.isextdc.IsNativeTrigger");
			attributeMethodMap.put("ObjectStatus", c.getMethod("getObjectStatus", (Class[]) null));
			attributeMethodMap.put("ProcessingState", c.getMethod("getProcessingState", (Class[]) null));
			attributeMethodMap.put("RetrievalState", c.getMethod("getRetrievalState", (Class[]) null));
			attributeMethodMap.put("ActiveThreadCount", c.getMethod("getActiveThreadCount", (Class[]) null));
			attributeMethodMap.put("PersistedQueueCount", c.getMethod("getPersistedQueueCount", (Class[]) null));
			attributeMethodMap.put("VolatileQueueCount", c.getMethod("getVolatileQueueCount", (Class[]) null));
			attributeMethodMap.put("MaxExecutionThreads", c.getMethod("getMaxExecutionThreads", (Class[]) null));
			attributeMethodMap.put("MaxRetryAttempts", c.getMethod("getMaxRetryAttempts", (Class[]) null));
			attributeMethodMap.put("QueueCapacity", c.getMethod("getQueueCapacity", (Class[]) null));
			attributeMethodMap.put("QueueRefillLevel", c.getMethod("getQueueRefillLevel", (Class[]) null));
			attributeMethodMap.put("RedeliveryAction", c.getMethod("getRedeliveryAction", (Class[]) null));
			attributeMethodMap.put("AckQueueSize", c.getMethod("getAckQueueSize", (Class[]) null));
			attributeMethodMap.put("MaxExecutionThreadsThrottle", c.getMethod("getMaxExecutionThreadsThrottle", (Class[]) null));
			attributeMethodMap.put("QueueCapacityThrottle", c.getMethod("getQueueCapacityThrottle", (Class[]) null));
			attributeMethodMap.put("QueueRefillLevelThrottle", c.getMethod("getQueueRefillLevelThrottle", (Class[]) null));
			attributeMethodMap.put("isConcurrent", c.getMethod("isConcurrent", (Class[]) null));
			attributeMethodMap.put("isExecuteEnabled", c.getMethod("isExecuteEnabled", (Class[]) null));
			attributeMethodMap.put("isInDoubtDetection", c.getMethod("isInDoubtDetection", (Class[]) null));
			attributeMethodMap.put("isNodeLocked", c.getMethod("isNodeLocked", (Class[]) null));
			attributeMethodMap.put("isPriorityEnabled", c.getMethod("isPriorityEnabled", (Class[]) null));
			attributeMethodMap.put("isProcessingSuspendedTemp", c.getMethod("isProcessingSuspendedTemp", (Class[]) null));
			attributeMethodMap.put("isResolveWithHistory", c.getMethod("isResolveWithHistory", (Class[]) null));
			attributeMethodMap.put("isRetrievalSuspendedTemp", c.getMethod("isRetrievalSuspendedTemp", (Class[]) null));
			attributeMethodMap.put("isSerialSuspendOnError", c.getMethod("isSerialSuspendOnError", (Class[]) null));
		} catch (ClassNotFoundException e) {
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			ISExtLogging.logError(e);
		}
	}
	
	@Override
	public Method getAttributeMethod(String attributeName) {
		// Returns null for any name not in the map.
		return (Method) attributeMethodMap.get(attributeName);
	}
	
	@Override
	public String getAttributeMethodName(String attributeName) {
		// Unlike getAttributeMethod, this needs attributeName to be a key in the map; an unknown
		// name ends in a NullPointerException.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}
	
	/**
	 * Gets all attribute names.
	 * 
	 * @return the all attribute names
	 */
	public static String[] getAllAttributeNames() {
		// This lets callers list attribute names before any bean has been constructed.
		if (attributeMethodMap.size() < 14) {
			createAttributeMethodMap();
		}
		// The order comes from the HashMap key set and is unspecified.
		return (String[]) attributeMethodMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * Gets the attribute.
	 * 
	 * @param attribute
	 *            the attribute
	 * @return the attribute
	 */
	@Override
	public Object getAttribute(String attribute) {
		try {
			Method attributeMethod = (Method) attributeMethodMap.get(attribute);
			if (attributeMethod == null) {
				return null;
			}
			// No-arg getters are invoked on this bean. Any reflection failure, or an exception
			// thrown by the getter, is logged and reported as null, the same as for an unknown
			// attribute.
			return attributeMethod.invoke(this, (Object[]) null);
		} catch (Exception e) {
			ISExtLogging.logError(e);
			return null;
		}
	}
	
	/**
	 * Gets the object status.
	 * 
	 * @return the object status
	 */
	@Override
	public String getObjectStatus() {
		if (triggerFacade == null) {
			return STATUS_UNKNOWN;
		} else if ((getProcessingState().intValue() <= 0) && (getRetrievalState().intValue() <= 0)) {
			return STATUS_FAILED;
		} else {
			return STATUS_OPERATIONAL;
		}
	}
	
	/**
	 * Gets the <code>ProcessingState</code>. Can be one of:
	 * 
	 * <pre>
	 *  1 = Active
	 *  2 = Active Temporarily
	 *  0 = Inactive
	 * -1 = Suspended
	 * -2 = Suspended Temporarily
	 * </pre>
	 * @return the processing state
	 */
	public Integer getProcessingState() {
		if (triggerFacade == null) {
			return null;
		}
		// If the status can't be read, the default falls through to 0, so a read failure looks the
		// same as an inactive trigger.
		String state = "inactive"; // when the state can't be read
		try {
			state = triggerFacade.getTriggerRunTimeStatus().getProcessingState();
		} catch (ServiceException e) {
			ISExtLogging.logError(e);
		}
		// Matching ignores case. Any string not listed here, including "inactive", maps to 0.
		if (state.equalsIgnoreCase("active")) {
			return 1;
		} else if (state.equalsIgnoreCase("active-temp")) {
			return 2;
		} else if (state.equalsIgnoreCase("suspended")) {
			return -1;
		} else if (state.equalsIgnoreCase("suspended-temp")) {
			return -2;
		} else { // inactive
			return 0;
		}
	}
	
	/**
	 * Gets the <code>RetrievalState</code> of the trigger. Can be one of:
	 * 
	 * <pre>
	 *  1 = Active
	 *  2 = Active Temporarily
	 *  0 = Inactive
	 * -1 = Suspended
	 * -2 = Suspended Temporarily
	 * </pre>
	 * @return the retrieval state
	 */
	public Integer getRetrievalState() {
		if (triggerFacade == null) {
			return null;
		}
		// If the status can't be read, the default falls through to 0, so a read failure looks the
		// same as an inactive trigger.
		String state = "inactive"; // when the state can't be read
		try {
			state = triggerFacade.getTriggerRunTimeStatus().getRetrievalState();
		} catch (ServiceException e) {
			ISExtLogging.logError(e);
		}
		// Matching ignores case. Any string not listed here, including "inactive", maps to 0.
		if (state.equalsIgnoreCase("active")) {
			return 1;
		} else if (state.equalsIgnoreCase("active-temp")) {
			return 2;
		} else if (state.equalsIgnoreCase("suspended")) {
			return -1;
		} else if (state.equalsIgnoreCase("suspended-temp")) {
			return -2;
		} else { // inactive
			return 0;
		}
	}
	
	/**
	 * Gets the active thread count.
	 * 
	 * @return the activeThreadCount
	 */
	public Integer getActiveThreadCount() {
		if (triggerFacade == null) {
			return null;
		}
		// A failed status read is logged and returned as 0, so it can't be told apart from a real
		// count of zero.
		int activeThreadCount = 0;
		try {
			activeThreadCount = triggerFacade.getTriggerRunTimeStatus().getActiveThreadCount();
		} catch (ServiceException e) {
			ISExtLogging.logError(e);
		}
		return activeThreadCount;
	}
	
	/**
	 * Gets the persistent queue depth.
	 * 
	 * @return the persistedQueueCount
	 */
	public Integer getPersistedQueueCount() {
		if (triggerFacade == null) {
			return null;
		}
		// A failed status read is logged and returned as 0, the same as an empty queue.
		int persistedQueueCount = 0;
		try {
			persistedQueueCount = triggerFacade.getTriggerRunTimeStatus().getPersistedQueueCount();
		} catch (ServiceException e) {
			ISExtLogging.logError(e);
		}
		return persistedQueueCount;
	}

	/**
	 * Gets the volatile queue depth.
	 * 
	 * @return the volatileQueueCount
	 */
	public Integer getVolatileQueueCount() {
		if (triggerFacade == null) {
			return null;
		}
		// A failed status read is logged and returned as 0, the same as an empty queue.
		int volatileQueueCount = 0;
		try {
			volatileQueueCount = triggerFacade.getTriggerRunTimeStatus().getVolatileQueueCount();
		} catch (ServiceException e) {
			ISExtLogging.logError(e);
		}
		return volatileQueueCount;
	}
	
	/**
	 * Gets the maximum execution threads
	 * 
	 * @return the max execution threads
	 */
	public Integer getMaxExecutionThreads() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getMaxConcurrentThreads();
	}
	
	/** 
	 * Gets the max retry attempts
	 * 
	 * @return the max delivery attempts
	 */
	public Integer getMaxRetryAttempts() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getMaxDeliveryAttempts();		
	}
	
	/**
	 * Gets the queue capacity
	 * 
	 * @return the max number of documents to be prefetch
	 */
	public Integer getQueueCapacity() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getMaxDocsPrefetch();
	}
	
	/**
	 * Gets the queue refill trigger
	 * 
	 * @return the minimum number of documents in the volatile store before another prefetch is done
	 */
	public Integer getQueueRefillLevel() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getMinDocsPrefetch();
	}
	
	/**
	 * Gets the reTry failure action
	 * 	
	 * @return the redelivery action type
	 */
	public Integer getRedeliveryAction() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getRedeliveryFailureAction();
	}
	
	/**
	 * Gets the ack queue size
	 * 
	 * @return the ack queue size
	 */
	public Integer getAckQueueSize() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getTransportAckSize();
	}
	
	/**
	 * Gets the throttle of the maximum # of execution threads 
	 * 
	 * @return the maximum throttle limit of the throttle action
	 */
	public Integer getMaxExecutionThreadsThrottle() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getTriggerThrottleValues().getMaxConcurrentThreadsThrottle();
	}
	
	/**
	 * Gets the throttle of the maximum # of the maximum capacity(# of documents) of ISs internal  
	 * prefetch queue, which holds the inbound documents until the IS thread processes them
	 * 
	 * @return the capacity limit to trigger queue depth throttling
	 */
	public Integer getQueueCapacityThrottle() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getTriggerThrottleValues().getMaxDocsPrefetchThrottle();
	}
	
	/**
	 * Gets the throttle of the minimum # of the minimum capacity(# of documents) of ISs internal
	 * prefetch queue, which holds the inbound documents until the IS thread processes them
	 * 
	 * @return the minimum size of the queue depth at which throttling stops and this trigger
	 * returns to normal processing mode
	 */
	public Integer getQueueRefillLevelThrottle() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.getTriggerThrottleValues().getMinDocsPrefetchThrottle();
	}

	/**
	 * Tells if the trigger is concurrent.
	 * 
	 * @return the boolean value
	 */
	public Boolean isConcurrent() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isConcurrent();
	}
	
	/**
	 * Is execute enabled.
	 * 
	 * @return the boolean value
	 */
	public Boolean isExecuteEnabled() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isExecuteEnabled();
	}
	
	/**
	 * Is the in doubt detection is enabled for the trigger.
	 * 
	 * @return the in doubt detection
	 */
	public Boolean isInDoubtDetection() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isInDoubtDetection();
	}
	
	/**
	 * Were all the connected trigger nodes locked by this trigger.
	 * 
	 * @return true if all the connected trigger nodes locked by this trigger,
	 *         otherwise returns false
	 */
	public Boolean isNodeLocked() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isNodeLocked();
	}
	
	/**
	 * Is priority enabled.
	 * 
	 * @return the priority enabled status
	 */
	public Boolean isPriorityEnabled() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isPriorityEnabled();
	}
	
	/**
	 * Is processing suspended temporarily.
	 * 
	 * @return the suspended temp status
	 */
	public Boolean isProcessingSuspendedTemp() {
		if (triggerFacade == null) {
			return null;
		}
		try {
			// A failure here is caught, logged and returned as null, not passed to the caller.
			return triggerFacade.isProcessingSuspendedTemp();
		} catch (Exception e) {
			ISExtLogging.logError(e);
			return null;
		}
	}
	
	/**
	 * Is resolve with history.
	 * 
	 * @return the boolean value
	 */
	public Boolean isResolveWithHistory() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isResolveWithHistory();
	}
	
	/**
	 * Is retrieval suspended temporarily.
	 * 
	 * @return the boolean value
	 */
	public Boolean isRetrievalSuspendedTemp() {
		if (triggerFacade == null) {
			return null;
		}
		try {
			// A failure here is caught, logged and returned as null, not passed to the caller.
			return triggerFacade.isRetrievalSuspendedTemp();
		} catch (Exception e) {
			ISExtLogging.logError(e);
			return null;
		}
	}
	
	/**
	 * Is in serial suspend on error.
	 * 
	 * @return the boolean value
	 */
	public Boolean isSerialSuspendOnError() {
		if (triggerFacade == null) {
			return null;
		}
		return triggerFacade.isSerialSuspendOnError();
	}
	
	/**
	 * Gets the last status change.
	 * 
	 * @return the last status change
	 * @throws ISExtDCException
	 *             the IS ext DC exception
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#getLastStatusChange()
	 */
	@Override
	public Date getLastStatusChange() throws ISExtDCException {
		// Not tracked for IS native triggers
		return null;
	}

	@Override
	public String getBeanResourceBundleName() {
		return null; // No locale dependent data
	}

	@Override
	public void setDisplayName(String dispName) throws ISExtDCException {
		// Do nothing
	}

	@Override
	public String getDisplayName() {
		// Always an empty string, because setDisplayName discards what it is given.
		return "";
	}
	
}
