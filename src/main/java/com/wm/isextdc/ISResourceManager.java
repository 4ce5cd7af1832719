/*
 * Keeps one process-wide registry of monitored objects, keyed by object name, and of registered
 * packages, keyed by package name with their PackageInformation. A package's monitorable class
 * types decide which objects belong to it. Each object name is mapped to a class type through
 * utils.getObjectClassType and matched against those types, both when looking up an object's
 * package and when a package is unregistered. The maps are static but are created by the private
 * constructor, so they exist only once an instance has been obtained through one of the two
 * factory methods.
 */
package com.wm.isextdc;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class ISResourceManager {

	private static Hashtable monitoredComponentMap;

	private static Hashtable registeredPackageMap; 
	
	private static ISResourceManager resourceManager = null;

	private ISResourceManager() {
		monitoredComponentMap 	= new Hashtable(20);
		registeredPackageMap 	= new Hashtable(5);
	}

	/**
	 * Behaves the same as getResourceManager: it returns the existing instance if there is one,
	 * otherwise builds it, which also replaces both static maps with new empty ones.
	 */
	public static synchronized ISResourceManager createISResourceManager() {
		if (resourceManager != null)
			return resourceManager;//should we throw exception
		
		resourceManager =  new ISResourceManager();
		return resourceManager;
	}
	public static synchronized ISResourceManager getResourceManager() {
		if (resourceManager == null) {
			resourceManager = new ISResourceManager();
		}
		return resourceManager;
	}

	
	
	public void registerPackage(String packageName, PackageInformation packageInformation) {
		registeredPackageMap.put(packageName, packageInformation);
		ISExtLogging.logVerbose("Register Package "+packageName);
	}
	
	/**
	 * 
	 * @param objectName
	 * @return name of the registered package monitoring the object's class type, or null
	 */
	public String getPackageNameObjectNameBelong2(String objectName ) {
		// Scans packages in the Hashtable's unspecified order and returns the first whose class
		// types contain the object's type, so if two packages claim the same type either may be
		// returned.
		Iterator pkgIter= registeredPackageMap.keySet().iterator();
		while (pkgIter.hasNext())
		{
			String packageName = (String)pkgIter.next();
			Collection allMonitorableObjectClasses =  ((PackageInformation)registeredPackageMap.get(packageName)).getAllMonitorableClassTypes();
			if(allMonitorableObjectClasses.contains(utils.getObjectClassType(objectName)))
				return packageName;
		}
		return null;
	}
	
	public String getGetAttributesMethodFolderName (String packageName)
	{
		if(registeredPackageMap.containsKey(packageName))
			return ((PackageInformation)registeredPackageMap.get(packageName)).getGetAttributesMethodFolderName();
		return null;
	}
	
	public String getGetModelMethodFolderName (String packageName)
	{
		if(registeredPackageMap.containsKey(packageName))
			return ((PackageInformation)registeredPackageMap.get(packageName)).getGetModelMethodFolderName();
		return null;
	}
	
	public void unregisterPackage(String packageName) throws ISExtDCException {
        ISExtLogging.logVerbose("unregisterPackage "+packageName + " and its registered services");

		// Removing the package entry first means an unknown name does nothing. For a known
		// package, every monitored object whose class type it lists is removed through the key-set
		// iterator, which removes it from monitoredComponentMap itself, and that object's cleanup
		// is then called.
		PackageInformation packageInformation=(PackageInformation)registeredPackageMap.remove(packageName);
		Collection classTypes =null;
		if(packageInformation !=null)
		{
			classTypes = packageInformation.getAllMonitorableClassTypes();
			//Remove all objects belong to this package;
			Set objectNameSet = monitoredComponentMap.keySet();
			Iterator iter = objectNameSet.iterator();
			while(iter.hasNext()) {
				String objectName = (String)iter.next();
				if(classTypes.contains(utils.getObjectClassType(objectName))){
					ISExtDCBaseObjectBean removedObjInstance = (ISExtDCBaseObjectBean)monitoredComponentMap.get(objectName);
					iter.remove();
					removedObjInstance.cleanup();
			    }
			}
			packageInformation.cleanup();
		}
	}
	public void registerObject(String objectName,Object objectBean) {
		monitoredComponentMap.put(objectName, objectBean);
	}
	public Object unregisterObject(String objectName ) {
		return monitoredComponentMap.remove(objectName);
	}
	public Object getRegisteredObjectInstance(String objectName) {
				return monitoredComponentMap.get(objectName);
	}
	/**
	 * Searches map values, not keys, so this checks the bean object itself rather than its name.
	 */
	public boolean isRegisteredObject(Object objectBean) {
		return monitoredComponentMap.contains(objectBean);
	}

	public boolean isRegisteredObjectName(String objectName){
		if(objectName ==null)
			return false;
		return monitoredComponentMap.containsKey(objectName);
	}

	public String getMethodNameForGetAttribues(String packageName) {
			if(registeredPackageMap.containsKey(packageName))
				return ((PackageInformation)registeredPackageMap.get(packageName)).getGetAttributesMethodName();
			return null;
	}

	public String getMethodNameForGetModel(String packageName) {
		if(registeredPackageMap.containsKey(packageName))
			return ((PackageInformation)registeredPackageMap.get(packageName)).getGetModelMethodName();
		return null;
	}
	void cleanup() throws ISExtDCException{
		monitoredComponentMap.clear();

		Iterator pkgIter= registeredPackageMap.keySet().iterator();
		while (pkgIter.hasNext())
		{
			String packageName = (String)pkgIter.next();
			PackageInformation packageInformation =((PackageInformation)registeredPackageMap.get(packageName));
			packageInformation.cleanup();
		}
		registeredPackageMap.clear();
		// Clearing the singleton reference makes the next factory call build a fresh instance with
		// new maps.
		resourceManager =null;
	}
	
	public Hashtable getRegisteredPackageMap () {
		return registeredPackageMap;
	}
}
