package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISRepoV2;
import com.wm.app.b2b.server.mon.LString;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * Management bean for a version 2 repository server.
 * 
 */
public class IsRepoV2 extends ISExtDCBaseObjectBean {
	/**
	 * Engine object behind this bean. cleanup() sets it to null, so any getter that reads from it
	 * after that throws NullPointerException. Getters that return the values cached in the
	 * constructor keep working.
	 */
	private ISRepoV2 isRepoV2;
    /**
     * One static map is shared by every instance and filled once by createAttributeMethodMap().
     * Its keys are the attribute names that getAttribute() accepts.
     */
    private static HashMap attributeMethodMap = new HashMap(25);
    private String displayName;
    private String systemName;
    private String patchLevel;
    private String productResourceName;
    private String productSuiteName;
    private String vendor;
    private String version;
    private String host;
    private String commandLine;

    /**
     * Built on the first getObjectName() call and then reused for the life of the bean.
     */
    private String objectName = null;

    public IsRepoV2(ISRepoV2 repo) throws ISExtDCException {

        isRepoV2 = repo;
        
        initConstructor();
    }
    
    /**
     * Copies the descriptive values once. Later engine changes to them are not seen, except a
     * display name set through setDisplayName(). Status, port, enabled flag and repository
     * settings are read live on every call.
     */
    private void initConstructor() throws ISExtDCException {
        try {
            displayName = isRepoV2.getDisplayName().toString();
            systemName = isRepoV2.getSystemName();
            
            // Set resource name
            if (isRepoV2.getProductResourceName() == null) {
                // The engine returns no wrapper when there is no value. The field stays null and
                // getValue() is never called on a null wrapper.
                productResourceName = null;
            } else {
                productResourceName = isRepoV2.getProductResourceName().getValue();
            }
            
            // Set suite name
            if (isRepoV2.getProductSuiteName() == null) {
                productSuiteName = null;
            } else {
                productSuiteName = isRepoV2.getProductSuiteName().getValue();
            }
    
            host = isRepoV2.getHost();
            
            // Set Command Line
            if(isRepoV2.getCommandLine() == null) {
                commandLine = null;
            } else {
                commandLine = isRepoV2.getCommandLine().getValue();
            }
    
            patchLevel = isRepoV2.getPatchLevel();
            vendor = isRepoV2.getVendor();
            version = isRepoV2.getVersion();

            // Create the attribute-to-method mapping
            createAttributeMethodMap();
            
        } catch (ISMException e) {
            // ISMException is converted by utils so that callers only handle ISExtDCException.
            throw utils.isextdcException(e);
        }
    }  
    
