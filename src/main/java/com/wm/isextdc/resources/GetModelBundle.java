/*
 * Supplies English getModel error message patterns through ListResourceBundle, keyed by string.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class GetModelBundle extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Patterns use MessageFormat; doubled quotes print one quote, and braces take arguments.
   */
  static final Object[][] contents = { 

    { "DID_NOT_FIND_INCLUDE_SYSTEM_PACKAGE_FLAG", "getModel input pipeline does not have ''{0}'' as required input data." },
    { "E_GETATTR_ERROR", "Error while getting attributes on Component: {0}, Attribute {1}, Exception {2}" }
  };
}
