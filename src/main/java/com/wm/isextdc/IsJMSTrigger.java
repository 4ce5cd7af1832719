package com.wm.isextdc;

import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * The IsJMSTrigger class implements an ISExtDCBaseObjectBean for 
 * JMSTriggerFacade objects.
*/
public class IsJMSTrigger extends ISExtDCBaseObjectBean {
	
	/** mapping between attribute names and getters for this class */
	private static HashMap attributeMethodMap = new HashMap(14);

	/** the JMSTriggerFacade object */
	private JMSTriggerFacade jmsTriggerFacade;

	/**
	 * Constructor
	 * @param objectName an ISExtDC MBean object name 
	 */
	public IsJMSTrigger(final String objectName) {
		// Cuts after "triggerName=" (12 characters). For "...,name=IsJMSTrigger triggerName=T1"
		// this gives "T1". If the marker is missing, indexOf is -1 and the cut starts at index 11.
		String triggerName = objectName.substring(objectName
				.indexOf("triggerName=")
				+ "triggerName=".length());
		// An unregistered trigger does not fail construction. The facade is left null, every
		// getter then returns null and the status is UNKNOWN.
		try {
			this.jmsTriggerFacade = new JMSTriggerFacade(triggerName);
		} catch (JMSSubsystemException e) {
			ISExtLogging.logError("IS JMS trigger with name " + triggerName
					+ " is not registered!", null);
			ISExtLogging.logError(e);
			this.jmsTriggerFacade = null;
		}
		// The map is built even when the facade could not be created, so attribute names still
		// resolve for an unregistered trigger.
		createAttributeMethodMap();
	}

	/**
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#cleanup()
	 */
	public void cleanup() throws ISExtDCException {
		// Only the cached name is cleared. The facade reference is kept, and the superclass
		// cleanup is not called.
		objectName = null;
	}

	/**
	 * Returns the object name for a JMSTriggerFacade using the current package
	 * and with the supplied JMS trigger name.
	 *
	 * @param triggerName the JMS Trigger name
	 * @return the object name
	 */
	public static String createObjectName(String triggerName) {
		// The key/value after "name=" is the fixed IsJMSTrigger, and the trigger name follows a
		// space rather than a comma. The constructor locates it by "triggerName=", not by "name=".
		return "com.wm.isextdc.IsJMSTrigger:" + "host="
				+ utils.findCanonicalHostName(LocalHostName.getLocalHostName())
				+ "," + "port=" + utils.getLocalPortNumber() + ","
				+ "name=IsJMSTrigger" + " triggerName=" + triggerName;
	}
	
	/**
	 * Returns a IsJMSTrigger created from the ObjectName.
	 * 
	 * @param objectName 
	 * 			  the JMSTrigger ISExtDC MBean object name
	 * @return the Bean
	 * @throws ISExtDCException 
	 */
	static IsJMSTrigger createBean(final String objectName) throws ISExtDCException {
		// This always returns a bean, never null, even for a trigger name that is not registered.
		return new IsJMSTrigger(objectName);
	}

	/**
	 * Generates the MethodMap containing mapping between attribute names and
	 * getters for this class.
	 */
	static synchronized void createAttributeMethodMap() {

		// check if map already has needed keys
		if (attributeMethodMap.size() == 14)
			return;

		// The filled map holds 14 entries: ObjectStatus plus 13 facade getters. Unlike the port
		// beans, it has no DisplayName, LastStatusChange or severity attributes.
		try {
			// use reflection to fill up map
			Class isClass = Class.forName("com.wm.isextdc.IsJMSTrigger");
			// JMS Trigger common parameters			
			attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus",(Class[])null));		
			attributeMethodMap.put("JmsTriggerType",isClass.getMethod("getJmsTriggerType",(Class[])null));
			attributeMethodMap.put("AcknowledgeMode",isClass.getMethod("getAcknowledgeMode",(Class[])null));
			attributeMethodMap.put("BatchSize",isClass.getMethod("getBatchSize",(Class[])null));
			attributeMethodMap.put("ConnectionCount",isClass.getMethod("getConnectionCount",(Class[])null));
			attributeMethodMap.put("ConsumersCurrentThreadCount",isClass.getMethod("getConsumersCurrentThreadCount",(Class[])null));
			attributeMethodMap.put("JoinType",isClass.getMethod("getJoinType",(Class[])null));
			attributeMethodMap.put("MaxConcurrentThreads",isClass.getMethod("getMaxConcurrentThreads",(Class[])null));
			attributeMethodMap.put("MaxDeliveryAttempts",isClass.getMethod("getMaxDeliveryAttempts",(Class[])null));
			attributeMethodMap.put("PrefetchSize",isClass.getMethod("getPrefetchSize",(Class[])null));
			attributeMethodMap.put("RedeliveryFailureAction",isClass.getMethod("getRedeliveryFailureAction",(Class[])null));
			attributeMethodMap.put("SuspendOnError", isClass.getMethod("getSuspendOnError", (Class[])null));
			attributeMethodMap.put("InDoubtDetection", isClass.getMethod("getInDoubtDetection", (Class[])null));
			attributeMethodMap.put("ResolveWithHistory", isClass.getMethod("getResolveWithHistory", (Class[])null));
		} catch (java.lang.ClassNotFoundException e) {
		   // this should never happen
		   ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
		   // this should never happen
		   ISExtLogging.logError(e);
		}
	}

