package com.wm.isextdc;

import com.wm.app.b2b.server.mon.FTPPort;
import com.wm.app.b2b.server.mon.ISMException;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The IsFtpPort class implements an ISExtDCBaseObjectBean for FTPPort objects.
 */
public class IsFtpPort extends IsPort {

	/** mapping between attribute names and getters for this class */
	private static HashMap attributeMethodMap = new HashMap(18);

	/** the FTPPort object */
	private FTPPort isFtpPort;

	/**
	 * Constructor
	 * 
	 * @param isFtpPort
	 *            the FTPPort object
	 * @throws ISExtDCException
	 */
	public IsFtpPort(FTPPort isFtpPort) throws ISExtDCException {
		// Runs the superclass constructor with the port before this class stores its own
		// reference; the attribute map is static, so only the first bean to arrive actually fills
		// it.
		super(isFtpPort);
		createAttributeMethodMap();
		this.isFtpPort = isFtpPort;
	}

	/**
	 * @see com.wm.isextdc.IsPort#cleanup()
	 */
	public void cleanup() {
		super.cleanup();
		isFtpPort = null;
		objectName = null;
	}

	/** Always false: this bean carries no resource message. */
	public boolean getContainsResourceMessage() {
		return false;
	}

	/** Returns the fixed message severity of this bean. */
	public int getMessageSeverity() {
		return 5;
	}

	/** @see com.wm.isextdc.IsPort#getObjectName() */
	public String getObjectName() throws ISExtDCException {
		// The name is built on first call and kept in objectName, so the host and port numbers are
		// read only once per bean.
		if (objectName == null) {
			objectName = createObjectName(isFtpPort.getSystemName());
		}
		return objectName;
	}

	/**
	 * Returns the object name for a FTPPort using the current package and with
	 * the supplied port name.
	 * 
	 * @param ftpPortName
	 *            the FTP port name
	 * @return the object name
	 * @throws ISExtDCException
	 */
	public static String createObjectName(String ftpPortName)
			throws ISExtDCException {
		// For port "ftp1" this gives "com.wm.isextdc.IsFtpPort:host=<canonical host>,port=<local
		// port>,name=ftp1"; createBean reads back everything after "name=", so the port name must
		// stay last.
		return "com.wm.isextdc.IsFtpPort:" + "host="
				+ utils.findCanonicalHostName(LocalHostName.getLocalHostName())
				+ "," + "port=" + utils.getLocalPortNumber() + ",name="
				+ ftpPortName;
	}

	/**
	 * Generates the MethodMap containing mapping between attribute names and
	 * getters for this class.
	 */
	static synchronized void createAttributeMethodMap() {
		// check if map already has needed keys
		if (attributeMethodMap.size() == 13)
			return;

		// Once filled, the shared map holds 13 entries. put replaces by key, so a second run after
		// a failed lookup refills it without duplicates.
		try {
			// use reflection to fill up map
			Class isClass = Class.forName("com.wm.isextdc.IsFtpPort");
			// Each Method is looked up on IsFtpPort itself, so getAttribute can invoke it on this
			// bean.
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

		} catch (java.lang.ClassNotFoundException e) {
			// this should never happen
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			// this should never happen
			ISExtLogging.logError(e);
		}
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
		// No null check: an unknown name throws NullPointerException, so callers pass only names
		// from getAllAttributeNames.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}

	/**
	 * Returns the names of all attributes of this bean.
	 */
	public static String[] getAllAttributeNames() {
		// The map is filled only when it holds fewer than 11 names. The keys come back in HashMap
		// order, not in the order they were put.
		if (attributeMethodMap.size() < 11)
			createAttributeMethodMap();
		return (String[]) attributeMethodMap.keySet().toArray(
				new String[0]);
	}

	/** @see com.wm.isextdc.IsPort#getAttribute(java.lang.String) */
	public Object getAttribute(String attribute) {
		// An unknown name, or any exception from the getter (wrapped by invoke), is logged and
		// gives null rather than propagating.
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
	 * Returns a ISFtpPort created from the ObjectName.
	 * 
	 * @param objectName
	 *            the objectName
	 * @return the Bean
	 * @throws ISExtDCException
	 */
	public static IsFtpPort createBean(String objectName)
			throws ISExtDCException {
		try {
			FTPPort[] ftpPorts = IntegrationServer.getISServer().getFTPPorts();
			// A missing port list and a name that matches no port both give null, not an
			// exception.
			if (ftpPorts == null) {
				return null;
			}
			// Takes everything after the first "name=": "...,port=5555,name=ftp1" gives "ftp1". If
			// "name=" is absent, indexOf gives -1 and the cut starts at index 4.
			String ftpPortName = objectName.substring(objectName
					.indexOf("name=") + 5);
			for (int i = 0; i < ftpPorts.length; i++) {
				if (ftpPorts[i].getSystemName().equals(ftpPortName))
					return new IsFtpPort(ftpPorts[i]);
			}
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
		return null;
	}
}
