package com.wm.isextdc;

import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.ISMException;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The IsHttpPort class implements an ISExtDCBaseObjectBean for HTTPPort objects.
 */
public class IsHttpPort extends IsPort {

	/** mapping between attribute names and getters for this class */
	private static HashMap attributeMethodMap = new HashMap(19);

	/** the HTTPPort object */
	private HTTPPort isHTTPPort;

	/**
	 * Constructor
	 * 
	 * @param isHTTPPort
	 *            the HTTPPort object
	 * @throws ISExtDCException
	 */
	public IsHttpPort(HTTPPort isHTTPPort) throws ISExtDCException {
		super(isHTTPPort);
		this.isHTTPPort = isHTTPPort;
		// Fills the shared static map if needed; the guarded method is synchronized, so beans
		// created at the same time don't interleave puts.
		createAttributeMethodMap();
	}

	/** Returns the value of the port type. */
	public String getType() throws ISExtDCException {
		try {
			// An ISM failure becomes an ISExtDCException; when this getter is reached through
			// getAttribute, that exception is logged and null is returned.
			return isHTTPPort.getType().getValue();
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/** Always false: this bean carries no resource message. */
	public boolean getContainsResourceMessage() {
		return false;
	}

	/** Returns the fixed message severity of this bean. */
	public int getMessageSeverity() {
		return 5;
	}

	/**
	 * @see com.wm.isextdc.IsPort#cleanup()
	 */
	public void cleanup() {
		super.cleanup();
		objectName = null;
		isHTTPPort = null;
	}

	/** @see com.wm.isextdc.IsPort#getObjectName() */
	public String getObjectName() throws ISExtDCException {
		// Built once and cached in objectName; the host and port parts are read only on this first
		// call.
		if (objectName == null) {
			objectName = createObjectName(isHTTPPort.getSystemName());
		}
		return objectName;
	}

	/**
	 * @param portName
	 *            the port Name
	 * @return the object name
	 * @throws ISExtDCException
	 */
	static String createObjectName(String portName) throws ISExtDCException {
		// For port "http1" this gives "com.wm.isextdc.IsHttpPort:host=<canonical host>,port=<local
		// port>,name=http1"; createBean relies on the port name coming after the last key.
		return "com.wm.isextdc.IsHttpPort:" + "host="
				+ utils.findCanonicalHostName(LocalHostName.getLocalHostName())
				+ "," + "port=" + utils.getLocalPortNumber() + ",name="
				+ portName;
	}

	/**
	 * Generates the MethodMap containing mapping between attribute names and
	 * getters for this class.
	 */
	static synchronized void createAttributeMethodMap() {
		// check if map already has needed keys
		if (attributeMethodMap.size() == 14)
			return;

		// The filled map holds 14 entries, one more than the FTP bean, because of Type. put
		// overwrites by key, so a repeat run after a lookup failure adds no duplicates.
		try {
			// use reflection to fill up map
			Class isClass = Class.forName("com.wm.isextdc.IsHttpPort");
			attributeMethodMap.put("ContainsResourceMessage", isClass
					.getMethod("getContainsResourceMessage", (Class[]) null));
			attributeMethodMap.put("MessageSeverity", isClass.getMethod(
					"getMessageSeverity", (Class[]) null));
			attributeMethodMap.put("DisplayName", isClass.getMethod(
					"getDisplayName", (Class[]) null));
			attributeMethodMap.put("ObjectStatus", isClass.getMethod(
					"getObjectStatus", (Class[]) null));
			attributeMethodMap.put("LastStatusChange", isClass.getMethod(
					"getLastStatusChange", (Class[]) null));

			attributeMethodMap.put("ListenerPort", isClass.getMethod(
					"getListenerPort", (Class[]) null));
			attributeMethodMap.put("Package", isClass.getMethod("getPackage",
					(Class[]) null));
			attributeMethodMap.put("Primary", isClass.getMethod("getPrimary",
					(Class[]) null));
			attributeMethodMap.put("DefaultIPAccess", isClass.getMethod(
					"getDefaultIPAccess", (Class[]) null));
			attributeMethodMap.put("DefaultSvcAccess", isClass.getMethod(
					"getDefaultSvcAccess", (Class[]) null));
			attributeMethodMap.put("IPAccessList", isClass.getMethod(
					"getIPAccessList", (Class[]) null));
			attributeMethodMap.put("SvcAccessList", isClass.getMethod(
					"getSvcAccessList", (Class[]) null));
			attributeMethodMap.put("SystemName", isClass.getMethod(
					"getSystemName", (Class[]) null));
			// Type is the only attribute of this class that is not shared with the other port
			// beans.
			attributeMethodMap.put("Type", isClass.getMethod("getType",
					(Class[]) null));

		} catch (java.lang.ClassNotFoundException e) {
			// this should never happen
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			// this should never happen
			ISExtLogging.logError(e);
		}
	}

	/**
	 * Returns a IsHTTPPort created from the objectName.
	 * 
	 * @param objectName
	 *            the object name
	 * @return the Bean
	 * @throws ISExtDCException
	 */
	public static IsHttpPort createBean(String objectName)
			throws ISExtDCException {
		try {
			HTTPPort[] httpPorts = IntegrationServer.getISServer()
					.getHTTPPorts();
			// A null port list, and likewise no matching system name, ends in null rather than an
			// exception.
			if (httpPorts == null) {
				return null;
			}
			// Everything after the first "name=": "...,port=5555,name=http1" gives "http1".
			// Without "name=" the cut starts at index 4, since indexOf returns -1.
			String httpPortName = objectName.substring(objectName
					.indexOf("name=") + 5);
			ISExtLogging.logVerbose("ISHttpPort.createBean httpPortName "
					+ httpPortName);
			for (int i = 0; i < httpPorts.length; i++) {
				if (httpPorts[i].getSystemName().equals(
						httpPortName))
					return new IsHttpPort(httpPorts[i]);
			}
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
		return null;
	}

	/**
	 * @see com.wm.isextdc.IsPort#getAttributeMethod(java.lang.String)
	 */
	public Method getAttributeMethod(String attributeName) {
		return (Method) attributeMethodMap.get(attributeName);
	}

	/**
	 * @see com.wm.isextdc.IsPort#getAttributeMethodName(java.lang.String)
	 */
	public String getAttributeMethodName(String attributeName) {
		// Throws NullPointerException for a name not in the map; use only names from
		// getAllAttributeNames.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}

	/**
	 * Returns the names of all attributes of this bean.
	 */
	public static String[] getAllAttributeNames() {
		// Refills when fewer than 12 names are present. The array order follows HashMap iteration,
		// not insertion.
		if (attributeMethodMap.size() < 12)
			createAttributeMethodMap();
		return (String[]) attributeMethodMap.keySet().toArray(
				new String[0]);
	}

	/** @see com.wm.isextdc.IsPort#getAttribute(java.lang.String) */
	public Object getAttribute(String attribute) {
		// Missing attributes and getter failures, which invoke wraps, both end as null after
		// logging; callers can't tell the two apart.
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

}
