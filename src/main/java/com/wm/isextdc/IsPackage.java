/*
 * Wraps one monitored Integration Server package as a management bean whose getters forward to the
 * ISPackage handle and turn monitoring exceptions into ISExtDCException, logging missing-package
 * errors first. A static map from attribute names to reflected getter Methods lets getAttribute
 * serve any attribute by name. The constructor subscribes the bean to package events, so
 * processEvent turns lifecycle changes into queued notifications for the package and each service
 * in its namespace, and a removed package is also unregistered. cleanup undoes the subscription
 * and registration and drops the handle. Static helpers build an object name ending in
 * ",name=<package>" and rebuild a bean from such a name.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISMInvParamException;
import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.ISService;
import com.wm.app.b2b.server.mon.InexistentPackageException;
import com.wm.app.b2b.server.mon.LString;
import com.wm.app.b2b.server.mon.event.ISEvent;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISPackageEvent;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class IsPackage extends ISExtDCBaseObjectBean implements ISEventSubscriber {

//	Map of attributes and their respective getting functions
	private static HashMap attributeMethodMap = new HashMap(28);
	/**
	 * Cached at construction and updated only by setDisplayName after the server accepts the new
	 * name, so getDisplayName never calls the server.
	 */
	private String displayName;
	private ISPackage isPackage;
	private ISService[] services;
	protected String prevObjectStatus;
	/**
	 * Shared by every instance and reloaded by each constructor with the default locale;
	 * getLoadStatus reads its LOADED and PARTICALLY_LOADED keys.
	 */
	private static ResourceBundle bundle;
	/**
	 * System name captured at construction, so it stays available after cleanup sets isPackage to
	 * null; sendNotifications uses it to build service object names.
	 */
	private String pkgName;

	public IsPackage(ISPackage isPackage) throws ISExtDCException
