package com.wm.isextdc;

import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.mon.EMailPort;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.InexistentPortException;
import com.wm.data.IData;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * This class represents an Instance of Mail Port.
 */
public class IsEmailPort extends IsPort {
     /**
      * Shared by all instances and filled with 24 entries. Several of them name getters not
      * declared in this class, which getMethod finds among inherited public methods.
      */
     private static HashMap attributeMethodMap = new HashMap(30);
     private EMailPort isEMailPort;

     /**
      * The port goes to the superclass and is also kept here as an EMailPort for the mail-specific
      * getters.
      */
     public IsEmailPort(EMailPort isEMailPort)  throws ISExtDCException {
         super(isEMailPort);
         this.isEMailPort = isEMailPort;
         createAttributeMethodMap();
    }

    /**
     * Get the check interval.
     * @return            The check interval
     * @exception ISExtDCException    is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public int getCheckInterval() throws ISExtDCException {
        // Every getter below catches InexistentPortException before the general ISMException, so a
        // missing port goes through portException rather than the generic conversion.
        try {
            return isEMailPort.getCheckInterval();
        }
        catch(InexistentPortException e) {
            throw portException(e);
        }
        catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    /**
     * Get the logout after each check setting.
     * @return         The status of logout after each check.
     * @exception ISExtDCException is thrown if the specified port does not
     *                             exist, or if any other problem occurs.
     */

