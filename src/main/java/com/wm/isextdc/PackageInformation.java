/*
 * Holds the settings for one package: its name, the names and folders of an attributes method and
 * a model method, and a collection of monitorable class types. The constructor sets every field
 * once, and the getters read them back. The only mutating call is cleanup, which empties the
 * collection in place.
 */
package com.wm.isextdc;

import java.util.Collection;

public class PackageInformation {
    private String packageName = null;
    private String getAttributesMethodName = null;
    private String getAttributesMethodFolderName = null;
    private String getModelMethodName = null;
    private String getModelMethodFolderName = null;
    /**
     * This is the caller's own collection object, shared rather than copied, so changes on either
     * side are visible to both.
     */
    private Collection allMonitorableClassTypes = null;

    public PackageInformation(String packageName, String getAttributesMethodName, String getAttributesMethodFolderName, String getModelMethodName, String getModelMethodFolderName, Collection allMonitorableClassTypes) {
        this.packageName = packageName;
        this.getAttributesMethodName = getAttributesMethodName;
        this.getAttributesMethodFolderName = getAttributesMethodFolderName;
        this.getModelMethodName = getModelMethodName;
        this.getModelMethodFolderName = getModelMethodFolderName;
        this.allMonitorableClassTypes = allMonitorableClassTypes;
    }

    /**
     * Returns the stored reference itself, so a caller can modify the collection that cleanup
     * later clears.
     */
    public Collection getAllMonitorableClassTypes() {  return allMonitorableClassTypes;   }
    public String getGetAttributesMethodFolderName() {  return getAttributesMethodFolderName;    }
    public String getGetAttributesMethodName() {    return getAttributesMethodName; }
    public String getGetModelMethodFolderName() {   return getModelMethodFolderName; }
    public String getGetModelMethodName() { return getModelMethodName;  }
    public String getPackageName() {    return packageName; }
    /**
     * Empties the collection for every holder of the reference; if null was passed to the
     * constructor, this throws a NullPointerException.
     */
    public void cleanup() {
        allMonitorableClassTypes.clear();
    }
}