//	Constructor
	{
		// The handle and name are stored before the try block, so pkgName is set even if
		// subscribing or reading the display name then fails.
		super();
		this.isPackage = isPackage;
		pkgName = isPackage.getSystemName();
		try
		{
			// From here on the package pushes its events to processEvent until cleanup
			// unsubscribes.
			isPackage.subscribe(this);
			displayName = isPackage.getDisplayName().toString();
			// Runs on every construction but returns at once after the first instance has filled
			// the shared map.
			createAttributeMethodMap();
			bundle = ResourceBundle.getBundle(getBeanResourceBundleName(), Locale.getDefault(), getBeanResourceBundleLoader());
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getDisplayName()
//	This function gets the displayName of the package

	{

		return displayName;
	}

	public void setDisplayName(String displayName)
			throws ISExtDCException
//	This function sets the displayName of the package
	{

		try
		{
			// The cached name changes only after this call succeeds; if the server rejects the
			// name, the old value is kept.
			isPackage.setDisplayName(new LString(displayName));
			this.displayName = displayName;
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getObjectStatus() throws ISExtDCException
//	This function gets the current state that an object in the product is in
	{
		try
		{
			return isPackage.getObjectStatus();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public Date getLastStatusChange() throws ISExtDCException
//	This function gets the last time that an object changed state
	{
		try
		{
			// The server reports the time as milliseconds, which Date wraps as is.
			return new Date(isPackage.getLastStatusChange());
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getProductPatchLevel() throws ISExtDCException
//	This function gets the Product Patch Level for the package
	{
		try {

			return isPackage.getPatchLevel();
		}
		catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	public String getProductVersion() throws ISExtDCException
//	This function gets the Product Version for the package
	{
		try {

			return isPackage.getVersion();
		}
		catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	public String getPublisher() throws ISExtDCException
//	This function gets the Publisher for the package
	{
		try
		{

			return isPackage.getPublisher();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	public Date getCreateDate() throws ISExtDCException
//	This function gets the Create Date for the package
	{
		try
		{

			return isPackage.getCreatedOn();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}

	public String[] getStartupServices() throws ISExtDCException
//	This function gets startup services for the package
	{
		String serviceStrings[];
		try {

			// Each LString is copied to a String in the same order, so an empty server array gives
			// an empty result array.
			LString services[] = isPackage.getStartupServices();
			serviceStrings = new String[services.length];
			for (int i = 0; i < services.length; i++)
				serviceStrings[i] = services[i].toString();


		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return serviceStrings;
	}

	public String[] getShutdownServices() throws ISExtDCException {
		String serviceStrings[];
		try
		{
			// Same copy as getStartupServices, applied to the shutdown services.
			LString services[] = isPackage.getShutdownServices();
			serviceStrings = new String[services.length];
			for (int i = 0; i < services.length; i++)
				serviceStrings[i] = services[i].toString();


		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return serviceStrings;
	}

	public String[] getReplicationServices() throws ISExtDCException {
		String serviceStrings[];
		try
		{
			// Same copy as getStartupServices, applied to the replication services.
			LString services[] = isPackage.getReplicationServices();
			serviceStrings = new String[services.length];
			for (int i = 0; i < services.length; i++)
				serviceStrings[i] = services[i].toString();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return serviceStrings;
	}

	public String[] getSubscribers() throws ISExtDCException
//	This function gets the subscribers for the Pack
	{
		String subscribeStrings[];
		try
		{

			// Unlike the service lists, a package that no longer exists is reported through
			// packageException and so is logged before being rethrown.
			LString subscribers[] = isPackage.getSubscribers();
			subscribeStrings = new String[subscribers.length];
			for (int i = 0; i < subscribers.length; i++)
				subscribeStrings[i] = subscribers[i].toString();

		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return subscribeStrings;
	}

	public String[] getDependentPackages() throws ISExtDCException
//	This function gets the dependent Packages for the package
	{
		String depPackageStrings[];
		try {

			LString depPackages[] = isPackage.getDependentPackages();
			depPackageStrings = new String[depPackages.length];
			for (int i = 0; i < depPackages.length; i++)
				depPackageStrings[i] = depPackages[i].toString();


		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return depPackageStrings;
	}

	public String[] getDependOnPackages() throws ISExtDCException
//	This function gets the packages the target package depends on for the package
	{
		String depOnPackageStrings[];
		try
		{

			LString depOnPackages[] = isPackage.getDependOnPackages();
			depOnPackageStrings = new String[depOnPackages.length];
			for (int i = 0; i < depOnPackages.length; i++)
				depOnPackageStrings[i] = depOnPackages[i].toString();

		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
		return depOnPackageStrings;
	}


	public String getLoadStatus() throws ISExtDCException
//	This function gets the Load Status of the package
	{
		try {
			// Loaded when there are no load errors or when no services loaded at all; e.g. 2
			// errors with 10 services gives the partial text, while 2 errors with 0 services gives
			// the loaded text.
			if (isPackage.getNumLoadErrors() == 0 || isPackage.getNumServicesLoaded() == 0) {
				return bundle.getString("LOADED");
			}
			else {
				return bundle.getString("PARTICALLY_LOADED");
			}
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public int getNumLoadErrors() throws ISExtDCException
//	This function gets the Number of load Errors for the package
	{
		try
		{

			return isPackage.getNumLoadErrors();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}

	}

	public String[][] getLoadErrors() throws ISExtDCException
//	This function gets the Load Errors for the package
	{
		try
		{
			return isPackage.getLoadErrors();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public int getNumLoadWarnings() throws ISExtDCException
//	This function gets the Number of load Warnings for the package
	{
		try
		{
			return isPackage.getNumLoadWarnings();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String[][] getLoadWarnings()
			throws ISExtDCException
//	This function gets the Load Warnings for the package
	{
		try
		{
			return isPackage.getLoadWarnings();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public int getNumServicesLoaded()
			throws ISExtDCException
//	This function gets the Number of services loaded for the package
	{
		try
		{
			return isPackage.getNumServicesLoaded();
		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Fixed values, exposed as the ContainsResourceMessage and MessageSeverity attributes through
	 * the attribute map.
	 */
	public boolean getContainsResourceMessage()
	{
		return false;
	}

	public int getMessageSeverity()
	{
		return 5;
	}

	public void start()
			throws ISExtDCException
//	Starts the package
	{
		try
		{
			isPackage.start();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void restart()
			throws ISExtDCException
//	Restarts the package
	{
		try
		{
			isPackage.restart();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void stop()
			throws ISExtDCException
//	Stops the package
	{
		try
		{
			isPackage.stop();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getBeanResourceBundleName() {
		return "com.wm.isextdc.resources.IsPackageBundle";
	}

	public void cleanup()
			throws ISExtDCException
//	This function runs cleanup code and invalidates an object
	{
		try
		{
			// Unsubscribes before the handle is dropped, since the handle is needed for both
			// calls; after this, methods that forward to isPackage throw NullPointerException.
			isPackage.unsubscribe(this);
			ISResourceManager rsrcMgr = ISResourceManager.getResourceManager();
			rsrcMgr.unregisterPackage(isPackage.getSystemName());

			isPackage = null;
		}
		catch (ISMInvParamException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getObjectName()
			throws ISExtDCException
//	This function returns the objectName of a MBean that is built from the host name, port number,
//	and the package name
	{
		// Built once from the package system name and then cached in the inherited field, which
		// sendNotifications also reads.
		if (this.objectName == null)
			this.objectName = createObjectName(isPackage.getSystemName());

		return objectName;
	}

	public void processEvent(ISEvent ise) {
		// The cast comes before the try block, so an event of another type is not caught by the
		// logging handler below.
		ISPackageEvent event = (ISPackageEvent) ise;
		try {
			// Checked in this order and only the first matching state sends a notification; an
			// event matching none of them sends nothing.
			if (event.isStarting()) {
				  ISExtLogging.logVerbose("existing package starting");
				  // Starting, operational, stopping and reloaded events use info severity, failure
				  // uses critical, and each one reaches the package and its services.
				  sendNotifications(isPackage, ISDCNotification.STARTING_TYPE, ISDCNotification.INFO_SEVERITY);
			 }
			else if (event.isOperational()) {
				  ISExtLogging.logVerbose("ISPackage send operational notif" );
				  sendNotifications(isPackage, ISDCNotification.OPERATIONAL_TYPE, ISDCNotification.INFO_SEVERITY);
			}
			else if (event.isFailed()) {
				ISExtLogging.logVerbose("ISPackage send failed notif");
				sendNotifications(isPackage, ISDCNotification.FAILURE_TYPE, ISDCNotification.CRITICAL_SEVERITY);
			}
			else if (event.isStopping()) {
				ISExtLogging.logVerbose("ISPackage send stopping notif");
				sendNotifications(isPackage, ISDCNotification.STOPPED_TYPE, ISDCNotification.INFO_SEVERITY);
			}
			else if (event.isReloaded()) {
				ISExtLogging.logVerbose("ISPackage send reload notif");
				sendNotifications(isPackage, ISDCNotification.RELOADED_TYPE, ISDCNotification.INFO_SEVERITY);
			}
			else if (event.isRemoved()) {
				ISExtLogging.logVerbose("ISPackage send deleted notif");
				// The notification goes out before the package is unregistered by the name carried
				// in the event.
				sendNotifications(isPackage, ISDCNotification.DELETED_TYPE, ISDCNotification.INFO_SEVERITY);

				ISResourceManager rsrcMgr = ISResourceManager.getResourceManager();
				rsrcMgr.unregisterPackage(event.getName());
			}
		}
		catch (Exception e) {
			// Any failure while notifying is logged and dropped, so the event source never sees an
			// exception from this bean.
			ISExtLogging.logError(e);
		}
	}


	/**
	 * Queues one notification for the package and, apart from deletion, one for each of its
	 * services, all stamped with the current time.
	 */
	private void sendNotifications(ISPackage isPackage, String notificationType, int severity)throws ISExtDCException, ISMException{
		
		// A deleted package is reported once, on behalf of the Integration Server
		if (ISDCNotification.DELETED_TYPE.equals(notificationType)) {
			// Deletion queues a single notification, with the Integration Server object name as an
			// extra argument, and returns before any service is notified.
			ISDCNotificationQueue.sendNotification(notificationType, objectName, new Date().getTime(), severity, IntegrationServer.getIntegrationServer().getObjectName());
			return;
		}
		
		// Reported under the inherited objectName field, the value getObjectName caches.
		ISDCNotificationQueue.sendNotification(notificationType, objectName, new Date().getTime(), severity);
		if (isPackage == null)
			return;
		// Service names are looked up in the current namespace, and names that do not resolve to
		// an NSService are skipped without a notification.
		ISService[] isservices = isPackage.getServices();
		if (isservices != null) {
			for (int i = 0; i < isservices.length; i++)  {
				String svc = isservices[i].getSystemName();
				Namespace ns = Namespace.current();
				NSNode node = ns.getNode(NSName.create(svc));
				if (node instanceof NSService) {
					NSServiceType type = ((NSService) node).getServiceType();
					String serviceObjectName;
					// A service type value starting with AdapterService takes the AdapterService
					// naming scheme; any other service takes the IsService scheme, both keyed by
					// pkgName.
					if (type.getValue().startsWith("AdapterService")) {
					    serviceObjectName = AdapterService.createObjectName(pkgName, svc);
					}
					else {
					    serviceObjectName = IsService.createObjectName(pkgName, svc);
					}
					ISDCNotificationQueue.sendNotification(notificationType, serviceObjectName, new Date().getTime(), severity);
				}
			}
		}
	}


	public static String createObjectName(String pkgName)
            throws ISExtDCException
//	This function creates an object name from scratch using the host name, the
//	port number, and the package name.
	{
		// For package Foo the result is "com.wm.isextdc.IsPackage:host=<canonical
		// host>,port=<port>,name=Foo", with name last so createBean can cut it off the end.
		return "com.wm.isextdc.IsPackage:" + "host=" + utils.findCanonicalHostName(LocalHostName.getLocalHostName()) + ",port="
	            + utils.getLocalPortNumber() + ",name=" + pkgName;
	}

	/**
	 * Fills the shared name-to-getter map with 21 entries and returns early once it holds all 21;
	 * synchronized so that constructors running at the same time do not fill it together. A
	 * missing class or method is only logged, which leaves the map partly filled.
	 */
	static synchronized void createAttributeMethodMap()
//	This function map the valid getting method to the attribute names
	{
		try
		{
			//Map is already complete
			if (attributeMethodMap.size() == 21)
				return;
			Class isClass = Class.forName("com.wm.isextdc.IsPackage");

			// Passing a null parameter array picks the no-argument overload; each key is the
			// getter name without its get prefix.
			attributeMethodMap.put("ContainsResourceMessage", isClass.getMethod("getContainsResourceMessage", (Class[]) null));
			attributeMethodMap.put("MessageSeverity", isClass.getMethod("getMessageSeverity", (Class[]) null));
			attributeMethodMap.put("DisplayName", isClass.getMethod("getDisplayName", (Class[]) null));
			attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", (Class[]) null));
			attributeMethodMap.put("LastStatusChange", isClass.getMethod("getLastStatusChange", (Class[]) null));

			attributeMethodMap.put("ProductPatchLevel", isClass.getMethod("getProductPatchLevel", (Class[]) null));
			attributeMethodMap.put("ProductVersion", isClass.getMethod("getProductVersion", (Class[]) null));
			attributeMethodMap.put("Publisher", isClass.getMethod("getPublisher", (Class[]) null));
			attributeMethodMap.put("CreateDate", isClass.getMethod("getCreateDate", (Class[]) null));
			attributeMethodMap.put("StartupServices",isClass.getMethod("getStartupServices", (Class[]) null));
			attributeMethodMap.put("ShutdownServices",isClass.getMethod("getShutdownServices", (Class[]) null));
			attributeMethodMap.put("ReplicationServices",isClass.getMethod("getReplicationServices", (Class[]) null));
			attributeMethodMap.put("Subscribers",isClass.getMethod("getSubscribers", (Class[]) null));
			attributeMethodMap.put("DependentPackages",isClass.getMethod("getDependentPackages", (Class[]) null));
			attributeMethodMap.put("DependOnPackages",isClass.getMethod("getDependOnPackages", (Class[]) null));
			attributeMethodMap.put("NumLoadErrors",isClass.getMethod("getNumLoadErrors", (Class[]) null));
			attributeMethodMap.put("LoadErrors",isClass.getMethod("getLoadErrors", (Class[]) null));
			attributeMethodMap.put("NumLoadWarnings",isClass.getMethod("getNumLoadWarnings", (Class[]) null));
			attributeMethodMap.put("LoadWarnings",isClass.getMethod("getLoadWarnings", (Class[]) null));
			attributeMethodMap.put("NumServicesLoaded",isClass.getMethod("getNumServicesLoaded", (Class[]) null));
			attributeMethodMap.put("LoadStatus", isClass.getMethod("getLoadStatus", (Class[]) null));



		}
		catch (ClassNotFoundException e)
		{
			ISExtLogging.logError(e);
		}
		catch (NoSuchMethodException e)
		{
			ISExtLogging.logError(e);
		}
	}

	public static IsPackage createBean(String objectName)
            throws ISExtDCException {
		try
		{
			ISServer isServer = IntegrationServer.getISServer();
			// Everything after the first "name=" is taken, with 5 being the length of that marker;
			// e.g. "...,port=5555,name=Foo" gives Foo, and without the marker indexOf gives -1 so
			// the cut starts at index 4.
			String pkgName = objectName.substring(objectName.indexOf("name=")+5);
			ISPackage isPackage = isServer.getPackage(pkgName);

			// The new bean subscribes itself to the package's events in its constructor.
			return new IsPackage(isPackage);

		}
		catch (InexistentPackageException e)
		{
			throw packageException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public static String[] getAllAttributeNames()
	{
		// Fills the map first when it holds fewer than 19 entries; the keys come back in hash
		// order, not in insertion order.
		if (attributeMethodMap.size() < 19)
		//	just to verify that we've created an attributeMethodMap before
			createAttributeMethodMap();

		return (String[]) IsPackage.attributeMethodMap.keySet().toArray(new String[0]);
	}

	//
	//	Gets the value for an instance attribute of the wrapped component.
	//
	//
	public Object getAttribute(String attribute) {
		try
		{
			// An attribute name that is not in the map gives null rather than an exception.
			Method attributeMethod = (Method) IsPackage.attributeMethodMap.get(attribute);
			if (attributeMethod == null)
				return null;

			// Calls the getter on this instance; an ISExtDCException thrown by it arrives wrapped
			// in an InvocationTargetException and is logged below.
			return attributeMethod.invoke(this, (Object[]) null);
		}
		catch (Exception e)
		{
			ISExtLogging.logError(e); }
			// Reached after any failure in lookup or invocation, so callers cannot tell a failed
			// getter from an unknown attribute.
			return null;
		}

	public Method getAttributeMethod(String attributeName)
//	This getter function retrieves the attribute method given the attribute name
	{
		// Null for an unknown attribute name.
		return (Method) attributeMethodMap.get(attributeName);
	}

	public String getAttributeMethodName(String attributeName)
//	This getter function retrieves the attribute method name given the attribute name
	{
		// An unknown attribute name makes the map return null, so getName throws
		// NullPointerException.
		return ((Method) attributeMethodMap.get(attributeName)).getName();
	}

	/**
	 * Logs the error and returns, rather than throws, an ISExtDCException carrying the message and
	 * the product, major and minor codes, so callers write "throw packageException(e)".
	 */
	static ISExtDCException packageException(InexistentPackageException e)
	{
		ISExtLogging.logError(e);
		return new ISExtDCException(e.getLocalizedMessage(), e.getProductCode(), e.getMajorCode(), e.getMinorCode());
	}

	public static String getPublisherInfo(String packageName) {
		// Any early exit or failure returns this empty string, so callers get an empty name when
		// the name is null or empty, the package is unknown, or the manifest cannot be read.
		String publisherName = "";
		try {
			if (packageName == null || packageName.length() == 0) {
				return publisherName;
			}

			com.wm.app.b2b.server.Package pkg = PackageManager.getPackage(packageName);
			if (pkg == null) {
				return publisherName;
			}
			File dir = pkg.getStore().getPackageDir();
			// The publisher is read from the manifest.v3 file in the package directory, decoded by
			// XMLCoder as a Values record.
			File man = new File(dir, "manifest.v3");

			// read the publisher information from the manifest
			XMLCoder coder = new XMLCoder();
			Values manValues = (Values) coder.readFromFile(man);
			// Takes the value stored under the publisher key of the decoded manifest.
			publisherName = manValues.getString("publisher");


		} catch (IOException ioex) {
			publisherName = "";
		} catch (Exception e) {
			publisherName = "";
		}
		return publisherName;
	}

}
