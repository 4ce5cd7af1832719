package com.wm.isextdc;

import com.wm.app.b2b.server.mon.HTTPSPort;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.InexistentPortException;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The IsHttpsPort class implements an ISExtDCBaseObjectBean for HTTPSPort
 * objects.
 */
public class IsHttpsPort extends IsPort {

	/** mapping between attribute names and getters for this class */
	private static HashMap attributeMethodMap = new HashMap(25);

	/** the HTTPSPort object */
	private HTTPSPort isHTTPSPort;

	/**
	 * Constructor
	 * 
	 * @param isHTTPSPort
	 *            the HTTPSPort object
	 * @throws ISExtDCException
	 */
	public IsHttpsPort(HTTPSPort isHTTPSPort) throws ISExtDCException {
		// The port is handed to the superclass and also kept here, because the certificate,
		// key-length and encryption getters need the HTTPSPort type.
		super(isHTTPSPort);
		this.isHTTPSPort = isHTTPSPort;
		createAttributeMethodMap();
	}

	/**
	 * Returns the authority certificate for the HTTPS port.
	 * 
	 * @return java.lang.String The authority certificate.
	 * @exception ISExtDCException
	 *                The exception thrown if inexistent port or error occurred.
	 */
	public String getAuthorityCertificate() throws ISExtDCException {
		// A port that no longer exists is routed through portException; every other ISM failure
		// goes through utils.isextdcException.
		try {
			return isHTTPSPort.getAuthorityCertificate();
		} catch (InexistentPortException e) {
			throw portException(e);
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns the server certificate for the HTTPS port.
	 * 
	 * @return String The server certificate.
	 * @exception ISExtDCException
	 *                The exception thrown if inexistent port or error occurred.
	 */
	public String getServerCertificate() throws ISExtDCException {
		try {
			return isHTTPSPort.getServerCertificate();
		} catch (InexistentPortException e) {
			throw portException(e);
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns the client authentication required state for the HTTPS port.
	 * 
	 * @return String The value of the client authentication type.
	 * @exception ISExtDCException
	 *                The exception thrown if inexistent port or error occurred.
	 */
	public String getClientAuthentication() throws ISExtDCException {
		// The client authentication setting is returned as its getValue() string, not as the
		// object the port returns.
		try {
			return isHTTPSPort.getClientAuthentication().getValue();
		} catch (InexistentPortException e) {
			throw portException(e);
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns the public key length requirement.
	 * 
	 * @return int The public key length requirement.
	 * @exception ISExtDCException
	 *                The exception thrown if error occurred.
	 */
	public int getPublicKeyLength() throws ISExtDCException {
		// Unlike the certificate getters, this one has no separate branch for
		// InexistentPortException; any ISM failure maps through utils.isextdcException.
		try {
			return isHTTPSPort.getPublicKeyLength();
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns whether or not weak encryption is allowed.
	 * 
	 * @return boolean Whether or not weak encryption is allowed.
	 * @exception ISExtDCException
	 *                The exception thrown if error occurred.
	 */
	public boolean getWeakEncryptionAllowed() throws ISExtDCException {
		// The port exposes this as isWeakEncryptionAllowed; the bean renames it with a get prefix
		// so the reflective map can find it as "getWeakEncryptionAllowed".
		try {
			return isHTTPSPort.isWeakEncryptionAllowed();
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns whether the attribute MessageSeverity contains a message.
	 * 
	 * @return always false.
	 * @see #getMessageSeverity()
	 */
	public boolean getContainsResourceMessage() {
		return false;
	}

	/**
	 * Returns the severity of the message.
	 * 
	 * @return the severity of the message.
	 * @see #getContainsResourceMessage()
	 */
	public int getMessageSeverity() {
		return 5;
	}

	/**
	 * @see com.wm.isextdc.IsPort#cleanup()
	 */
	public void cleanup() {
		super.cleanup();
		isHTTPSPort = null;
		objectName = null;
	}

	/** @see com.wm.isextdc.IsPort#getObjectName() */
	public String getObjectName() throws ISExtDCException {
		if (objectName == null) {
			// Cached after the first call, so later calls return the same string without reading
			// the host or the port number again.
			objectName = createObjectName(isHTTPSPort.getSystemName());
		}
		return objectName;
	}

	/**
	 * Returns the object name for a HTTPSPort using the current package and
	 * with the supplied port name.
	 * 
	 * @param httpsPortName
	 *            the HTTPS port name
	 * @return the object name
	 * @throws ISExtDCException
	 */
	public static String createObjectName(String httpsPortName)
			throws ISExtDCException {
		// For port "https1" this gives "com.wm.isextdc.IsHttpsPort:host=<canonical
		// host>,port=<local port>,name=https1"; createBean parses the name back from the text
		// after "name=".
		return "com.wm.isextdc.IsHttpsPort:" + "host="
				+ utils.findCanonicalHostName(LocalHostName.getLocalHostName())
				+ "," + "port=" + utils.getLocalPortNumber() + ",name="
				+ httpsPortName;
	}

	/**
	 * Generates the MethodMap containing mapping between attribute names and
	 * getters for this class.
	 */
	static synchronized void createAttributeMethodMap() {
		// check if map already has needed keys
		if (attributeMethodMap.size() == 18)
			return;

		// The filled map holds 18 entries: the 13 shared port attributes plus the five HTTPS ones.
		// put replaces by key, so a repeat run after a partial fill is harmless.
		try {
			// use reflection to fill up map
			Class isClass = Class.forName("com.wm.isextdc.IsHttpsPort");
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

			// These five getters throw ISExtDCException. When called through getAttribute, that
			// exception reaches the catch block there and becomes null.
			attributeMethodMap.put("AuthorityCertificate", isClass.getMethod(
					"getAuthorityCertificate", (Class[]) null));
			attributeMethodMap.put("ServerCertificate", isClass.getMethod(
					"getServerCertificate", (Class[]) null));
			attributeMethodMap.put("ClientAuthentication", isClass.getMethod(
					"getClientAuthentication", (Class[]) null));
			attributeMethodMap.put("PublicKeyLength", isClass.getMethod(
					"getPublicKeyLength", (Class[]) null));
			attributeMethodMap.put("WeakEncryptionAllowed", isClass.getMethod(
					"getWeakEncryptionAllowed", (Class[]) null));
		} catch (java.lang.ClassNotFoundException e) {
			// this should never happen
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			// this should never happen
			ISExtLogging.logError(e);
		}
	}

	/**
	 * Returns a IsHTTPSPort created from the objectName.
	 * 
	 * @param objectName
	 *            the bean object name
	 * @return the BEAN
	 * @throws ISExtDCException
	 */
	public static IsHttpsPort createBean(String objectName)
			throws ISExtDCException {
		try {
			HTTPSPort[] httpsPorts = IntegrationServer.getISServer()
					.getHTTPSPorts();
			// Both a null port list and an unmatched name give null; the log line is written only
			// when a port is actually found.
			if (httpsPorts == null) {
				return null;
			}
			// Uses the text after the first "name=", so ",name=https1" gives "https1". If the
			// marker is absent, indexOf is -1 and the cut starts at index 4.
			String httpsPortName = objectName.substring(objectName
					.indexOf("name=") + 5);
			for (int i = 0; i < httpsPorts.length; i++) {
				if (httpsPorts[i].getSystemName().equals(
						httpsPortName)) {
					ISExtLogging.logVerbose("create httpsPortName "
							+ httpsPortName);
					return new IsHttpsPort(httpsPorts[i]);
				}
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
		// No null check, so an unknown attribute name throws NullPointerException here.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}

	/**
	 * Returns the names of all attributes of this bean.
	 */
	public static String[] getAllAttributeNames() {
		// The map is refilled only below 16 names; the returned order is HashMap order.
		if (attributeMethodMap.size() < 16)
			createAttributeMethodMap();
		return (String[]) attributeMethodMap.keySet().toArray(
				new String[0]);
	}

	/** @see com.wm.isextdc.IsPort#getAttribute(java.lang.String) */
	public Object getAttribute(String attribute) {
		// A getter that throws, for example on a port that no longer exists, is reported as a
		// logged error and a null value, not as an exception.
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
