/*
 * Provides English texts for cluster membership events and the cluster display name, looked up by
 * key.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class IsClusterBundle extends ListResourceBundle
{
  private static final String CLASSNAME = "IsCluster";

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The server patterns take two arguments, {0} and {1}, joined by a colon.
   */
  static final Object[][] contents = { 

      { "V_SERVER_JOINTED", "The Integration Server ''{0}'':''{1}'' just jointed the cluster" },

      { "V_SERVER_LEFT", "The Integration Server ''{0}'':''{1}'' just left the cluster" },

      { CLASSNAME + ".displayName", "Cluster" }

  };

}