    /**
     * @return The display name for this repo
     * @mbean.attribute property="true"
     * @mbean.attribute-display-name primary="true" sequence="1"
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return The system name for this repo
     * @mbean.attribute property="true"
     * @mbean.attribute-display-name
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Set the display name for this instance of the repo.
     * 
     * @param displayName
     *            The new display name
     * @throws ISExtDCException
     *             If an error occurs
     */
    public void setDisplayName(String displayName) throws ISExtDCException {
        // The engine is updated first. If it throws, the cached field keeps its old value, so the
        // bean and the engine stay consistent.
        try {
            // We need to update both Java's member variable and the Object that
            // is managed by the IS Engine
            isRepoV2.setDisplayName(new LString(displayName));
            this.displayName = displayName;
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * @return The status of the repo
     * @mbean.attribute primary="true" sequence="9"
     * @mbean.attribute-display-name
     * @mbean.constant name="OPERATIONAL" descriptionKey="repository.operational"
     * @mbean.constant name="OFFLINE" descriptionKey="repository.offline"
     * @mbean.constant name="STOPPED" descriptionKey="repository.stopped"
     */
    public String getObjectStatus() throws ISExtDCException {
        try {
            return isRepoV2.getObjectStatus().toString();
            
        } catch (ISMException e) {
            throw new ISExtDCException(e.getLocalizedMessage(), e.getProductCode(), e.getMajorCode(), e.getMinorCode());
        }
    }
    
    /**
     * @return The product patch level
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getProductPatchLevel() {
        return patchLevel;
    }
    
    /**
     * @return The product vendor
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getProductVendor() {
        return vendor;
    }
    
    /**
     * @return The product version
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getProductVersion() {
        return version;
    }
    
    /**
     * @return The product suite name
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getProductSuiteName() {
        return productSuiteName;
    }
    
    /**
     * @return The product resource name
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getProductResourceName() {
        return productResourceName;
    }

    /**
     * Start the Repo
     * 
     * @throws ISExtDCException
     *             If an error occurs
     * @mbean.operation descriptionKey="start.repo"
     */
    public void start() throws ISExtDCException {
        try {
            isRepoV2.start();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * Restart the Repo
     * 
     * @throws ISExtDCException
     *             If an error occurs
     * @mbean.operation descriptionKey="restart.repo"
     */
    public void restart() throws ISExtDCException {
        try {
            isRepoV2.restart();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * Stop the Repo
     * 
     * @throws ISExtDCException
     *             If an error occurs
     * @mbean.operation descriptionKey="stop.repo"
     */
    public void stop() throws ISExtDCException {
        try {
            isRepoV2.stop();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * @return The command line used to start the Repo
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getCommandLine() {
        return commandLine;
    }
    
    /**
     * @return The host where this Repo was run
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getHostName() {
        return host;
    }
    
    /**
     * @return The port that the Repo was/is listening on
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public int getPort() throws ISExtDCException {
        try {
            return isRepoV2.getServerPort();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * @return Whether the repo is enabled (<code>true</code>) or not (<code>false</code>).
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public boolean isEnabled() {
        // Read live and not wrapped in a try block, unlike the other live getters.
        return isRepoV2.getEnabled();
    }
    
    /**
     * @return resource bundle name 
     **/
    public String getBeanResourceBundleName() {
        return "com.wm.isextdc.resources.IsRepoV2Bundle";
    }
    
    public Date getLastStatusChange() {
        // The engine value is used as milliseconds since the epoch.
        return new Date(isRepoV2.getLastStatusChange());
    }
   
    /**
     * @return The location of the Repository configuration file.
     * @mbean.attribute
     * @mbean.attribute-display-name {%repoconfigpath_attributelabel}
     */
    public String getRepoConfigPath() throws ISExtDCException {
        try { 
            return isRepoV2.getRepoConfigPath();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * @return The driver this repository server is using for its configuration
     *         data repository.
     * @mbean.attribute
     * @mbean.attribute-display-name {%repodbdriver_attributelabel}
     */
    public String getRepoDBDriver() throws ISExtDCException {
        try { 
            return isRepoV2.getRepoDBDriver();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * @return The URL of the configuration data repository for this repository server
     * @mbean.attribute
     * @mbean.attribute-display-name {%repodburl_attributelabel}
     */
    public String getRepoDBUrl() throws ISExtDCException {
        try { 
            return isRepoV2.getRepoDBUrl();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }    
    }

    /**
     * @return The database user this repository server is connected as.
     * @mbean.attribute
     * @mbean.attribute-display-name {%repodbuser_attributelabel}
     */
    public String getRepoDBUser() throws ISExtDCException {
        try { 
            return isRepoV2.getRepoDBUser();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * @return Indicates whether or not this repository server is using the file
     *         system to manage its data
     * @mbean.attribute
     * @mbean.attribute-display-name {%repofilesystembased_attributelabel}
     */
    public boolean isRepoFileSystemBased() throws ISExtDCException {
        try { 
            return isRepoV2.isRepoFileSystemBased();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * @return Indicates if this is the primary server.
     * @mbean.attribute
     * @mbean.attribute-display-name {%primaryserver_attributelabel}
     */
    public boolean isPrimaryServer() throws ISExtDCException {
        try { 
            return isRepoV2.isPrimaryServer();
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    
    /**
     * @return Whether or not this object has a message resource to display
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public boolean getContainsResourceMessage() {
        // Always false, so this bean never reports a resource message.
        return false;
    }
    
    /**
     * @return The severity that the UI should use
     * @mbean.attribute
     * @mbean.attribute-display-name
     * @mbean.constant value="0" name="SEVERITY_CONFIGURATION" descriptionKey=""
     * @mbean.constant value="1" name="SEVERITY_FATAL" descriptionKey=""
     * @mbean.constant value="2" name="SEVERITY_ERROR" descriptionKey=""
     * @mbean.constant value="3" name="SEVERITY_WARN" descriptionKey=""
     * @mbean.constant value="4" name="SEVERITY_INFO" descriptionKey=""
     * @mbean.constant value="5" name="SEVERITY_DEBUG" descriptionKey=""
     */
    public int getMessageSeverity() {
        // Always 5, which is SEVERITY_DEBUG in the constant list above.
        return 5;
    }
    
    /**
     * Builds the object name of the bean for a repo.
     * 
     * @param repoName
     *            System name of the repo
     * @return Object name
     */
    public static String createObjectName(String repoName) {
        // creatBean() parses this format back by taking everything after "name=". For example,
        // "com.wm.isextdc.IsRepoV2:name=repo1" gives "repo1".
        return "com.wm.isextdc.IsRepoV2:name=" + repoName;
    }
    
    /**
     * Finds the repo named in the object name and wraps it in a bean.
     * 
     * @return IsRepoV2 object, or null if no repo matches
     */
    public static IsRepoV2 creatBean(String objectName) throws ISExtDCException {
        // Looks up the repo list from the server on every call. Nothing is cached between calls.
        try {
            // Get all of the Repos 
            ISRepoV2[] repoList = IntegrationServer.getISServer().getRepoV2Servers();
            
            // Check for null
            if (repoList == null) {
                // No repo list is treated the same as no match: null is returned.
                return null;
            }
            
            // Parse out the repo name
            String repoServerName = objectName.substring(objectName.indexOf("name=") + 5);
            
            // Find the match for this repo
            for (int i = 0; i < repoList.length; i++) {
                // Exact, case-sensitive match on system name. The first matching repo wins.
                if(repoList[i].getSystemName().equals(repoServerName)) {
                    return new IsRepoV2(repoList[i]);
                }
            }
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
        
        // Reached when no repo has the parsed name.
        return null;
    }
    
    public String getObjectName() throws ISExtDCException {
        try {
            // The name comes from the engine's system name at first use, not from the systemName
            // field.
            if (objectName == null) objectName = IsRepoV2.createObjectName(isRepoV2.getSystemName());
            
            return objectName;
        } catch (ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    public void cleanup() throws ISExtDCException {
        isRepoV2 = null;
    }

    public Method getAttributeMethod(String attributeName) {
        return (Method) attributeMethodMap.get(attributeName);
    }

    public String getAttributeMethodName(String attributeName) {
        // An unknown name has no entry, so getName() is called on null and throws
        // NullPointerException. getAttributeMethod() returns null instead.
        return ((Method) attributeMethodMap.get(attributeName)).getName();
    }

    public static String[] getAllAttributeNames() {
        // The static map may still be empty if no instance has been constructed yet, so it is
        // filled before its keys are listed.
        if (attributeMethodMap.size() < 16) createAttributeMethodMap();
        
        // Keys come out in HashMap order, not in the order they were added.
        return (String[]) attributeMethodMap.keySet().toArray(new String[0]);
    }
    
    /**
     * When called, this method dynamically invokes and returns the return value of
     * this object's method associated with "attribute" name.
     * 
     * @param attribute
     *            The name of the attribute whose method needs to be invoked
     * @return The return vale of the method associated with attribute
     */
    public Object getAttribute(String attribute) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attribute);
            // Unknown attribute names give null without logging.
            if (attributeMethod == null) return null;

            // A null argument array means the getter is called with no arguments. Anything the
            // getter throws arrives wrapped in InvocationTargetException and is caught below.
            return attributeMethod.invoke(this, null);
        } catch (Exception e) {
            // After logging, null is returned. A null result can therefore mean an unknown name, a
            // failed getter, or a getter that returned null.
            ISExtLogging.logError(e);
        }
        return null;
    }
    
    /**
     * Maps each attribute name to its getter method; does nothing once the
     * map is filled.
     *  
     */
    static synchronized void createAttributeMethodMap() {
        try {
            // 21 is the number of put calls below, and it must be changed when a getter is added.
            // If a lookup fails partway, the map stays partial and later calls run again,
            // overwriting the same keys.
            if (attributeMethodMap.size() == 21) return;
            
            Class isClass = Class.forName("com.wm.isextdc.IsRepoV2");
            attributeMethodMap.put("ContainsResourceMessage", isClass.getMethod("getContainsResourceMessage", null));
            attributeMethodMap.put("MessageSeverity", isClass.getMethod("getMessageSeverity", null));
            attributeMethodMap.put("DisplayName", isClass.getMethod("getDisplayName", null));
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", null));
            attributeMethodMap.put("LastStatusChange", isClass.getMethod("getLastStatusChange", null));
            attributeMethodMap.put("SystemName", isClass.getMethod("getSystemName", null));
            attributeMethodMap.put("ProductPatchLevel", isClass.getMethod("getProductPatchLevel", null));
            attributeMethodMap.put("ProductVendor", isClass.getMethod("getProductVendor", null));
            attributeMethodMap.put("ProductVersion", isClass.getMethod("getProductVersion", null));
            attributeMethodMap.put("ProductSuiteName", isClass.getMethod("getProductSuiteName", null));
            attributeMethodMap.put("ProductResourceName", isClass.getMethod("getProductResourceName", null));
            attributeMethodMap.put("CommandLine", isClass.getMethod("getCommandLine", null));          
            attributeMethodMap.put("HostName", isClass.getMethod("getHostName", null));
            attributeMethodMap.put("RepoConfigPath", isClass.getMethod("getRepoConfigPath", null));
            attributeMethodMap.put("RepoDBUser", isClass.getMethod("getRepoDBUser", null));
            attributeMethodMap.put("RepoDBDriver", isClass.getMethod("getRepoDBDriver", null));
            attributeMethodMap.put("RepoDBUrl", isClass.getMethod("getRepoDBUrl", null));
            attributeMethodMap.put("RepoFileSystemBased", isClass.getMethod("isRepoFileSystemBased", null));
            attributeMethodMap.put("PrimaryServer", isClass.getMethod("isPrimaryServer", null));
            attributeMethodMap.put("Port", isClass.getMethod("getPort", null));
            attributeMethodMap.put("Enabled", isClass.getMethod("isEnabled", null));
        } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }
}
