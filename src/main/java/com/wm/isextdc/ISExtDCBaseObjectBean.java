/*
 * Abstract base for monitored object beans. Subclasses report status, last status change, display
 * name and named attributes, expose the method behind an attribute, and define cleanup. The base
 * itself holds only the object name and supplies the class loader used for resource bundles.
 */
package com.wm.isextdc;

import java.lang.reflect.Method;
import java.util.Date;

public abstract class ISExtDCBaseObjectBean {

    protected String objectName;

	/** Object status constants */
	public static final String STATUS_OPERATIONAL 	= "OPERATIONAL";
	public static final String STATUS_FAILED 		= "FAILED";
	public static final String STATUS_INACTIVE 		= "INACTIVE";
	public static final String STATUS_UNKNOWN 		= "UNKNOWN";
	/**
	 * Unlike the four public status constants above, these are package-private, so only classes in
	 * this package can see them.
	 */
	static String STATUS_STARTING = "STARTING";
	static String STATUS_STOPPING = "STOPPING";
	static String STATUS_STOPPED = "STOPPED";
	
	abstract public String getObjectStatus() throws ISExtDCException;
	abstract public Date getLastStatusChange() throws ISExtDCException;
	
	abstract public String getDisplayName() throws ISExtDCException;
	abstract public void setDisplayName(String newName) throws ISExtDCException;
	
	public String getObjectName() throws ISExtDCException {
		return objectName; 
	}
	
	abstract public Method getAttributeMethod(String attributeName);
	abstract public String getAttributeMethodName(String attributeName);
	
	abstract public String getBeanResourceBundleName();
	
	/* Get ClassLoader, to load resource bundles to translate
	* the parameters of the warning/error message.
	*/
	public ClassLoader getBeanResourceBundleLoader() {
	 // getClass() yields the runtime subclass, so bundles resolve through the loader that loaded
	 // that subclass rather than this base class.
	 return getClass().getClassLoader();
	}

	abstract public void cleanup() throws ISExtDCException;
	
	abstract public Object getAttribute(String attributeName);
	
}
