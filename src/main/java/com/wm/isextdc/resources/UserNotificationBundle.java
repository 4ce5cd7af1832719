/*
 * Provides English texts for service notifications, unmonitored services and calls without
 * messages, looked up by key in a ListResourceBundle.
 */
package com.wm.isextdc.resources;

import java.util.ListResourceBundle;

public class UserNotificationBundle extends ListResourceBundle
{
  private static final String CLASSNAME = "userNotification";

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Here {0} is unquoted, so the argument prints bare.
   */
  static final Object[][] contents = { 

      { "SERVICE_NOTIF", "The service {0} sent notification." },

      { "SERVICE_NOT_MONITORED", "The service {0} is not monitored." },

      { "NO_MESSAGES", "Error: Service call does not have any messages." }

  };

}
