package com.wm.isextdc;

/**
 *  This class provides access to the IS clusters in WmISExtDC.
 */
public class IsClusterFolder {

 static String clusterFolderName ="IsClusters";

 public static String createObjectName() throws ISExtDCException {
     return "com.wm.isextdc.IsClusterFolder" + ":"
           + "name="
           + clusterFolderName;
 }

 public static String getClusterFolderName()
        {
         return clusterFolderName;
        }

}
