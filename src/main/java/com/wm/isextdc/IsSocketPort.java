/*
 * Wraps one Integration Server socket port as a monitorable object whose attributes are read by
 * name through reflection. A static map, shared by every instance, binds thirteen attribute names
 * to getter methods; it is filled on the first construction and reused afterwards. getAttribute
 * looks a name up in that map and invokes the getter on the instance. createBean rebuilds an
 * instance from an object name by matching its "name=" value against the server's socket ports,
 * and object names are built lazily and cached until cleanup.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.SocketPort;

import java.lang.reflect.Method;
import java.util.HashMap;

public class IsSocketPort extends IsPort {
    /**
     * Attribute name to getter Method; static so one map serves all instances, and written only by
     * the synchronized builder.
     */
    private static HashMap attributeMethodMap = new HashMap(19);

    private SocketPort isSocketPort;

    public IsSocketPort(SocketPort isSocketPort) throws ISExtDCException {
        super(isSocketPort);
        this.isSocketPort = isSocketPort;
        // Builds the shared map on first use; later constructions hit the size check and return at
        // once.
        createAttributeMethodMap();
    }

    public boolean getContainsResourceMessage() {
        return false;
    }

    public int getMessageSeverity() {
        return 5;
    }

    public void cleanup() {
        super.cleanup();
        isSocketPort = null;
        objectName = null;
    }

    public String getObjectName() throws ISExtDCException {
        // Computed from the port's system name on first call and cached, so it is built once per
        // instance until cleanup clears it.
        if (objectName == null) {
            objectName = createObjectName(isSocketPort.getSystemName());
        }
        return objectName;
    }

    static public String createObjectName(String socketPortName) throws ISExtDCException {
        // Gives "com.wm.isextdc.IsSocketPort:host=<canonical
        // host>,port=<watt.server.port>,name=<port name>"; name comes last, so createBean can take
        // everything after "name=" as the port name.
        return "com.wm.isextdc.IsSocketPort:host=" + utils.findCanonicalHostName(LocalHostName.getLocalHostName()) + ",port=" + utils.getLocalPortNumber() + ",name=" + socketPortName;
    }

    static synchronized void createAttributeMethodMap() {
        /* this needs to be updated if any attribute method is added or
           is removed. */
        if (attributeMethodMap.size() == 13) {
            return ;
        }
        try {
            // getMethod finds only public methods, so each getter listed must be public on this
            // class or a superclass.
            Class isClass = Class.forName("com.wm.isextdc.IsSocketPort");
            attributeMethodMap.put("ContainsResourceMessage", isClass.getMethod("getContainsResourceMessage",(Class[])null));
            attributeMethodMap.put("MessageSeverity", isClass.getMethod("getMessageSeverity",(Class[])null));
            attributeMethodMap.put("DisplayName", isClass.getMethod("getDisplayName",(Class[])null));
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus",(Class[])null));
            attributeMethodMap.put("LastStatusChange", isClass.getMethod("getLastStatusChange",(Class[])null));
            attributeMethodMap.put("ListenerPort", isClass.getMethod("getListenerPort",(Class[])null));
            attributeMethodMap.put("Package", isClass.getMethod("getPackage",(Class[])null));
            attributeMethodMap.put("Primary", isClass.getMethod("getPrimary",(Class[])null));
            attributeMethodMap.put("DefaultIPAccess", isClass.getMethod("getDefaultIPAccess",(Class[])null));
            attributeMethodMap.put("DefaultSvcAccess", isClass.getMethod("getDefaultSvcAccess",(Class[])null));
            attributeMethodMap.put("IPAccessList", isClass.getMethod("getIPAccessList",(Class[])null));
            attributeMethodMap.put("SvcAccessList", isClass.getMethod("getSvcAccessList",(Class[])null));
            attributeMethodMap.put("SystemName", isClass.getMethod("getSystemName",(Class[])null));
        }
        catch(ClassNotFoundException e) {
            // A missing getter is logged and skips the remaining puts, leaving the map with the
            // entries put so far.
            ISExtLogging.logError(e);
        }
        catch(NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }

    public static IsSocketPort createBean(String objectName) throws ISExtDCException {
        try {
            SocketPort[] socketPorts = IntegrationServer.getISServer().getSocketPorts();
            if (socketPorts == null) {
                return null;
            }
            // For "...,port=5555,name=sock1" this yields "sock1", which must equal a port's system
            // name exactly.
            String socketPortName = objectName.substring(objectName.indexOf("name=") + 5);
            for (int i = 0; i < socketPorts.length; i++) {
                if (socketPorts[i].getSystemName().equals(socketPortName)) {
                    return new IsSocketPort(socketPorts[i]);
                }
            }
            // No port with that name gives null rather than an exception.
            return null;
        }
        catch (ISMException e) {
            // one of the server calls failed; rethrow as an ISExtDCException
            // (the original exception is logged)
            throw utils.isextdcException(e);
        }
    }

    public Method getAttributeMethod(String attributeName) {
        return (Method)(attributeMethodMap.get(attributeName));
    }

    public String getAttributeMethodName(String attributeName) {
        // An unknown name leaves the cast null, so getName throws NullPointerException.
        return ((Method)(attributeMethodMap.get(attributeName))).getName();
    }

    public static String[] getAllAttributeNames() {
        // Rebuilds only when fewer than 11 entries are present; keys come back in HashMap order,
        // not insertion order.
        if (attributeMethodMap.size() < 11) {
            createAttributeMethodMap();
        }
        return (String[])((attributeMethodMap.keySet()).toArray(new String[0]));
    }

    public Object getAttribute(String attribute) {
    
        try {
            Method attributeMethod = (Method)attributeMethodMap.get(attribute);
            // Unknown attribute names yield null without logging.
            if (attributeMethod == null) {
                return null;
            }
            return attributeMethod.invoke(this, (Object[])null);
        }
        catch (Exception e) {
            // Failures of the reflective call, including an exception thrown by the getter, are
            // logged and turn into null.
            ISExtLogging.logError(e);
        }
        return null;
    }
}
