/*
 * Supplies English labels and event texts for packages, including load states, reloads and status
 * changes, as key/value pairs of a ListResourceBundle.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class IsPackageBundle extends ListResourceBundle
{
  private static final String CLASSNAME = "IsPackage";

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * LOADED and PARTICALLY_LOADED are plain labels with no arguments.
   */
  static final Object[][] contents = { 

      { "PARTICALLY_LOADED", "Partially loaded" },

      { "LOADED", "Loaded" },

      { "V_PACKAGE_RELOADED", "The package was reloaded" },

      { "V_STATUS_CHANGE_TO", "ObjectStatus changed to ''{0}''" },

      { "V_STATUS_CHANGED_FROM_TO", "The operation status changed from ''{0}'' to ''{1}''" },

      { CLASSNAME + ".displayName", "Package" }
  };

}