	/**
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#getAttributeMethod(java.lang.String)
	 */
	public Method getAttributeMethod(String attributeName) {
		return (Method) attributeMethodMap.get(attributeName);
	}

	/**
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#getAttributeMethodName(java.lang.String)
	 */
	public String getAttributeMethodName(String attributeName) {
		// This throws NullPointerException for a name that is not in the map.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}

	/**
	 * Returns the names of all attributes of this bean.
	 */
	public static String[] getAllAttributeNames() {
		// Here the refill threshold and the full size are both 14. A partly filled map is
		// completed on the next call.
		if (attributeMethodMap.size() < 14)
			createAttributeMethodMap();
		return (String[]) attributeMethodMap.keySet().toArray(
				new String[0]);
	}

	/** @see com.wm.isextdc.ISExtDCBaseObjectBean#getAttribute(java.lang.String) */
	public Object getAttribute(String attribute) {
		// An unknown name, or a getter that throws through invoke, is logged and gives null.
		try {
			Method attributeMethod = (Method) attributeMethodMap.get(attribute);
			if (attributeMethod == null) {
				return null;
			}
			return attributeMethod.invoke(this, (Object[]) null);
		} catch (Exception e) {
			// Programming error, log stack trace
			ISExtLogging.logError(e);
			return null;
		}
	}

	/**
	 * Returns the status of the trigger: OPERATIONAL when its state is 0,
	 * FAILED for any other state, UNKNOWN when the trigger is not registered.
	 *
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getState()
	 */
	public String getObjectStatus() {
		if (jmsTriggerFacade == null) {
			return STATUS_UNKNOWN;
		}
		// Only state 0 counts as operational; every non-zero state, whatever its value, is
		// reported as FAILED.
		int state = jmsTriggerFacade.getState();

		if (state == 0) {
			return STATUS_OPERATIONAL;
		} else {
			return STATUS_FAILED;
		}
	}

	/**
	 * @return jmsTriggerFacade.getJmsTriggerType: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getJmsTriggerType()
	 */
	public Integer getJmsTriggerType() {
		// Each facade getter below follows the same rule: null when the trigger was not
		// registered, otherwise the facade's value boxed as Integer or Boolean.
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getJmsTriggerType();
	}
	
	/**
	 * @return jmsTriggerFacade.getAcknowledgeMode: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getAcknowledgeMode
	 */
	public Integer getAcknowledgeMode() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getAcknowledgeMode();
	}

	/**
	 * @return jmsTriggerFacade.getBatchSize: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getBatchSize()
	 */
	public Integer getBatchSize() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getBatchSize();
	}
	
	/**
	 * @return jmsTriggerFacade.getConnectionCount: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getConnectionCount
	 */
	public Integer getConnectionCount() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getConnectionCount();
	}
	
	/**
	 * @return jmsTriggerFacade.getConsumersCurrentThreadCount: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getConsumersCurrentThreadCount
	 */
	public Integer getConsumersCurrentThreadCount() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getConsumersCurrentThreadCount();
	}
	
	/**
	 * @return jmsTriggerFacade.getJoinType: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getJoinType
	 */
	public Integer getJoinType() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getJoinType();
	}
	
	/**
	 * @return jmsTriggerFacade.getMaxConcurrentThreads: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getMaxConcurrentThreads
	 */
	public Integer getMaxConcurrentThreads() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getMaxConcurrentThreads();
	}
	
	/**
	 * @return jmsTriggerFacade.getMaxDeliveryAttempts: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getMaxDeliveryAttempts
	 */
	public Integer getMaxDeliveryAttempts() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getMaxDeliveryAttempts();
	}
	
	/**
	 * @return jmsTriggerFacade.getPrefetchSize: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getPrefetchSize
	 */
	public Integer getPrefetchSize() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getPrefetchSize();
	}
	
	/**
	 * @return jmsTriggerFacade.getRedeliveryFailureAction: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getRedeliveryFailureAction
	 */
	public Integer getRedeliveryFailureAction() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getRedeliveryFailureAction();
	}
	
	/**
	 * @return jmsTriggerFacade.getSuspendOnError: as stated in the method name
	 * @see com.wm.app.b2b.server.jms.consumer.JMSTriggerFacade#getSuspendOnError
	 */
	public Boolean getSuspendOnError() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getSuspendOnError();
	}

	/**
	 * @return jmsTriggerFacade.getInDoubtDetection
	 */
	public Boolean getInDoubtDetection() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getInDoubtDetection();
	}
	
	/**
	 * @return jmsTriggerFacade.getResolveWithHistory
	 */
	public Boolean getResolveWithHistory() {
		if (jmsTriggerFacade == null) {
			return null;
		}
		return jmsTriggerFacade.getResolveWithHistory();
	}
	
	/**
	 * No bean-specific resource bundle, so returning null.
	 */
	public String getBeanResourceBundleName() {
		// Returning null here means no bundle specific to this bean is used.
		return null;
	}
	
	/** Not supported 
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#setDisplayName(java.lang.String) */
	public void setDisplayName(final String displayName) throws ISExtDCException {}

	/** Not supported 
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#getDisplayName() */
	public String getDisplayName() {
		// This returns an empty string, not null, so callers reading DisplayName get a non-null
		// value even though setDisplayName does nothing.
		return "";
	}

	/** Not supported 
	 * @see com.wm.isextdc.ISExtDCBaseObjectBean#getLastStatusChange() */
	public Date getLastStatusChange() throws ISExtDCException {
		// There is no status-change time for JMS triggers, so this is always null.
		return null;
	}

}
