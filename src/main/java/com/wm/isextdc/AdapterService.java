/*
 * Represents one adapter service of an integration server package as a manageable bean, named by
 * an object name built from the local host, port, package and service system name. Attribute
 * values are read through reflection: a static map shared by every instance ties attribute names
 * to no-argument getters, is filled under a class lock, and getAttribute calls the mapped getter
 * on the instance. createAdapterBean reverses createObjectName by parsing the package and service
 * out of the name and looking the service up in the server.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.ISService;
import com.wm.app.b2b.server.mon.InexistentPackageException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <code>AdapterService</code> is a placeholder object for an Adapter Service in
 * an integration server. The adapter service is a service of a webMethods
 * Integration Server that does the particular function of service of a type of
 * adapter
 */
public class AdapterService extends IsService {

	/**
	 * Shared by all instances; keys are attribute names and values are public getters of this
	 * class, so one map serves every bean.
	 */
	private static HashMap attributeMethodMap = new HashMap(20);
	private ResourceBundle bundle = ResourceBundle.getBundle(
			getBeanResourceBundleName(), Locale.getDefault(),
			getBeanResourceBundleLoader());

	protected boolean webServiceFlag = false;

	public AdapterService(ISService service, String packageName)
			throws ISExtDCException {
		super(service, packageName);
		createAttributeMethodMap();
	}

	public String getObjectName() throws ISExtDCException {
		// Built on first call and cached in the inherited field, so host and port are resolved
		// only once per bean.
		if (objectName == null) {
			objectName = AdapterService.createObjectName(packageName, service
					.getSystemName());
		}
		return objectName;
	}

	public boolean getWebService() {
		return this.webServiceFlag;
	}

	public void setWebService(boolean flag) {
		this.webServiceFlag = flag;
	}

	static AdapterService createAdapterBean(String objectName)
			throws ISExtDCException {
		AdapterService rslt = null;

		try {
			ISServer server = IntegrationServer.getISServer();
			// Expects the layout made by createObjectName, e.g. "...,pkg=P,svc=a:b" gives
			// pkgAndSvc "pkg=P,svc=a:b", pkgName "P" (up to the first comma) and svcName "a:b"
			// (everything after "svc=").
			String pkgAndSvc = objectName.substring(objectName.indexOf("pkg="));
			String pkgName = pkgAndSvc.substring("pkg=".length(), pkgAndSvc.indexOf(","));
			String svcName = pkgAndSvc.substring(pkgAndSvc.indexOf("svc=")
					+ "svc=".length());
			ISPackage pkg = server.getPackage(pkgName);
			ISService[] services = (ISService[]) pkg.getServices();
			// Matches on the service system name; the first match wins.
			for (int n = 0; n < services.length; n++) {
				if (services[n].getSystemName().equals(svcName)) {
					rslt = new AdapterService(services[n], pkgName);
					break;
				}
			}
		} catch (InexistentPackageException e) {
			throw IsPackage.packageException(e);
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}

		// Null when no service in the package has that system name.
		return rslt;
	}

	public static String createObjectName(String packageName,
			String adapterServiceName) throws ISExtDCException {
		return "com.wm.isextdc.AdapterService:" + "host="
				+ LocalHostName.getLocalHostName() + ",port=" + utils.getLocalPortNumber()
				+ ",pkg=" + packageName + ",svc=" + adapterServiceName;
		
	}

	/**
	 * Maps each manageable attribute name to its getter method.
	 */
	static synchronized void createAttributeMethodMap() {
		try {
			// Seventeen entries are put below, so a fully built map is not rebuilt when later
			// constructors call this.
			if (attributeMethodMap.size() == 17) return;
			// getMethod also finds public getters inherited from the superclasses.
			Class isClass = Class.forName("com.wm.isextdc.AdapterService");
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
			attributeMethodMap.put("Stateless", isClass.getMethod(
					"getStateless", (Class[]) null));
			attributeMethodMap.put("CurrentlyRunning", isClass.getMethod(
					"getCurrentlyRunning", (Class[]) null));
			attributeMethodMap.put("CumulativeRunTime", isClass.getMethod(
					"getCulmulativeRunTime", (Class[]) null));
			attributeMethodMap.put("CachingExpiration", isClass.getMethod(
					"getCachingExpiration", (Class[]) null));
			attributeMethodMap.put("Count", isClass
					.getMethod("getCount", (Class[]) null));
			attributeMethodMap.put("RetryCount", isClass.getMethod(
					"getRetryCount", (Class[]) null));
			attributeMethodMap.put("ErrorCount", isClass.getMethod(
					"getErrorCount", (Class[]) null));
			attributeMethodMap.put("PrefetchActivate", isClass.getMethod(
					"getPrefetchActivate", (Class[]) null));
			attributeMethodMap.put("CachingPrefetch", isClass.getMethod(
					"getCachingPrefetch", (Class[]) null));
			attributeMethodMap.put("Caching", isClass
					.getMethod("getCaching", (Class[]) null));
			attributeMethodMap.put("EnforceInternalACL", isClass.getMethod(
					"getEnforceInternalACL", (Class[]) null));
			attributeMethodMap.put("WebService", isClass.getMethod(
					"getWebService", (Class[]) null));
		} catch (ClassNotFoundException ex) {
			// Failures are only logged; entries put before the failure stay, the map stays under
			// seventeen entries, and the next call fills it again.
			ISExtLogging.logError(ex);
		} catch (NoSuchMethodException ex) {
			ISExtLogging.logError(ex);
		}
	}

	public Method getAttributeMethod(String name) {
		return (Method) attributeMethodMap.get(name);
	}

	public String getAttributeMethodName(String name) {
		// An unknown name makes get return null, so getName throws NullPointerException here.
		return ((Method) attributeMethodMap.get(name)).getName();
	}

	public static String[] getAllAttributeNames() {
		if (attributeMethodMap.size() < 15) {
			createAttributeMethodMap();
		}
		// Order follows HashMap iteration, not the order the entries were put.
		return (String[]) attributeMethodMap.keySet().toArray(
				new String[0]);
	}

	public Object getAttribute(String attribute) {
		Object obj = null;
		try {
			Method m = (Method) attributeMethodMap.get(attribute);
			// Unknown attribute names give null, just as a getter that throws does.
			if (m == null)
				return null;
			// Invoked on this instance with no arguments, since every mapped getter takes none.
			obj = m.invoke(this, (Object[]) null);
		} catch (Exception err) {
			return null;
		}
		return obj;
	}
}
