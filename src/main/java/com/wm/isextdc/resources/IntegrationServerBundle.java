/*
 * Holds the English texts for Integration Server status, cluster and access events as a
 * ListResourceBundle; callers look each key up and fill its numbered arguments with MessageFormat.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class IntegrationServerBundle extends ListResourceBundle
{
  /**
   * Prefix for the display name key, giving IntegrationServer.displayName.
   */
  private static final String CLASSNAME = "IntegrationServer";

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key followed by its pattern; doubled single quotes print as one quote.
   */
  static final Object[][] contents = { 

      { "V_STATUS_CHANGE_TO", "ObjectStatus changed to ''{0}''" },

      { "V_STATUS_CHANGED_FROM_TO", "The operation status changed from ''{0}'' to ''{1}''" },

      { "V_CLUSTER_CREATED", "Integration Server Cluster ''{0}'' was just created." },

      { "V_CLUSTER_DELEATED", "Integration Server Cluster ''{0}'' was just deleated." },

      { CLASSNAME + ".displayName", "IntegrationServer" },
      
      { "V_SERVICE_ACCESS_DENIED", "The service ''{0}'' access denied"},
      { "V_IP_ACCESS_DENIED", "The IP Address ''{0}'' access denied"},
      { "V_SOCKET_EXCEPTION", "Socket ''{0}'' Exception"},
      { "INVALID_PORT", "The port ''{0}'' is not monitorable port"}
  };

}
