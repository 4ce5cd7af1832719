/*
 * Buffers notifications in one process-wide map keyed by an increasing counter, and keeps the
 * queue settings in queue.cfg under the package config directory and the monitored flag in the
 * server configuration. All state is static: createISDCNotificationQueue builds the single
 * instance, and its constructor reads the settings and creates the map, so it must run before
 * anything is added while monitoring is on. The sendNotification overloads filter by source and
 * type, then addISDCNotification appends and drops the oldest entry when full. getNotifications
 * hands back everything queued and empties the queue. The pipeline get/set methods expose the
 * settings and write changes back to the file.
 */
package com.wm.isextdc.notification;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.isextdc.ISExtLogging;
import com.wm.isextdc.ISResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

/**
 *
 * This class supports various notification property management methods.<br>
 *
 */
public class ISDCNotificationQueue {

  /**
   * Single instance, set on the first create call and cleared by cleanup.
   */
  private static ISDCNotificationQueue queueMgr = null;

  /**
   * Key for the next added notification; reset to 0 whenever the map becomes empty, so keys
   * restart from 0.
   */
  private static long notifCounter = 0;
  /**
   * Keys are autoboxed counters, so the sorted order is insertion order and firstKey is the oldest
   * entry; null until the constructor runs.
   */
  private static TreeMap notifications = null;
  /**
   * Entry cap; starts at 6000 and can be replaced from queue.cfg, the pipeline or
   * setMaxQueueLength.
   */
  private static long maxQueueLength = 6000;

  // look at config file to see if it should be set here
  private static boolean isMonitored = false;
  // only registered objects will generate notifications
  private static boolean onlySendMonitoredObjectNotification = true;
  private static File configDir = ServerAPI.getPackageConfigDir("WmISExtDC");
  /**
   * Read by the constructor, both pipeline setters and getJournalLogFilterLevel; rewritten by the
   * setters.
   */
  private static File file = new File(configDir, "queue.cfg");

  /**
   * Only stored and returned here.
   */
  private static ISMonEvtMgr isMonMgr = null;

  private ISDCNotificationQueue() throws ServiceException {
    /* read config file for MaxNotificationQueueLength */
    try {
      /* read the sever config file for "watt.com.wm.isextdc.monitored" property to determine if
       * this IS Domain Connector should be monitored */
      String monitored = com.wm.util.Config.getProperty("watt.com.wm.isextdc.monitored");
      // A missing or "false" value is written back as "false" and saved, so the property exists
      // afterwards; any other value, such as "yes", counts as monitored.
      if ( monitored == null || "false".equalsIgnoreCase(monitored)) {
        // set the config file to default value false
        com.wm.util.Config.setProperty("watt.com.wm.isextdc.monitored", "false");
        Server.saveConfiguration();
        isMonitored = false;
      }
      else {
        isMonitored = true;
        // queue.cfg is read only when monitored; otherwise the limit and filter flag keep their
        // current values.
        try {
          FileInputStream instream;
          Properties queueProps = new Properties();

          instream = new FileInputStream(file);
          queueProps.load(instream);
          instream.close();
          // read property from file and set it to the queue manager
          String propValue = queueProps.getProperty("MaxNotificationQueueLength");
          if (propValue != null) {
            // A non-numeric value throws here, is wrapped below, and the map is then never
            // created.
            maxQueueLength = Integer.parseInt(propValue);
          }

          propValue = queueProps.getProperty("OnlySendMonitoredObjectNotification");
          if (propValue != null) {
            // Any value other than "true", ignoring case, turns the source filter off.
            if ("true".equalsIgnoreCase(propValue))
              onlySendMonitoredObjectNotification = true;
            else
              onlySendMonitoredObjectNotification = false;
          }

        }
        catch (FileNotFoundException ex) {
          // if file is not found, keep the default settings
        }
      }

      // create TreeMap
      notifications = new TreeMap();
    }
    catch (Exception ex) {
      throw new ServiceException(ex);
    }
  }

  public static final void getMaxNotificationQueueLength(IData pipeline) throws ServiceException {
    IDataCursor cursor = pipeline.getCursor();
    cursor.first();
    cursor.insertAfter("maxNotificationQueueLength", Long.toString(maxQueueLength));
    cursor.destroy();
  }

  /**
   * The in-memory limit changes before the file is written, so it stays in effect even if the
   * write fails.
   */
  public static final void setMaxNotificationQueueLength(IData pipeline) throws ServiceException {
    IDataCursor cursor = pipeline.getCursor();
    cursor.first("maxNotificationQueueLength");
    maxQueueLength = Integer.parseInt((String)cursor.getValue());
    cursor.destroy();

    Properties queueProps = new Properties();

    ISExtLogging.logVerbose("Config File Full Path "+ file.getAbsolutePath() + " queueLength " + maxQueueLength);
    try {
      FileInputStream instream;
      // Loading the existing file first keeps its other properties when the file is rewritten.
      instream = new FileInputStream(file);
      queueProps.load(instream);
      instream.close();
      queueProps.setProperty("MaxNotificationQueueLength", Long.toString(maxQueueLength));
    }
    catch (FileNotFoundException ex) {
      // With no file yet, a new one is written holding only this property.
      queueProps.setProperty("MaxNotificationQueueLength", Long.toString(maxQueueLength));
    }
    catch (IOException ex1) {
      throw new ServiceException(ex1);
    }

    try {
      FileOutputStream outstream;
      outstream = new FileOutputStream(file);
      queueProps.store(outstream, "Notification Queue Configuration");
      outstream.close();
    }
    catch (Exception ex) {
      throw new ServiceException(ex);
    }
  }

