/*
 * Holds one notification: a type string, a source, a timestamp, a severity code, an optional
 * original object, a message array and a corrective message, all set through the constructors or
 * setters without checks. Equality and ordering both rest on the timestamp alone. equals matches
 * timestamps, and compare sorts ascending by timestamp, so any instance can serve as a Comparator.
 * The constants supply the type strings, the severity codes that index the severities name array,
 * and the tag names.
 */
package com.wm.isextdc.notification;

import java.util.Comparator;

/**
 *
 * This class supports various notification properties.<br>
 *
 */
public class ISDCNotification implements Comparator {

  /**
   * The only field read by equals and compare; the other fields never affect identity or order.
   */
  private long timestamp;
  /**
   * Meant to hold one of the *_SEVERITY codes, 1 to 7, but the constructors and setter accept any
   * int.
   */
  private int severity;

  private String source;
  private String type;
  /**
   * These three fields start null. The four-argument constructor leaves all of them null, and
   * correctiveMessage is set only through its setter.
   */
  private Object origObject = null;
  private String [] messages = null;
  private String correctiveMessage = null;

  public static final String OPERATIONAL_TYPE = "isextdc.operational";
  public static final String FAILURE_TYPE = "isextdc.failure";

  public static final String STARTING_TYPE = "isextdc.starting";
  public static final String STOPPING_TYPE = "isextdc.stopping";
  public static final String STOPPED_TYPE = "isextdc.stopped";
  public static final String RELOADED_TYPE = "isextdc.reloaded";
  public static final String CREATED_TYPE = "isextdc.created";
  public static final String DELETED_TYPE = "isextdc.deleted";
  public static final String UNKNOWN_TYPE = "isextdc.unknown";
  public static final String LOGMESSAGE_TYPE = "isextdc.logmessage";

  public static final int CRITICAL_SEVERITY = 1;
  public static final int MAJOR_SEVERITY = 2;
  public static final int MINOR_SEVERITY = 3;
  public static final int WARNING_SEVERITY = 4;
  public static final int INFO_SEVERITY = 5;
  public static final int OK_SEVERITY = 6;
  public static final int INDETERMINATE_SEVERITY = 7;
  /**
   * Indexed by severity code, e.g. MAJOR_SEVERITY 2 gives "major". Index 0, "unknown", has no
   * matching constant, so valid indexes run 0 to 7.
   */
  public static final String[] severities = {"unknown", "critical", "major", "minor", "warning", "info", "ok", "indeterminate"};

  public static final String EVENTID_TAG = "EventID";
  public static final String SEVERITY_TAG = "Severity";
  public static final String COMPONENT_TAG = "Component";
  public static final String TIMESTAMP_TAG = "TimeStamp";
  public static final String SOURCEIDENTITY_TAG = "SourceIdentity";
  public static final String SystemID_TAG = "SystemId";
  public static final String PRODUCTID_TAG = "ProductId";
  public static final String MAJORCODE_TAG = "MajorCode";
  public static final String MINORCODE_TAG = "MinorCode";
  public static final String SERVICENAME_TAG = "ServiceName";
  public static final String ERRORDUMP_TAG = "ErrorDump";
  public static final String CLUSTER_TAG = "ISCluster";

  public ISDCNotification(String type, String source, long timestamp, int severity) {
    this.type = type;
    this.source = source;
    this.timestamp = timestamp;
    this.severity = severity;
  }

  public ISDCNotification(String type, String source, long timestamp, int severity, Object origObject) {
    this.type = type;
    this.source = source;
    this.timestamp = timestamp;
    this.severity = severity;
    this.origObject = origObject;
  }

  /**
   * The array reference is stored as given, so later changes the caller makes to it show through
   * getMessages.
   */
  public ISDCNotification(String type, String source, long timestamp, int severity, Object origObject, String [] messages ) {
    this.type = type;
    this.source = source;
    this.timestamp = timestamp;
    this.severity = severity;
    this.origObject = origObject;
    this.messages = messages;
  }

  public Object getOrigObject() {
    return origObject;
  }

  public void setOrigObject(Object origObject) {
    this.origObject = origObject;
  }

  public String [] getMessages() {
    return messages;
  }

  /**
   * Stores the caller's array reference, as the six-argument constructor does.
   */
  public void setMessages(String[] messages) {
    this.messages = messages;
  }

  public String getCorrectiveMessage() {
    return correctiveMessage;
  }

  public void setCorrectiveMessage(String message) {
    this.correctiveMessage = message;
  }

  public int getSeverity() {
    return severity;
  }

  public void setSeverity(int severity) {
    this.severity = severity;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * equals
   *
   * @return true if timestamp is equal
   * @param object
   */
  public boolean equals(Object object)
  {
    // Casts the argument to ISDCNotification and compares timestamps only, so two notifications
    // with different types or severities count as equal when their timestamps match.
    return this.timestamp == ((ISDCNotification)object).getTimestamp();
  }

  /**
   * compare
   *  Compares two ISDCNotifications for order.<br>
   * Implementation of the compare method
   * @param notificationA the first notification to compare
   * @param notificationB the second notification to compare
   * @return int a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
   */
  public int compare(Object notificationA, Object notificationB) {
    // Orders ascending by timestamp. For example, A at 100 and B at 250 gives -1, so A sorts
    // first. Equal timestamps give 0, which agrees with equals; the fields of the comparator
    // instance itself are never read.
    if (((ISDCNotification)notificationA).getTimestamp() == ((ISDCNotification)notificationB).getTimestamp())
      return 0;
    else if (((ISDCNotification)notificationA).getTimestamp() > ((ISDCNotification)notificationB).getTimestamp())
      return 1;
    else
      return -1;
  }
}
