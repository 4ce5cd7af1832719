/*
 * Represents one member of the Integration Server cluster, identified by the text after "server="
 * in its object name, and exposes that member's request and error counters as strings. Calling
 * getAttribute(attribute, count) with count 0 clears every cached field, and getClusterSettings
 * then finds this server's entry in the "hosts" array of wm.server.query:getClusterSettings. The
 * seven returned values are copied into the fields, while any other count reuses the cached
 * values. The single-argument getAttribute then reads a field through a getter found in a static
 * name-to-method map filled once on construction. When several attributes are read in a row, only
 * a call with count 0 brings in new data.
 */
package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IsClusterServer extends ISExtDCBaseObjectBean {
 /**
  * Holds one entry per getter registered in createAttributeMethodMap, seven in all.
  */
 private static HashMap attributeMethodMap = new HashMap(7);
 private String servername=null;
 private String averageRequestDuration=null;
 private String numberOfRequests=null;
 private String lifetimeNumRequestsPerMinute=null;
 private String currentRequestsPerMinute=null;
 private String totalServiceErrors=null;
 private String totalSystemErrors=null;
 /**
  * Kept as the string flag from the settings list rather than a status constant; getObjectStatus
  * maps it.
  */
 private String ObjectStatus="false";

 public IsClusterServer(String objectName){

        // The offset 7 is the length of "server=". If the marker is missing, indexOf returns -1
        // and the substring starts at 6, so "abcdefgh" gives "gh".
        servername = objectName.substring(objectName.indexOf("server=")+7);
        createAttributeMethodMap();
}

 public String getAverageRequestDuration(){
      return averageRequestDuration;
 }
 public String getNumberOfRequests(){
     return numberOfRequests;
 }
 public String getLifetimeNumberOfRequestsPerMinute(){
      return lifetimeNumRequestsPerMinute;
 }
 public String getCurrentRequestsPerMinute(){
     return currentRequestsPerMinute;
 }
 public String getTotalServiceErrors(){
     return totalServiceErrors;

 }
 public String getTotalSystemErrors(){
     return totalSystemErrors;

 }
/**
     * Gets object status of configured IS
     * @return            The status of the IS.
     * @exception ISExtDCException     If the object status could not be obtained.
     */
    public String getObjectStatus() throws ISExtDCException {
       // The comparison ignores case, so "TRUE" also yields STATUS_OPERATIONAL.
       if(ObjectStatus.equalsIgnoreCase("true")) {
       return STATUS_OPERATIONAL ;}
       else{
       return STATUS_FAILED ;}
    }
    /**
     * Returns seven values in a fixed order: reqTotal, reqAvg, endReqPM, newReqPM, errSvc, errSys,
     * then the literal "true". getAttribute reads them by these positions. It returns null in the
     * EHCACHE version window, when there is no hosts array, or when no host matches. Any exception
     * is logged and rethrown wrapped in ServiceException.
     */
    private ArrayList getClusterSettings() throws ServiceException{

     try {
            NSName service = NSName.create("wm.server.query:getClusterSettings");

            IData clusterSettingInfo=Service.doInvoke(service, IDataFactory.create());
            IDataCursor  clusterSettingCur = clusterSettingInfo.getCursor();
            IData[] hosts;
            IDataCursor  hostsCursor=null;
            ArrayList  clusterSettingInfoList;
            ISServer isServer= IntegrationServer.getISServer();
            String version = isServer.getVersion();

            // 8.2.x servers clustered with EHCACHE report no hosts
            if ((utils.compareVersions(version, "8.2.2") >= 0) && (utils.compareVersions(version, "9.0.0") < 0)){
                 if( clusterSettingCur.first("cacheType")) {
                       if(clusterSettingCur.getValue().toString().equalsIgnoreCase("EHCACHE"))   {
                           return null;
                        }
                     }
            }
            if( clusterSettingCur.first("hosts")) {
				hosts = (IData[])clusterSettingCur.getValue();
				if (hosts != null) {
					for(int i=0;i<hosts.length;i++){
                         hostsCursor=hosts[i].getCursor();
                         hostsCursor.first("server");
                         String server=hostsCursor.getValue().toString();
                         // Host names are compared ignoring case, and the first match wins, so
                         // later duplicates are never read.
                         if(server.equalsIgnoreCase(servername)){
                          clusterSettingInfoList= new ArrayList();
                          hostsCursor.first("reqTotal");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          hostsCursor.first("reqAvg");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          hostsCursor.first("endReqPM");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          hostsCursor.first("newReqPM");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          hostsCursor.first("errSvc");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          hostsCursor.first("errSys");
                          clusterSettingInfoList.add(hostsCursor.getValue());
                          // This marker becomes ObjectStatus, so a matched host always reports
                          // operational.
                          clusterSettingInfoList.add("true");
                          return clusterSettingInfoList;
						}
                     }
                 }
           }
           return null;
        }catch (Exception e) {
             ISExtLogging.logError(e);
             throw  new ServiceException(e);
         }
        }
    /**
     * Gets the specified attribute value; the cluster settings are
     * refreshed when count is 0.
     * @return            The value of the attribute.
     */

	public Object getAttribute(String attribute,int count) {

        // The fields are reset before fetching, so a failed or empty lookup leaves nulls and a
        // failed status rather than values from an earlier refresh.
        if(count==0) {
            ArrayList  clusterSettingInfo=null;
            numberOfRequests=null;
            averageRequestDuration=null;
            lifetimeNumRequestsPerMinute=null;
            currentRequestsPerMinute=null;
            totalServiceErrors=null;
            totalSystemErrors=null;
            ObjectStatus="false";
                      try{
                            clusterSettingInfo=getClusterSettings();
                           }
                        catch(ServiceException e) {
                            ISExtLogging.logError(e);
                         } catch(Exception e) {
                            ISExtLogging.logError(e);
                        }
               // If the list is null, the cleared values remain in place.
               if(clusterSettingInfo!=null) {
                      numberOfRequests=clusterSettingInfo.get(0).toString();
                      averageRequestDuration=clusterSettingInfo.get(1).toString();
                      lifetimeNumRequestsPerMinute=clusterSettingInfo.get(2).toString();
                      currentRequestsPerMinute=clusterSettingInfo.get(3).toString();
                      totalServiceErrors=clusterSettingInfo.get(4).toString();
                      totalSystemErrors=clusterSettingInfo.get(5).toString();
                      ObjectStatus=clusterSettingInfo.get(6).toString();
               }

          }
         // Delegates so both overloads share the reflective lookup; with a nonzero count, this is
         // the only step taken.
         return getAttribute(attribute);

    }
	public Object getAttribute(String attribute) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attribute);
            if (attributeMethod == null) {
                return null;
            }

            // Getters declared to throw ISExtDCException have that exception wrapped by invoke and
            // then caught below, so the result is null.
            return attributeMethod.invoke(this, (Object[]) null);
        } catch(Exception e) {
            ISExtLogging.logError(e);
            return null;
        }
    }




   /**
     * Creates a new IsClusterServer.
     *
     * @return            A non-null IsClusterServer object.
     */
    static IsClusterServer createBean(String objectName) throws ISExtDCException {
        return new IsClusterServer(objectName);
    }
    public static String createObjectName(String name) throws ISExtDCException {
        // For example, name "s1" gives "com.wm.isextdc.IsClusterServer:name=s1". The constructor
        // instead looks for "server=".
        return "com.wm.isextdc.IsClusterServer" + ":"
            + "name="
            + name
             ;
    }

    public String getAttributeMethodName(String attributeName) {
         // An unknown name throws NullPointerException here, whereas getAttributeMethod returns
         // null.
         return ((Method) attributeMethodMap.get(attributeName)).getName();
     }

    public Method getAttributeMethod(String attributeName) {
        return (Method) attributeMethodMap.get(attributeName);
    }

    static synchronized void createAttributeMethodMap() {
        try {
            // Returns early once all seven entries are present; a partial fill from a failed
            // lookup is retried on the next construction.
            if (attributeMethodMap.size() == 7) {
                return;
            }
            Class isClass = Class.forName("com.wm.isextdc.IsClusterServer");
            attributeMethodMap.put("NumberOfRequests", isClass.getMethod("getNumberOfRequests", (Class[]) null));
            attributeMethodMap.put("AverageRequestDuration", isClass.getMethod("getAverageRequestDuration", (Class[]) null));

            attributeMethodMap.put("LifetimeNumberOfRequestsPerMinute", isClass.getMethod("getLifetimeNumberOfRequestsPerMinute", (Class[]) null));
            attributeMethodMap.put("CurrentRequestsPerMinute", isClass.getMethod("getCurrentRequestsPerMinute", (Class[]) null));
            attributeMethodMap.put("TotalServiceErrors", isClass.getMethod("getTotalServiceErrors", (Class[]) null));

            attributeMethodMap.put("TotalSystemErrors", isClass.getMethod("getTotalSystemErrors", (Class[]) null));
            attributeMethodMap.put("ObjectStatus",    isClass.getMethod("getObjectStatus", (Class[]) null));
         } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }

    public void cleanup() throws ISExtDCException {
        // After this, a refresh only matches a host whose server name is empty.
        servername="";
    }



    public String getBeanResourceBundleName() {
       return null ;
    }

    public void setDisplayName(String displayName) throws ISExtDCException {

    }

    public String getDisplayName() {
       return "";
    }

    public Date getLastStatusChange() throws ISExtDCException {
        return null ;
    }
}