  /**
   * Later calls return the existing instance; if the constructor throws, queueMgr stays null and
   * the next call tries again.
   */
  public static ISDCNotificationQueue createISDCNotificationQueue() throws ServiceException {
    if (queueMgr == null) {
      queueMgr = new ISDCNotificationQueue();
      ISExtLogging.logVerbose("create new ISExtDCNotificationQueue");
    }
    return queueMgr;
  }

  /**
   * Returns null before the first create call and after cleanup.
   */
  public static ISDCNotificationQueue getISDCNotificationQueue() {
    return queueMgr;
  }

  public TreeMap getNotifications() {
    // This check runs outside the lock and returns a fresh empty map without touching the counter.
    if (notifications.isEmpty()) {
      return new TreeMap();
    }

    // The copy and the clear happen under one lock, so an add cannot slip in between and be lost.
    synchronized(notifications) {
      // create a copy of the notifications
      TreeMap returnNotifs = new TreeMap(notifications);

      // always clear out the notifications before returning to caller
      notifications.clear();
      // Safe to restart keys at 0 because the map is now empty.
      notifCounter = 0;
      ISExtLogging.logVerbose("Notification queue size " + returnNotifs.size());

      return returnNotifs;
    }
  }

  /**
   * Example with a limit of 3 and keys 0, 1 and 2 queued: key 0 is removed, then the new
   * notification is stored under key 3.
   */
  public static void addISDCNotification(ISDCNotification notification) {
    // While not monitored, notifications are dropped rather than queued.
    if (!isMonitored) return;

    synchronized (notifications) {
      // if max queue length reached, remove the 1st item
      if (notifications.size() >= maxQueueLength) {
        ISExtLogging.logVerbose("ISDCNotificationQueue size is longer then the maximum length " + maxQueueLength);
        notifications.remove(notifications.firstKey());
      }
      notifications.put(notifCounter++, notification);
      ISExtLogging.logVerbose("notif is added counter " + (notifCounter-1) + " type " + notification.getType() + " obj " + notification.getSource());
    }
  }

  public static void removeISDCNotification(ISDCNotification notification) {
    if (!isMonitored) return;

    if (notifications.isEmpty())
      return;

    synchronized (notifications) {
      // entries are keyed by counter, so remove this very notification by value
      for (Iterator iter = notifications.values().iterator(); iter.hasNext();) {
        // Compares by identity, so only this exact object is removed, and only its first
        // occurrence.
        if (iter.next() == notification) {
          iter.remove();
          break;
        }
      }
      if (notifications.isEmpty())
        notifCounter = 0;
    }
  }

  public static boolean isMonitored() {
    return isMonitored;
  }

  public static void setMonitored(boolean isMonitored) {
    // Returns early when unchanged, so the server configuration is not saved again.
    if (ISDCNotificationQueue.isMonitored == isMonitored) return;

    try {
      // The flag changes before the save; if the save fails, the error is only logged and the new
      // flag stays in effect.
      ISDCNotificationQueue.isMonitored = isMonitored;
      if (isMonitored) com.wm.util.Config.setProperty("watt.com.wm.isextdc.monitored", "true");
      else com.wm.util.Config.setProperty("watt.com.wm.isextdc.monitored", "false");
      Server.saveConfiguration();
    }
    catch (IOException ex) {
      ISExtLogging.logError(ex);
    }
  }

  /**
   * Only the entries and the instance are dropped; the counter and settings remain, and the next
   * create call re-reads the configuration and builds a new map.
   */
  public void cleanup() {
    synchronized (notifications) {
      notifications.clear();
    }
    queueMgr = null;
  }

  public long getMaxQueueLength() {
    return maxQueueLength;
  }

  public long getCurrentQueueLength() {
    return notifications.size();
  }

    /**
     * Changes only the in-memory limit; queue.cfg is not updated.
     */
    void setMaxQueueLength(long maxQueueLength) {
      ISDCNotificationQueue.maxQueueLength = maxQueueLength;
    }

  public static boolean isOnlySendMonitoredObjectNotification() {
    return onlySendMonitoredObjectNotification;
  }

  public static final void getOnlySendMonitoredObjectNotification(IData pipeline) throws ServiceException {
    IDataCursor cursor = pipeline.getCursor();
    cursor.first();
    cursor.insertAfter("onlySendMonitoredObjectNotification", Boolean.toString(onlySendMonitoredObjectNotification));
    cursor.destroy();
  }

