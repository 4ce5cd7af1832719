/*
 * Holds the shared string constants for the com.wm.isextdc package: property and map keys, service
 * names, configuration labels and object status names, plus a few numeric defaults. Status names
 * are paired with integer codes, and getObjectStatus turns a status string into its code by
 * case-insensitive comparison. Every field is static, and defaultTimeOut is the only public one
 * that is not final, so one assignment changes it for every reader in the process.
 */
package com.wm.isextdc;

/**
 * <code>DefaultDefines</code> consists of the string defines for the default
 * values.
 */
public class DefaultDefines {

	public final static String ISDCMONITORED_PROPERTY = "watt.com.wm.isextdc.monitored";
    
    public final static String MONITORED_FALSE = "false";
    
    public final static String MONITORED_TRUE = "true";
    
    /**
     * Not final, so any caller can reassign it and all later reads see that value; the unit is not
     * stated here.
     */
    public static long defaultTimeOut = 10000;

	public final static String Host = "Host";
	public final static String HostName = "HostName";
	public final static String ObjectName = "ObjectName";
	public final static String includeSystemPackages = "includeSystemPackages";
	public final static String model = "model";
	public final static String objectname = "objectname";
	public final static String contains = "contains";
	public final static String attributename = "attributename";
	public final static String attributevalue = "attributevalue";
	public final static String OBJECTNAMES = "ObjectNames";
	public final static String ATTRIBUTES = "Attributes";

	public final static String AssetDimension = "AssetDimension";
	public final static String ObjectStatus = "ObjectStatus";

	public final static String getPartialModel = "getPartialModel";
	public final static String ClusterModel = "ClusterModel";

	public final static String NOTIFICATIONS = "notifications";
	public final static String NOTIFICATION_TYPE = "notifType";
	public final static String NOTIFICATION_SOURCE = "notifSource";
	public final static String NOTIFICATION_TIMESTAMP = "notifTimestamp";
	public final static String NOTIFICATION_SEVERITY = "severity";
	public final static String NOTIFICATION_ORIGOBJECT = "origObject";
	public final static String NOTIFICATION_MESSAGES = "messages";
	public final static String NOTIFICATION_CORRECTIVEMESSAGE = "correctiveMessage";

	public final static String NOTIFICATION_CONFIGFILE = "queue.cfg";

	public final static String MAXQUEUELENGTH = "MaxNotificationQueueLength";
	public final static String ONLYSENDMONITOREDOBJECTNOTIFICATION = "OnlySendMonitoredObjectNotification";
    /**
     * Unlike its neighbours this is an int default, while JOURNALLOGFILTERLABEL below is a
     * separate string name.
     */
    public final static int JOURNALLOGFILTERLEVEL = 4;
	public final static String JOURNALLOGFILTERLABEL = "journalLogFilterLevel";

	/**
	 * Service names are held as colon-separated plain strings, so nothing checks them at compile
	 * time.
	 */
	public final static String SCHEDULER_SERVICE_GETTASKID = "pub.scheduler:getTaskIDs";
	public final static String SCHEDULER_SERVICE_GETTASKINFO = "pub.scheduler:getTaskInfo";
	public final static String SCHEDULER_SERVICE_GETSTATE = "wm.server.schedule:getSchedulerState";

	public final static String taskIDs = "taskIDs";

	public final static String CLUSTER_SERVICE_GETCLUSTERSETTINGS = "wm.server.query:getClusterSettings";
	public final static String SERVER_GETSERVERHOST = "wm.server.admin:getServerHost";

	public final static String currentlyClustered = "currentlyClustered";
	public final static String clusterAware = "clusterAware";
	public final static String clusterName = "clusterName";
	public final static String discoveryAddress = "discoveryAddress";
	public final static String discoveryPort = "discoveryPort";
	public final static String hosts = "hosts";
	public final static String server = "server";

	/**
	 * The field names differ from the short keys they hold, for example requestTotal holds
	 * "reqTotal"; data is looked up by the value, not the field name.
	 */
	public final static String requestTotal = "reqTotal";
	public final static String requestAverage = "reqAvg";
	public final static String totalServiceErrors = "errSvc";

	public final static String lifetimeNumReqPerMinute = "endReqPM";
	public final static String currentReqPerMinute = "newReqPM";
	public final static String totalSystemErrors = "errSys";

	public final static String serverHost = "serverHost";
	public final static String serverPort = "serverPort";

	public final static String cacheType = "cacheType";
	public final static String COHERENCE = "COHERENCE";
	public final static String EHCACHE = "EHCACHE";

	public final static String tsaURLs = "tsaURLs";

	public final static String STATUS_OPERATIONAL = "OPERATIONAL";
	public final static String STATUS_FAILED = "FAILED";
	public final static String STATUS_INACTIVE = "INACTIVE";
	public final static String STATUS_UNKNOWN = "UNKNOWN";

	/**
	 * Package-private and not final, so only classes in com.wm.isextdc can read or reassign these
	 * three names.
	 */
	static String STATUS_STARTING = "STARTING";
	static String STATUS_STOPPING = "STOPPING";
	static String STATUS_STOPPED = "STOPPED";

	/**
	 * The codes run from 0 to 5, and no code is defined for STOPPED.
	 */
	public final static int STATUS_FAILED_INT = 0;
	public final static int STATUS_OPERATIONAL_INT = 1;
	public final static int STATUS_INACTIVE_INT = 2;
	public final static int STATUS_UNKNOWN_INT = 3;

	public final static int STATUS_STARTING_INT = 4;
	public final static int STATUS_STOPPING_INT = 5;

	/**
	 * Checks the input against each status name in turn and returns the first match's code, so
	 * "operational" or "Operational" both give 1, and "Starting" gives 4.
	 */
	public final static int getObjectStatus(String objectStatus) {
		// Calling equalsIgnoreCase on the constant means a null argument just fails each test
		// instead of throwing, and ends in the final branch.
		if (STATUS_FAILED.equalsIgnoreCase(objectStatus)) {
			return STATUS_FAILED_INT;
		} else if (STATUS_OPERATIONAL.equalsIgnoreCase(objectStatus)) {
			return STATUS_OPERATIONAL_INT;
		} else if (STATUS_INACTIVE.equalsIgnoreCase(objectStatus)) {
			return STATUS_INACTIVE_INT;
		} else if (STATUS_UNKNOWN.equalsIgnoreCase(objectStatus)) {
			return STATUS_UNKNOWN_INT;
		} else if (STATUS_OPERATIONAL.equalsIgnoreCase(objectStatus)) {
			return STATUS_OPERATIONAL_INT;
		} else if (STATUS_STARTING.equalsIgnoreCase(objectStatus)) {
			return STATUS_STARTING_INT;
		} else if (STATUS_STOPPING.equalsIgnoreCase(objectStatus)) {
			return STATUS_STOPPING_INT;
		} else {
			return STATUS_FAILED_INT;
		}
	}
}
