/*
 * Wraps the server's broker communication info as a single monitored bean for the broker
 * transport. The private constructor reads display name, client IDs, broker host, broker name and
 * client group once from ISBrokerCommInfo, while status, connection and document counts are read
 * live on each call. Attributes are exposed by name through a static map from attribute name to
 * getter Method, so getAttribute turns a name into a reflective call on this instance. cleanup
 * clears that map and the singleton reference, so the next create call builds a new instance and
 * refills the map.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.LString;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

public class IsBrokerTransport extends ISExtDCBaseObjectBean {

	/**
	 * Shared by all instances; filled with twelve entries by createAttributeMethodMap and emptied
	 * by cleanup.
	 */
	private static HashMap attributeMethodMap=new HashMap(15);
	private static IsBrokerTransport isBrokerTransport = null;
	private ISBrokerCommInfo brokerComm = null;
	private String displayName = null;
	private String hostname=null;
	private String host=null;
	private String port=null;
	private String brokerName=null;
	private String clientGroup=null;
	private String clientIDs[]=null;

	private IsBrokerTransport() throws ISExtDCException {
	 super();
      try{
	    this.brokerComm= ISBrokerCommInfo.create();
		IsBrokerTransport.createAttributeMethodMap();
		this.displayName = this.brokerComm.getDisplayName().toString();
			this.clientIDs=this.brokerComm.getClientIDs();
		this.hostname=brokerComm.getBrokerHost();
			int index=this.hostname.indexOf(':');
			// a broker host given without a port has no ":port" part
			this.host=utils.findCanonicalHostName(index == -1 ? this.hostname : this.hostname.substring(0,index));
			this.port=index == -1 ? null : this.hostname.substring(index+1, this.hostname.length());
			this.hostname=index == -1 ? this.host : this.host+":"+this.port;
	    this.brokerName=this.brokerComm.getBrokerName();
	    this.clientGroup=this.brokerComm.getClientGroup();
	  } catch(ISMException e)
      {
		  throw utils.isextdcException(e);
      }
	}

	/**
	 * Returns the cached instance, building it on first use; a constructor failure propagates as
	 * ISExtDCException and leaves the cache null.
	 */
	static IsBrokerTransport create() throws ISExtDCException {
		if(isBrokerTransport ==null)
		   isBrokerTransport = new IsBrokerTransport();
		return isBrokerTransport;
	}
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	public String getDisplayName() {
       return this.displayName;
    }

	public void setDisplayName(String newName) throws ISExtDCException {
		try {
			this.brokerComm.setDisplayName(new LString(newName));
			// The cached name changes only after the broker call succeeds, so a failed rename
			// keeps the old value.
			this.displayName = newName;
		  } catch (ISMException e){
			throw  utils.isextdcException(e);
		  }
	}

	public String getObjectStatus() throws ISExtDCException {
       try {
	     return this.brokerComm.getObjectStatus();
         } catch(ISMException e) {
		    throw utils.isextdcException(e);
	     }
	}

	public Date getLastStatusChange() throws ISExtDCException {
	   try {
	     return new Date(this.brokerComm.getLastStatusChange());
	     } catch(ISMException e)
	     {
		  throw utils.isextdcException(e);
	     }
	}
	public String getBrokerHost() {
	     return this.hostname;
	}
	public String getBrokerName() {
	     return this.brokerName;
	}
	// Fetch the updated list of clients
	public String[] getClientIDs() throws ISExtDCException
	{
		try {
			// Unlike the other cached fields, the client list is refreshed from the broker on
			// every call and the field is updated to match.
			this.clientIDs=this.brokerComm.getClientIDs();
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
        return this.clientIDs;
    }
	
	public boolean getConnected() throws ISExtDCException
	{
	    try {
		   return this.brokerComm.isConnected();
		} catch (ISMException e) {
		   throw utils.isextdcException(e);
		}
	}
	
	public long getNumDocsSent()
	{
	    return this.brokerComm.getNumDocsSent();
	}
	
	public long getNumDocsRecv()
	{
	    return this.brokerComm.getNumDocsRecv();
	}
	public String getObjectName() throws ISExtDCException {
		try {
		   // Built once and cached; it uses the broker host as the broker reports it, not the
		   // canonical hostname worked out in the constructor.
		   if(objectName==null)
			   objectName = createObjectName(this.brokerComm.getBrokerName(),this.brokerComm.getBrokerHost());
		   return objectName;
        } catch (ISMException e) {
         throw utils.isextdcException(e);
		}
	}
	
	public boolean getContainsResourceMessage(){
		return false;
	}
	public int getMessageSeverity(){
		return 5;
	}
	
	public String getBeanResourceBundleName(){

		return null;
	}

	public static String createObjectName(String brokerName , String brokerHostPort) throws ISExtDCException {

		// Produces a name such as com.wm.isextdc.IsBrokerTransport:host=<canonical local
		// host>,port=<local port>,name=<brokerName>@<brokerHostPort>, so the name carries both
		// this server's address and the broker's.
		return "com.wm.isextdc.IsBrokerTransport"+":host="+
		utils.findCanonicalHostName(LocalHostName.getLocalHostName())+
		",port="+utils.getLocalPortNumber()+
		",name="+brokerName+"@"+brokerHostPort;
	}
	
	static synchronized void createAttributeMethodMap() {
		
		try
		{
			// Twelve is the number of entries put below, so a full map is not rebuilt; a partly
			// filled map is refilled, with put replacing existing entries.
			if (attributeMethodMap.size()==12) {
			     return;
			   }
			Class isClass = Class.forName("com.wm.isextdc.IsBrokerTransport");
			attributeMethodMap.put("ContainsResourceMessage",isClass.getMethod("getContainsResourceMessage", (Class[])null));
			attributeMethodMap.put("MessageSeverity",isClass.getMethod("getMessageSeverity", (Class[])null));
			attributeMethodMap.put("DisplayName",isClass.getMethod("getDisplayName", (Class[])null));
			attributeMethodMap.put("ObjectStatus",isClass.getMethod("getObjectStatus", (Class[])null));
			attributeMethodMap.put("LastStatusChange",isClass.getMethod("getLastStatusChange", (Class[])null));
			attributeMethodMap.put("BrokerHost",isClass.getMethod("getBrokerHost", (Class[])null));
			attributeMethodMap.put("BrokerName",isClass.getMethod("getBrokerName", (Class[])null));
			attributeMethodMap.put("ClientGroup",isClass.getMethod("getClientGroup", (Class[])null));
		    attributeMethodMap.put("ClientIDs",isClass.getMethod("getClientIDs", (Class[])null));
			attributeMethodMap.put("Connected",isClass.getMethod("getConnected", (Class[])null));
			attributeMethodMap.put("NumDocsSent",isClass.getMethod("getNumDocsSent", (Class[])null));
			attributeMethodMap.put("NumDocsRecv",isClass.getMethod("getNumDocsRecv", (Class[])null));
		} catch (ClassNotFoundException e) {
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			ISExtLogging.logError(e);		
		}
	}

    public String getClientGroup(){
    	return clientGroup;
    }
	public void cleanup() throws ISExtDCException {
		IsBrokerTransport.attributeMethodMap.clear();
		this.brokerComm=null;
		this.clientIDs=null;
		isBrokerTransport=null;
	}
	public static String [] getAllAttributeNames() {
		// An emptied map, for example after cleanup, is rebuilt before the names are returned, and
		// the names come out in HashMap order.
		if(attributeMethodMap.size() <10)
			createAttributeMethodMap();
		return (String [])attributeMethodMap.keySet().toArray(new String[0]);
	}
	
	public Object getAttribute(String attribute){
		try {
			// Unknown names give null, and any exception from the reflective call is logged and
			// also turned into null, so callers cannot tell a failure from a null value.
			Method attributeMethod = (Method)attributeMethodMap.get(attribute);
			if(attributeMethod == null)
				return null;
			return attributeMethod.invoke(this, (Object[])null);
		}catch(Exception e){
			ISExtLogging.logError(e);
			return null;
		}
	}
	
	public Method getAttributeMethod(String attributeName) {
		return (Method)attributeMethodMap.get(attributeName);
	}

	public String getAttributeMethodName(String attributeName) {
		// The name must be a known attribute; an unknown one makes the lookup null and the getName
		// call throws.
		return ((Method)attributeMethodMap.get(attributeName)).getName();
	}
}