  public static final void setOnlySendMonitoredObjectNotification(IData pipeline) throws ServiceException {
    Properties queueProps = new Properties();

    IDataCursor cursor = pipeline.getCursor();
    cursor.first("onlySendMonitoredObjectNotification");
    String onlySendMonitoredObjectNotificationStr = (String)cursor.getValue();
    cursor.destroy();
    // Anything other than "true", ignoring case, sets false, but the raw string is what gets
    // written to the file.
    if ("true".equalsIgnoreCase(onlySendMonitoredObjectNotificationStr))
      onlySendMonitoredObjectNotification = true;
    else
      onlySendMonitoredObjectNotification = false;

    ISExtLogging.logVerbose("onlySendMonitoredObjectNotification " + onlySendMonitoredObjectNotification);

    try {
      ISExtLogging.logVerbose("Config File Full Path "+ file.getAbsolutePath());

      FileInputStream instream;
      instream = new FileInputStream(file);
      queueProps.load(instream);
      instream.close();
      queueProps.setProperty("OnlySendMonitoredObjectNotification", onlySendMonitoredObjectNotificationStr);
    }
    catch (FileNotFoundException ex) {
      queueProps.setProperty("OnlySendMonitoredObjectNotification", onlySendMonitoredObjectNotificationStr);
    }
    catch (IOException ex1) {
      throw new ServiceException(ex1);
    }

    try {
      FileOutputStream outstream;
      outstream = new FileOutputStream(file);
      queueProps.store(outstream, "Notification Queue Configuration");
      outstream.close();
    }
    catch (Exception ex) {
      throw new ServiceException(ex);
    }
  }

  /**
   * Queues the notification if filtering is off, the source name is registered, or the type is
   * CREATED or DELETED, so creations and deletions pass even for unregistered sources;
   * addISDCNotification still drops it when not monitored.
   */
  public static final void sendNotification(String notificationType, String sourceObjectName, long timestamp, int severity, Object origObject, String [] messages) {
    ISResourceManager rsMgr = ISResourceManager.getResourceManager();

    if (!onlySendMonitoredObjectNotification || rsMgr.isRegisteredObjectName(sourceObjectName) ||
    ISDCNotification.CREATED_TYPE.equals(notificationType) || ISDCNotification.DELETED_TYPE.equals(notificationType)) {

      ISExtLogging.logVerbose("ISDCNotificationQueue sending " + notificationType + " to queue");
      addISDCNotification(new ISDCNotification(notificationType, sourceObjectName, timestamp, severity,origObject, messages));
    }
  }

  /**
   * Same filter as the overload above, for a notification without messages.
   */
  public static final void sendNotification(String notificationType, String sourceObjectName, long timestamp, int severity, Object origObject) {
    ISResourceManager rsMgr = ISResourceManager.getResourceManager();

    if (!onlySendMonitoredObjectNotification || rsMgr.isRegisteredObjectName(sourceObjectName) ||
    ISDCNotification.CREATED_TYPE.equals(notificationType) || ISDCNotification.DELETED_TYPE.equals(notificationType)) {

      ISExtLogging.logVerbose("ISDCNotificationQueue sending " + notificationType + " to queue");

      addISDCNotification(new ISDCNotification(notificationType, sourceObjectName, timestamp, severity,origObject));
    }
  }

  /**
   * Same filter again, for a notification with neither an original object nor messages.
   */
  public static final void sendNotification(String notificationType, String sourceObjectName, long timestamp, int severity) {
    ISResourceManager rsMgr = ISResourceManager.getResourceManager();

    if (!onlySendMonitoredObjectNotification || rsMgr.isRegisteredObjectName(sourceObjectName) ||
    ISDCNotification.CREATED_TYPE.equals(notificationType) || ISDCNotification.DELETED_TYPE.equals(notificationType)) {

      ISExtLogging.logVerbose("ISDCNotificationQueue sending " + notificationType + " to queue");

      addISDCNotification(new ISDCNotification(notificationType, sourceObjectName, timestamp, severity));
    }
  }

  /**
   * Reads the file on every call, so edits take effect without restarting; falls back to
   * WARNING_SEVERITY when the file is missing or unreadable, or the property is absent or not
   * numeric.
   */
  public static int getJournalLogFilterLevel() {
    int filterLevel = ISDCNotification.WARNING_SEVERITY;

    FileInputStream instream;
    Properties queueProps = new Properties();
    try {
      instream = new FileInputStream(file);
      queueProps.load(instream);
      instream.close();

      // read the filter level property from file
      String filter = queueProps.getProperty("journalLogFilterLevel");
      if (filter != null) {
        filterLevel = Integer.parseInt(filter);
      }
    }
    catch (Exception ex1) {
      // if there is an exception reading the property assume default value
    }

    return filterLevel;
  }

  public static ISMonEvtMgr getISMonEvtMgr() {
    return isMonMgr;
  }

  public static void setISMonEvtMgr(ISMonEvtMgr isMonMgr) {
    ISDCNotificationQueue.isMonMgr = isMonMgr;
  }
}
