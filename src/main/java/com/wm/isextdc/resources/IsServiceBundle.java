/*
 * Holds English texts for services: a missing-service error, status changes, enabled and disabled
 * words and a display name.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class IsServiceBundle extends ListResourceBundle
{
  private static final String CLASSNAME = "IsService";

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * V_STATUS_CHANGED_FROM_TO takes four arguments, with the package name in {2}; the NOREASON form
   * takes just two.
   */
  static final Object[][] contents = { 

      { "SERVICE_NOT_EXIST", "The service ''{0}'' does not exist" },

      { "V_STATUS_CHANGED_FROM_TO",
          "The operation status changed from ''{0}'' to ''{1}'' because the package ''{2}'' that this service belongs to has been ''{3}''" },

      { "V_STATUS_CHANGED_FROM_TO_NOREASON", "The operation status changed from ''{0}'' to ''{1}''" },

      { "V_ENABLED", "enabled" }, { "V_DISABLED", "disabled" },

      { CLASSNAME + ".displayName", "Service" }

  };

}
