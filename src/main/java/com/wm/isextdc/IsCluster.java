/*
 * Reports cluster-level status for the local Integration Server by invoking the
 * wm.server.query:getClusterSettings service and reading keys from its result. A static
 * name-to-Method map, filled once from the constructor, lets getAttribute reach the two attributes
 * ObjectStatus and NumberOfServers by reflection. Each call re-invokes the service, so nothing is
 * cached between calls. The settings key consulted depends on the server version, compared through
 * utils.compareVersions. Failures are logged and turned into defaults (0 servers, failed status)
 * instead of being thrown.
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
import java.util.Date;
import java.util.HashMap;

public class IsCluster extends ISExtDCBaseObjectBean {
    /**
     * Shared by every instance and keyed by attribute name; the capacity of 2 matches the two
     * entries createAttributeMethodMap puts.
     */
    private static HashMap attributeMethodMap = new HashMap(2);
    /**
     * Written only as a side effect of getObjectStatus, so it holds the last computed status
     * constant.
     */
    private  String ObjectStatus;

    public IsCluster() {
        createAttributeMethodMap();
    }

    /**
     * For example, name "c1" gives "com.wm.isextdc.IsCluster:name=c1".
     */
    public static String createObjectName(String name) throws ISExtDCException {
        return "com.wm.isextdc.IsCluster" + ":"
           + "name="
           + name;
     }
    /**
     * Creates a new IsCluster bean.
     *
     * @return  A non-null IsCluster object.
     */
    static IsCluster createBean() throws ISExtDCException {
        return new IsCluster();
    }

      /**
       * Counts the entries of the "hosts" array. The result is 0 when that key is absent, when an
       * 8.2.2-to-pre-9.0.0 server reports cacheType EHCACHE, or when the service call or any later
       * step throws.
       */
      public int getNumberOfServers() {
      try {
            NSName srvc = NSName.create("wm.server.query:getClusterSettings");
            IData clusterSettingInfo=Service.doInvoke(srvc, IDataFactory.create());
              IDataCursor  clusterSettingCur = clusterSettingInfo.getCursor();
              int numberOfServers=0;
              IData[] hosts;
              ISServer isServer= IntegrationServer.getISServer();
              String version = isServer.getVersion();

              // 8.2.x servers clustered with EHCACHE report no hosts
              if ((utils.compareVersions(version, "8.2.2") >= 0) && (utils.compareVersions(version, "9.0.0") < 0)){
                 if( clusterSettingCur.first("cacheType")) {
                   if(clusterSettingCur.getValue().toString().equalsIgnoreCase("EHCACHE"))   {
                       return numberOfServers;
                   }
               }
            }
              if( clusterSettingCur.first("hosts")) {
               // If hosts is not an IData[] or is null, the resulting exception lands in the
               // generic catch and the method returns 0.
               hosts = (IData[]) clusterSettingCur.getValue();
                numberOfServers=hosts.length;
            }
            return numberOfServers ;
        } catch (ServiceException e) {
            e.printStackTrace();
            ISExtLogging.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
            ISExtLogging.logError(e);
        }
        return 0;
    }

    /**
     * The key read depends on the version. From 9.0.0 it reads currentlyClustered. From 8.2.2 up
     * to 9.0.0 it reads currentlyClustered only when cacheType is COHERENCE. From 8.0.1 up to
     * 8.2.2 it reads currentlyClustered, and below 8.0.1 it reads clusterAware. For example,
     * version 8.2.3 with cacheType EHCACHE reads nothing, so the status is failed.
     */
    public String getObjectStatus() {
        String clusterStateString = "";
        try {
              NSName srvc = NSName.create("wm.server.query:getClusterSettings");
              IData clusterSettingInfo=Service.doInvoke(srvc, IDataFactory.create());
              IDataCursor  clusterSettingCur = clusterSettingInfo.getCursor();
              ISServer isServer= IntegrationServer.getISServer();
              String version = isServer.getVersion();

              if (utils.compareVersions(version, "9.0.0")>= 0){
                 if( clusterSettingCur.first("currentlyClustered")) {
                 clusterStateString = clusterSettingCur.getValue().toString();
                }
              }
              else if ((utils.compareVersions(version, "8.2.2") >= 0) && (utils.compareVersions(version, "9.0.0") < 0)){
                 if( clusterSettingCur.first("cacheType")) {
                   if(clusterSettingCur.getValue().toString().equalsIgnoreCase("COHERENCE"))   {
                    if( clusterSettingCur.first("currentlyClustered")) {
                              clusterStateString = clusterSettingCur.getValue().toString();
                          }
                        }
                   }
                 }
              else if ((utils.compareVersions(version, "8.0.1") >= 0) && (utils.compareVersions(version, "8.2.2") < 0)){
                   if( clusterSettingCur.first("currentlyClustered") )
                   {
                    clusterStateString = clusterSettingCur.getValue().toString();
                   }
              }
              else if (utils.compareVersions(version, "8.0.1")< 0)  {
                  if( clusterSettingCur.first("clusterAware") )
                  {
                    clusterStateString = clusterSettingCur.getValue().toString();
                  }
              }

         } catch (ServiceException e) {
            e.printStackTrace();
            ISExtLogging.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
            ISExtLogging.logError(e);
        }
        // The empty default means a missing key or any exception ends as STATUS_FAILED; only
        // "true" in any letter case counts as operational.
        if (clusterStateString.equalsIgnoreCase("true")) {
            ObjectStatus = STATUS_OPERATIONAL;
        } else {
            ObjectStatus = STATUS_FAILED;
        }
        return ObjectStatus;
    }

    /**
     * The class-level lock keeps concurrent constructors from filling the shared HashMap at the
     * same time. The size check makes later calls return at once, while a failed lookup leaves the
     * size below 2 so the next call retries.
     */
    static synchronized void createAttributeMethodMap() {
        try {
            if (attributeMethodMap.size() == 2) {
                return;
            }
            Class isClass = Class.forName("com.wm.isextdc.IsCluster");
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", (Class[]) null));
            attributeMethodMap.put("NumberOfServers", isClass.getMethod("getNumberOfServers", (Class[]) null));
         } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }
    /**
     *  Cleans up the bean.
     */
    public void cleanup() throws ISExtDCException {

    }

    /**
     * An unknown attribute name yields null. Any exception from the reflective invoke is logged
     * and also yields null.
     */
    public Object getAttribute(String attributeName) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attributeName);
            if (attributeMethod == null) {
                return null;
            }

            return attributeMethod.invoke(this, (Object[]) null);
        }
        catch(Exception e) {
            ISExtLogging.logError(e);
            return null;
        }
    }

    /**
     *  Returns the Method object for attributeName.
     *
     *  @param  attributeName  The name of an attribute for this bean.
     */
    public Method getAttributeMethod(String attributeName) {
        return (Method) attributeMethodMap.get(attributeName);
    }

    public String getAttributeMethodName(String attributeName) {
        // An unknown name throws NullPointerException here, whereas getAttributeMethod returns
        // null.
        return ((Method) attributeMethodMap.get(attributeName)).getName();
    }
    /**
     *  Returns the name of the resource bundle for this bean.
     */
    public String getBeanResourceBundleName() {
        return null ;
    }

    /**
     *  Returns the display name for this bean.
     *
     */
    public String getDisplayName() throws ISExtDCException
    {
        return "";
    }

    /**
     *  Display names are not supported; the proposed name is ignored.
     *
     *  @param  displayName  the new proposed display name.
     */
    public void setDisplayName(String displayName) throws ISExtDCException {
        return ;
    }

    /**
     * Returns the time the object's status last changed.
     *
     * @return           The time the status changed.
     */
    public Date getLastStatusChange() throws ISExtDCException {
        return null;
    }
}