    public boolean getLogoutAfterEachCheck() throws ISExtDCException {
        try {
            return isEMailPort.getLogoutAfterEachCheck();
        }
        catch(InexistentPortException e) {
            throw portException(e);
        }
        catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Get the run as setting.
     * @return         The run as setting
     * @exception ISExtDCException is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public String getRunAs() throws ISExtDCException {
        try {
            return isEMailPort.getRunAs();
        }
        catch(InexistentPortException e) {
            throw portException(e);
        }
        catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Get the requires auth setting.
     * @return            The status of the requires auth
     * @exception ISExtDCException   is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */

    public boolean getRequiresAuth() throws ISExtDCException {
        try {
            return isEMailPort.getRequiresAuth();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Get the global service.
     * @return            The global service.
     * @exception ISExtDCException  is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public String  getGlobalService() throws ISExtDCException {
        try {
            return isEMailPort.getGlobalService().getValue();
        }
        catch(InexistentPortException e) {
            throw portException(e);
        }
        catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Get the default service.
     * @return            The default service.
     * @exception ISExtDCException  is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public String getDefaultService() throws ISExtDCException {
        try {
            return isEMailPort.getDefaultService().getValue() ;
        } catch(InexistentPortException e) {
            throw portException(e);
       } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Get the number of threads.
     * @return            The number of threads.
     * @exception ISExtDCException    is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public int getNumThreads() throws ISExtDCException {
        try {
            return isEMailPort.getNumThreads();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Gets the delete valid message setting.
     *
     * @return            The status of the delete valid message setting.
     * @exception ISExtDCException   is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public boolean getDeleteValidMsg() throws ISExtDCException {
        try {
            return isEMailPort.getDeleteValidMsg();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }
     /**
     * Gets the delete invalid message setting.
     *
     * @return            The status of the delete invalid message setting.
     * @exception ISExtDCException    is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */

    public boolean getDeleteInvalidMsg() throws ISExtDCException {
        try {
            return isEMailPort.getDeleteInvalidMsg();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }
    /**
     * Gets the reply e-mail on error  setting.
     *
     * @return            The reply e-mail on error setting.
     * @exception ISExtDCException   is thrown if the specified port does not
     *                                exist, or if any other problem occurs.
     */
    public boolean getSendReplyEmailOnError() throws ISExtDCException {
        try {
            return isEMailPort.getSendReplyEmailOnError();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

     /**
     * Gets the reply e-mail with output  setting.
     *
     * @return            The reply e-mail with output  setting.
     * @exception ISExtDCException is thrown if the specified port does not
     *                             exist, or if any other problem occurs.
     */

    public boolean getSendReplyEmailWithOutput() throws ISExtDCException {
        try {
            return isEMailPort.getSendReplyEmailWithOutput();
        } catch(InexistentPortException e) {
            throw portException(e);
        } catch(ISMException e) {
            throw utils.isextdcException(e);
        }
    }

    /**
     * Gets manifest properties for this instance type
     *
     * @return            The manifest properties for this instance type.
     */

    public IData getManifestProperties() throws ISExtDCException {
        // Reads the manifest of the WmISExtDC package, whichever port this bean represents.
        return  PackageManager.getPackage("WmISExtDC").getManifest().getProperties();
    }

    /**
     * Runs the superclass cleanup first, then drops the port reference and the cached object name.
     */
    public void cleanup() {
        super.cleanup();
        isEMailPort = null;
        objectName = null;
    }

    /**
     * Built on first use and cached until cleanup.
     */
    public String getObjectName() throws ISExtDCException {
        if(objectName == null) {
            objectName = createObjectName(isEMailPort.getSystemName());
        }

        return objectName;
    }
    public boolean getContainsResourceMessage() {
        return false ;
    }
    public int getMessageSeverity() {
        return 5;
    }

    /**
     * Returns the full object name of the e-mail port.
     *
     * @param  emailPortName The name of the e-mail port
     * @return          The full name of the object.
     */
    public static String createObjectName(String emailPortName) throws ISExtDCException {
        // For port "mail1" on host "myhost" at port 5555 this gives
        // "com.wm.isextdc.IsEmailPort:host=myhost,port=5555,name=mail1". The name comes last, so
        // createBean can take everything after "name=".
        return "com.wm.isextdc.IsEmailPort" + ":"
            + "host="
            + utils.findCanonicalHostName(LocalHostName.getLocalHostName())
            + ","
            + "port="
            + utils.getLocalPortNumber()
            + ","
            + "name="
            + emailPortName;
    }
    static synchronized void createAttributeMethodMap() {
        // 24 is the number of entries put below. A table left partial by a failed lookup is
        // smaller and is filled again on the next call.
        if (attributeMethodMap.size() == 24) {
            return;
        }

        // A lookup that throws stops the fill, and the entries already put stay in the map.
        try {
            Class isClass = Class.forName("com.wm.isextdc.IsEmailPort");
            attributeMethodMap.put("ContainsResourceMessage", isClass.getMethod("getContainsResourceMessage", (Class[]) null));
            attributeMethodMap.put("MessageSeverity", isClass.getMethod("getMessageSeverity", (Class[]) null));
            attributeMethodMap.put("DisplayName", isClass.getMethod("getDisplayName", (Class[]) null));
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", (Class[]) null));
            attributeMethodMap.put("LastStatusChange", isClass.getMethod("getLastStatusChange", (Class[]) null));

            attributeMethodMap.put("ListenerPort", isClass.getMethod("getListenerPort", (Class[]) null));
            attributeMethodMap.put("Package", isClass.getMethod("getPackage", (Class[]) null));
            attributeMethodMap.put("Primary", isClass.getMethod("getPrimary", (Class[]) null));
            attributeMethodMap.put("DefaultIPAccess", isClass.getMethod("getDefaultIPAccess", (Class[]) null));
            attributeMethodMap.put("DefaultSvcAccess", isClass.getMethod("getDefaultSvcAccess", (Class[]) null));
            attributeMethodMap.put("IPAccessList", isClass.getMethod("getIPAccessList", (Class[]) null));
            attributeMethodMap.put("SvcAccessList", isClass.getMethod("getSvcAccessList", (Class[]) null));

            attributeMethodMap.put("SystemName", isClass.getMethod("getSystemName", (Class[]) null));
            attributeMethodMap.put("CheckInterval", isClass.getMethod("getCheckInterval", (Class[]) null));
            attributeMethodMap.put("LogoutAfterEachCheck", isClass.getMethod("getLogoutAfterEachCheck", (Class[]) null));
            attributeMethodMap.put("RunAs", isClass.getMethod("getRunAs", (Class[]) null));
            attributeMethodMap.put("RequiresAuth", isClass.getMethod("getRequiresAuth", (Class[]) null));

            attributeMethodMap.put("GlobalService", isClass.getMethod("getGlobalService", (Class[]) null));
            attributeMethodMap.put("DefaultService", isClass.getMethod("getDefaultService", (Class[]) null));
            attributeMethodMap.put("NumThreads", isClass.getMethod("getNumThreads", (Class[]) null));
            attributeMethodMap.put("DeleteValidMsg", isClass.getMethod("getDeleteValidMsg", (Class[]) null));
            attributeMethodMap.put("DeleteInvalidMsg", isClass.getMethod("getDeleteInvalidMsg", (Class[]) null));
            attributeMethodMap.put("SendReplyEmailOnError", isClass.getMethod("getSendReplyEmailOnError", (Class[]) null));
            attributeMethodMap.put("SendReplyEmailWithOutput", isClass.getMethod("getSendReplyEmailWithOutput", (Class[]) null));

        } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }

    /**
     * Returns null when the server lists no e-mail ports or none has the parsed name. "name=" is 5
     * characters long, so "...,name=mail1" yields "mail1".
     */
    static IsEmailPort createBean(String objectName) throws ISExtDCException {
        try {
            EMailPort [] emailPorts = IntegrationServer.getISServer().getEMailPorts();
            if(emailPorts == null) {
                return null ;
            }
            String emailPortName= objectName.substring(objectName.indexOf("name=") + 5);
            for(int i =0 ; i < emailPorts.length; i++){
                // The match is exact and case-sensitive, and the first port with that system name
                // is used.
                if(emailPorts[i].getSystemName().equals(emailPortName)) {
                     return new IsEmailPort(emailPorts[i]);
                }
            }
            return null;
        } catch(ISMException e) {
             throw utils.isextdcException(e);
        }

    }

    public Method getAttributeMethod(String attributeName) {

        return (Method) attributeMethodMap.get(attributeName);
    }

    public String getAttributeMethodName(String attributeName) {

        // An unknown name throws NullPointerException here, whereas getAttributeMethod returns
        // null.
        return ((Method) attributeMethodMap.get(attributeName)).getName();
    }

    public static String[] getAllAttributeNames() {
        // Builds the table when it holds fewer than 22 entries. Keys come back in HashMap order,
        // not in the order they were put.
        if(attributeMethodMap.size() < 22) {
            createAttributeMethodMap();
        }
        return (String[]) attributeMethodMap.keySet().toArray(new String[] {});
    }

    /**
     * An unknown name gives null. So does any failure of the reflective getter, after logging,
     * which means an ISExtDCException thrown by a getter reaches the caller only as null.
     */
    public Object getAttribute(String attribute) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attribute);
            if (attributeMethod == null) {
                return null;
            }
            return attributeMethod.invoke(this, (Object[]) null);
        } catch(Exception e) {
            ISExtLogging.logError(e);
            return null;
        }
    }

}
