/*
 * Exposes a running server's identity, system settings, performance statistics, proxy settings and
 * lifecycle controls as named attributes of one shared monitoring bean. It also turns the server's
 * cluster, service error, port and journal log events into notifications on ISDCNotificationQueue.
 * The private constructor, reached through createIntegrationServer, captures the fixed facts once
 * and builds the attribute-to-getter map. initRestOfIs must run afterwards to cache the stats and
 * proxy structures, register package and repository objects with ISResourceManager, and start the
 * polling thread. getAttribute resolves a name through attributeMethodMap and calls the getter by
 * reflection. cleanup stops the poller, drops the event subscriptions and clears the static
 * references.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.ISCluster;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISMInvParamException;
import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.mon.ISPort;
import com.wm.app.b2b.server.mon.ISRepoV2;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.LString;
import com.wm.app.b2b.server.mon.MessageKey;
import com.wm.app.b2b.server.mon.StructOutboundProxy;
import com.wm.app.b2b.server.mon.StructRIPInfo;
import com.wm.app.b2b.server.mon.StructStats;
import com.wm.app.b2b.server.mon.event.ISClusterEvent;
import com.wm.app.b2b.server.mon.event.ISEvent;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISJournalLogEvent;
import com.wm.app.b2b.server.mon.event.ISPackageEvent;
import com.wm.app.b2b.server.mon.event.ISPortEvent;
import com.wm.app.b2b.server.mon.event.ISServiceErrorEvent;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.app.log.JournalLogEntry;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Most state is held in static fields, so the singleton, the polling thread and the static
 * initRestOfIs share one view of the server. The instance fields are filled once in
 * initConstructor and then only read; pollingRate, displayName and objectName are the exceptions.
 */
public final class IntegrationServer extends ISExtDCBaseObjectBean
		implements Runnable, ISEventSubscriber {

	/**
	 * Maps each attribute name to the public no-argument getter that produces it. The initial
	 * capacity of 60 only sizes the table and does not limit the number of entries.
	 */
	private static HashMap attributeMethodMap = new HashMap(60);
	/**
	 * The single shared instance. createIntegrationServer creates it lazily under the class lock,
	 * and cleanup resets it to null.
	 */
	private static IntegrationServer integrationServer = null;
	/**
	 * Monitoring handle for the local server, created in initConstructor. Every live getter below
	 * delegates to it, and cleanup sets it to null.
	 */
	private static ISServer isServer;
	/**
	 * Statistics object taken in initRestOfIs. The performance getters read through it, so that
	 * method must have run before they are called.
	 */
	private static StructStats stats;
	/**
	 * FTP, HTTP and HTTPS outbound proxy settings. initRestOfIs caches them, and the matching
	 * proxy getters read them.
	 */
	private static StructOutboundProxy outboundFtpProxy;
	private static StructOutboundProxy outboundHttpProxy;
	private static StructOutboundProxy outboundHttpsProxy;
	/**
	 * Reverse invoke configuration cached by initRestOfIs. getReverseInvokeProxyConnections and
	 * getReverseInvokeProxyType read it.
	 */
	private static StructRIPInfo reverseInvokeProxy;
	// Server identification
	private String build;
	// System related properties
	private String oS;
	private String oSPlatform;
	private String oSVersion;
	private String javaVendor;
	private String javaVersion;
	private String javaHome;
	private String workingDirectory;
	// Encoding settings
	private String serverDefaultLocale;
	/**
	 * Each entry is language_country_variant for one installed locale, or null where the server
	 * returned a null locale. The whole array is null when the server reports no locales.
	 */
	private String serverInstalledLocales[];
	// End of ENCODINGS
	private static HashSet repoServersList = new HashSet();
	/**
	 * Maps a facility code (Integer) to its description, built by createFacilityTable from the
	 * journal logger settings. A key mapped to null marks a code that was still unknown after a
	 * rebuild.
	 */
	private static HashMap facilityTable = new HashMap();
	private String patchLevel;
	private String vendor;
	/**
	 * Static because initRestOfIs and processEvent compare it against version thresholds. It holds
	 * the reported version with the wm.server.updates property appended in brackets.
	 */
	private static String version;
	private static String host;
	private String commandLine;
	private String objectName;

	/**
	 * Created by initRestOfIs only when broker communication exists and is not INACTIVE; otherwise
	 * it stays null. The polling thread passes it to ThreadPolling on each cycle.
	 */
	private static IsBrokerTransport brokerTransport = null;
	/**
	 * Set by stopThread, and by run itself when a poll fails. run checks it both before and after
	 * each wait.
	 */
	private static boolean stopThread = false;
	/**
	 * Seconds between polling cycles. run multiplies the value by 1000 for Object.wait, so the
	 * default of 30 waits 30000 ms.
	 */
	private long pollingRate = 30;
	/**
	 * Loaded in initConstructor. handleAllPortEvents and createPortObjectName read their message
	 * patterns from it.
	 */
	private ResourceBundle bundle;
	/**
	 * Poller thread started by initRestOfIs. cleanup waits up to one second for it and then drops
	 * the reference.
	 */
	private static Thread isThread = null;
	/**
	 * Registry shared by createPackages and registerRepoV2s for the objects they create.
	 */
	private static ISResourceManager rsMgr = ISResourceManager.getResourceManager();
	// this is subscription is to capture the new package subscriber event
	private static NewPackageEventSubscriber pkgIse = new NewPackageEventSubscriber();
	// set once initRestOfIs has completed
	private static boolean initRestOfIsDone = false;
	/**
	 * Cached by getDisplayName as host:port, or set explicitly through setDisplayName.
	 */
	private String displayName;

	/**
	 * Private, so instances come only from createIntegrationServer. Any ISMException during setup
	 * surfaces as ISExtDCException, and no instance is stored.
	 */
	private IntegrationServer() throws ISExtDCException {
		initConstructor();
	}

	/**
	 * Returns the shared instance. The objectName argument is not used, so every call yields the
	 * same bean.
	 */
	public static IntegrationServer createBean(String objectName)
			throws ISExtDCException {
		return createIntegrationServer();
	}

	public static IntegrationServer getIntegrationServer()
			throws ISExtDCException {
		return createIntegrationServer();
	}

	/**
	 * Synchronized on the class so that concurrent first calls create only one instance. After
	 * cleanup sets integrationServer to null, the next call builds a new bean and runs
	 * initConstructor again.
	 */
	public static synchronized IntegrationServer createIntegrationServer()
			throws ISExtDCException {
		if (integrationServer == null) {
			integrationServer = new IntegrationServer();
		}
		return integrationServer;
	}

	/**
	 * Sets the flag and notifies under the same monitor that run waits on. A sleeping poller
	 * therefore wakes at once instead of waiting out the rest of its interval.
	 */
	private synchronized void stopThread() {
		stopThread = true;
		this.notify();
	}

	public static ISServer getISServer() {
		return isServer;
	}

	/**
	 * Loops as follows: wait up to pollingRate seconds on this object, and exit if stopThread was
	 * set during the wait. Otherwise it polls the repository servers and then the broker
	 * transport. An ISExtDCException from either poll sets stopThread, so one failed cycle ends
	 * the thread for good. An interrupt only cuts the current wait short.
	 */
	@Override
	public void run() {
		while (!stopThread) {
			synchronized(this) {
				try {
					this.wait(pollingRate * 1000);
				} catch (InterruptedException e) {
					// ignore;
				}
				// if stop request initiated
				if (stopThread) {
					return;
				}
			}
			// Polling runs outside the synchronized block so that stopThread can take the monitor
			// and notify while a poll is in progress.
			try {
				ThreadPolling.repoServersInsListPolling(repoServersList);
				// broker
				ThreadPolling.brokerTransportStatusPolling(brokerTransport);
			} catch (ISExtDCException exception) {
				stopThread = true;
			}
		}
	}

	/**
	 * Reads the identity and system facts that do not change while the server runs. Caching them
	 * in fields means the plain getters need no server call.
	 */
	private void initConstructor() throws ISExtDCException {
		try {
			// load the bundle with the bean's resource bundle loader
			bundle = ResourceBundle.getBundle(getBeanResourceBundleName(), Locale.getDefault(),
					getBeanResourceBundleLoader());
			isServer = ISServer.create();
			this.createAttributeMethodMap();
			host = LocalHostName.getLocalHostName();
			// Server identification
			build = isServer.getBuild();
			// A null command line from the server stays null instead of failing on getValue.
			LString commandLineString = isServer.getCommandLine();
			if (commandLineString == null) {
				commandLine = null;
			} else {
				commandLine = commandLineString.getValue();
			}
			// System related properties
			javaHome = isServer.getJavaHome();
			javaVendor = isServer.getJavaVendor();
			javaVersion = isServer.getJavaVersion();
			oS = isServer.getOS();
			oSPlatform = isServer.getOSPlatform();
			oSVersion = isServer.getOSVersion();
			Locale defaultLocale = isServer.getServerDefaultLocale();
			if (defaultLocale == null) {
				serverDefaultLocale = null;
			} else {
				// For example, a locale with language de, country CH and variant POSIX is stored
				// as de_CH_POSIX.
				serverDefaultLocale = defaultLocale.getLanguage() + "_"
						+ defaultLocale.getCountry() + "_"
						+ defaultLocale.getVariant();
			}
			Locale[] installedLocales = isServer.getServerIntalledLocales();
			if (installedLocales == null) {
				serverInstalledLocales = null;
			} else {
				// Keeps index positions aligned with the server's array, so a null locale at index
				// i gives a null string at index i.
				serverInstalledLocales = new String[installedLocales.length];
				for (int i = 0; i < installedLocales.length; i++) {
					Locale installedLocale = installedLocales[i];
					if (installedLocale == null) {
						serverInstalledLocales[i] = null;
					} else {
						serverInstalledLocales[i] = installedLocale.getLanguage()
								+ "_" + installedLocale.getCountry() + "_"
								+ installedLocale.getVariant();
					}
				}
			}
			patchLevel = isServer.getPatchLevel();
			vendor = isServer.getVendor();
			version = isServer.getVersion();
			// append wm.server.updates to the version
			Properties props = System.getProperties();
			String patchInfo =  props.getProperty("wm.server.updates", "");
			version = version + " [" + patchInfo + "]";
			workingDirectory = isServer.getWorkingDirectory();
		} catch (ISMException e) {
			// Converts the monitoring API failure so that callers only have to handle
			// ISExtDCException.
			throw utils.isextdcException(e);
		}
	}
	/**
	 * Builds host:port on first use; for example, host node1 and port 5555 give node1:5555. If the
	 * port lookup fails, the error goes to both logs and the current value is returned (null on
	 * first use), so the next call tries again.
	 */
	@Override
	public String getDisplayName() {
		try {
			if (this.displayName == null) {
				this.displayName = host + ":" + isServer.getServerPort();
			}
		} catch(ISMException e) {
		  ISExtLogging.logError(e);
		  ServerAPI.logError(e);
		}
		return this.displayName;
	}

	/**
	 * Pushes the name to the server first and updates the cached field only when that succeeds. A
	 * failure leaves the old display name in place.
	 */
	@Override
	public void setDisplayName(String newName) throws ISExtDCException{
		try {
		    isServer.setDisplayName(new LString(newName));
			this.displayName = newName;
		} catch(ISMException e) {
			  ISExtLogging.logError(e);
			  throw utils.isextdcException(e);
		}
	}
	// get other status except default one
	@Override
	public String getObjectStatus() throws ISExtDCException {
		try {
			return isServer.getObjectStatus();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String getProductPatchLevel() {
		return patchLevel;
	}

	public String getProductVendor() {
		return vendor;
	}

	public String getProductVersion() {
		return version;
	}

	public String getCommandLine() {
		return commandLine;
	}

	/**
	 * Asks the server for the host name on each call, unlike the host field, which LocalHostName
	 * supplied at construction.
	 */
	public String getHostName() {
		return isServer.getHostname();
	}

	public int getPort() throws ISExtDCException {
		try {
			return isServer.getServerPort();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getPollingRate() {
		return pollingRate;
	}

	/**
	 * Takes effect from the next wait in run. The value is in seconds.
	 */
	public void setPollingRate(long pollingRate) {
		this.pollingRate = pollingRate;
	}

	// System Settings
	public String getBuild() {
		return build;
	}

	/**
	 * Like the other live getters, this queries the server on each call. It logs an ISMException
	 * and rethrows it as ISExtDCException.
	 */
	public boolean getSupportStrongSSLEncryption() throws ISExtDCException {
		try {
			return isServer.doesSupportStrongSSL();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String getOS() {
		return oS;
	}

	public String getOSVersion() {
		return oSVersion;
	}

	public String getOSPlatform() {
		return oSPlatform;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public String getJavaHome() {
		return javaHome;
	}

	public String getClasspath() throws ISExtDCException {
		try {
			return isServer.getClasspath();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	// Encoding Settings
	public String getServerDefaultLocale() {
		return serverDefaultLocale;
	}

	public String[] getServerInstalledLocales() {
		return serverInstalledLocales;
	}

	/**
	 * Each license getter asks the server for fresh key information instead of keeping one key
	 * object.
	 */
	public String getLicenseKey() throws ISExtDCException  {
		try {
			return isServer.getKeyInfo().getKey();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public Date getLicenseExpirationDate() throws ISExtDCException  {
		try {
			return isServer.getKeyInfo().getExpiration();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getMaxLicensedSessions() throws ISExtDCException  {
		try {
			return isServer.getKeyInfo().getMaxLicensedSessions();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String[] getBypassProxyServers() throws ISExtDCException  {
		try {
			return isServer.getBypassProxy();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String getHWSSLAccelVendor() throws ISExtDCException  {
		try {
			return isServer.getHWSSLAccelVendor();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Returns the server's configuration properties as rows of strings, exactly as getConfProps
	 * hands them back.
	 */
	public String[][] getExtendedProperties() throws ISExtDCException  {
		try {
			return isServer.getConfProps();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public String getNodeIdentity() {
		return isServer.getNodeIdentity();
	}

	public int getMaxServiceThread() throws ISExtDCException {
		try {
			return  isServer.getMaxServiceThread();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Writes the setting through to the server. Nothing is cached locally, so getMaxServiceThread
	 * reads the new value back from the server.
	 */
	public void setMaxServiceThread(int maxServiceThread) throws ISExtDCException{
		try {
			isServer.setMaxServiceThread(maxServiceThread);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getMinServiceThread() throws ISExtDCException {
		try {
			return  isServer.getMinServiceThread();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void setMinServiceThread(int minServiceThread) throws ISExtDCException{
		try {
			isServer.setMinServiceThread(minServiceThread);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getServerLogLevel() throws ISExtDCException {
		try {
			return  isServer.getServerLogLevel();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void setServerLogLevel(int serverLogLevel) throws ISExtDCException{
		try {
			isServer.setServerLogLevel(serverLogLevel);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getSessionTimeout() throws ISExtDCException {
		try {
			return  isServer.getSessionTimeout();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void setSessionTimeout(int sessionTimeout) throws ISExtDCException{
		try {
			isServer.setSessionTimeout(sessionTimeout);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/* Performance */
	public String getUptime() throws ISExtDCException {
		try {
			return stats.getUptime().toString();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getTotalMemory() throws ISExtDCException {
		try {
			return stats.getTotalMemory();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getUsedMemory() throws ISExtDCException {
		try {
			return stats.getUsedMemory();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getMaxMemory() throws ISExtDCException {
		try {
			return stats.getMaxMemory();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getFreeMemory() throws ISExtDCException {
		try {
			return stats.getFreeMemory();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getCurrentNumServiceThreads() throws ISExtDCException {
		try {
			return stats.getCurrentNumServiceThreads();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getPeakNumServiceThreads() throws ISExtDCException  {
		try {
			return stats.getPeakNumServiceThreads();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getCurrentNumVMThreads() throws ISExtDCException {
		try {
			return stats.getCurrentNumVMThreads();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getPeakNumVMThreads() throws ISExtDCException {
		try {
			return stats.getPeakNumVMThreads();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getCurrentNumSessions() throws ISExtDCException {
		try {
			return stats.getCurrentNumSessions();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getPeakNumSessions() throws ISExtDCException {
		try {
			return stats.getPeakNumSessions();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getCurrentNumLicensedSession() throws ISExtDCException {
		try {
			return stats.getCurrentNumLicensedSession();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public int getPeakNumLicensedSession() throws ISExtDCException {
		try {
			return stats.getPeakNumLicensedSession();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getRequestsPerMinuteCurrent() throws ISExtDCException {
		try {
			return stats.getRequestsPerMinuteCurrent();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getRequestsPerMinuteLifetime() throws ISExtDCException {
		try {
			return stats.getRequestsPerMinuteLifetime();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getCurrentAverageServiceRequestTime() throws ISExtDCException {
		try {
			return stats.getCurrentAverageServiceRequestTime();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getLifetimeAverageServiceRequestTime() throws ISExtDCException {
		try {
			return stats.getLifetimeAverageServiceRequestTime();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getNumServiceErrors() throws ISExtDCException {
		try {
			return stats.getNumServiceErrors();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public long getNumCompletedRequests() throws ISExtDCException {
		try {
			return stats.getNumCompletedRequests();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	// Addintional functions
	public void addExtendedProperty(String key, String value) throws ISExtDCException {
		try {
			isServer.setExtendedProperty(key, value);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Constant answer exposed as the ContainsResourceMessage attribute.
	 */
	public boolean getContainsResourceMessage() {

		return false;
	}

	/**
	 * Constant severity 5, exposed as the MessageSeverity attribute.
	 */
	public int getMessageSeverity() {
		return 5;
	}

	public void start() throws ISExtDCException {
		try {
			isServer.start();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Calls stopServer with false and a wait of 0. restart(int) makes the same call with a
	 * caller-chosen wait, and shutdown passes true instead of false.
	 */
	public void restart() throws ISExtDCException {
		try {
			isServer.stopServer(false, 0);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void stop() throws ISExtDCException {
		try {
			isServer.stop();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void restart(int waitMinute) throws ISExtDCException {
		try {
			isServer.stopServer(false, waitMinute);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Differs from restart(int) only in passing true as the first stopServer argument.
	 */
	public void shutdown(int waitMinute) throws ISExtDCException {
		try {
			isServer.stopServer(true, waitMinute);
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void turnOnFullLogging() throws ISExtDCException {
		try {
			isServer.turnOnFullLogging();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	public void cancelServerShutdownOrRestart() throws ISExtDCException {
		try {
			isServer.cancelServerShutdownOrRestart();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Reads the manifest properties of the WmISExtDC package through PackageManager on each call.
	 */
	public IData getManifestProperties() {
		return PackageManager.getPackage("WmISExtDC").getManifest().getProperties();
	}
	/**
	 * The monitoring API reports this time as a long, which is wrapped here in a Date.
	 */
	@Override
	public Date getLastStatusChange() {
		// Mon API gives us the last status change as a long
		return new Date(isServer.getLastStatusChange());
	}
	
	/**
	 * Both queue figures come from the shared ISDCNotificationQueue instance that processEvent
	 * sends into.
	 */
	public long getInfraDCNotificationMaxQueueLength(){
		return ISDCNotificationQueue.getISDCNotificationQueue().getMaxQueueLength();
	}
	
	public long getInfraDCNotificationCurrentQueueLength(){
		return ISDCNotificationQueue.getISDCNotificationQueue().getCurrentQueueLength();

	}


	/**
	 * Lets callers check whether initRestOfIs has completed once.
	 */
	public static boolean getInitRestOfIsDone() {
		return initRestOfIsDone;
	}
	/**
	 * this method will be called during the package load up. Some of the work
	 * has already been done in the constructor so will do the rest of IS
	 * related stuff here.
	 *
	 * @throws ISExtDCException
	 */
	public static synchronized void initRestOfIs() throws ISExtDCException {
		// Returns at once after the first successful run. The flag is set only at the very end, so
		// a run that throws can be retried.
		if (initRestOfIsDone)
			return;
		ISExtLogging.logVerbose("initRestOfIs called and initializing");
		try {
			// cache the stats and proxy settings
			stats = isServer.getCurrentStats();
			if (stats != null)
				ISExtLogging.logVerbose("created IS stats ");
			else
				ISExtLogging.logVerbose("IS stats is null");

			outboundFtpProxy = isServer.getFTPProxy();
			outboundHttpProxy = isServer.getHTTPProxy();
			outboundHttpsProxy = isServer.getHTTPSProxy();
			reverseInvokeProxy = isServer.getRIPConfiguration();
			// A failure here only costs the facility descriptions in journal notifications, so it
			// is swallowed.
			try {
				createFacilityTable();
			} catch (Exception e) {
				// silently ignore this as this is only to map facility int to
				// description
			}

			// create packages
			createPackages(isServer);

			// before 7.1, create the repo v2
			if (utils.compareVersions(version, "7.1") < 0) {
				// Repository servers are registered only when the version string compares below
				// 7.1. From 7.1 on, the set stays empty and cannot start the poller by itself.
				ISExtLogging
						.logVerbose("Creating RepoV2 if there is one");
				registerRepoV2s();
			} else
				ISExtLogging
						.logVerbose("IS 7.1 or later, do not call Create RepoV2");

			// create the broker transport if broker is activated
			try {
				// Creates the transport only when the broker communication object exists and its
				// status is not INACTIVE. Any exception, including one from a missing broker API,
				// leaves brokerTransport null.
				if (ISBrokerCommInfo.create() != null)
					if (!ISBrokerCommInfo.create().getObjectStatus()
							.equals("INACTIVE")) {
						brokerTransport = IsBrokerTransport.create();
						ISResourceManager.getResourceManager().registerObject(brokerTransport.getObjectName(),
								brokerTransport);
					}
			} catch (Exception e) {
				ISExtLogging
						.logVerbose("Error creating BrokerTransport object for monitoring "
								+ e.toString());
				// we silently ignore the exception as it may be a product
				// distribution problem where the broker mon API may be missing
			}
			// start the polling thread if a broker transport or repo v2
			// server exists
			if ((brokerTransport != null) || (repoServersList.size() != 0)) {
				// Starts the thread only when there is something to poll: a broker transport or at
				// least one repository server. The thread runs on the singleton, so the
				// constructor must already have run.
				ISExtLogging
						.logVerbose("Starting repo and broker transport polling thread");
				isThread = new Thread(integrationServer);
				isThread.start();
			}

			// first time init is complete
			initRestOfIsDone = true;
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	/**
	 * Wraps each package the server reports in an IsPackage and registers it with
	 * ISResourceManager under its object name. An ISMException ends the loop, and the packages
	 * registered before it stay registered.
	 */
	private static void createPackages(ISServer isServer)
			throws ISExtDCException {
		try {
			ISPackage[] packages = isServer.getPackages();
			for (int i = 0; i < packages.length; i++) {
				IsPackage isPackage = new IsPackage(packages[i]);
				ISExtLogging.logVerbose("create and register package "
						+ isPackage.getObjectName() + " to Resource Manager");
				// add package object to Resource Manager
				rsMgr.registerObject(isPackage.getObjectName(), isPackage);
			}
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);

		}
	}

	// Uses the IS Mon API to register the repo v2 servers
	private static void registerRepoV2s() throws ISExtDCException {
		// A null array from the server means there are no repository servers. Each server found is
		// registered with ISResourceManager and also added to repoServersList for the poller.
		try {
			ISRepoV2[] isRepoV2Servers = isServer.getRepoV2Servers();
			if (isRepoV2Servers == null) {
				ISExtLogging.logVerbose("IS Mon API getRepoV2Servers return null. There is no repoServer to create!");
				return;
			}
			for (int i = 0; i < isRepoV2Servers.length; i++) {
				IsRepoV2 repo = new IsRepoV2(isRepoV2Servers[i]);
				rsMgr.registerObject(repo.getObjectName(), repo);
				repoServersList.add(repo);
				ISExtLogging.logVerbose("Created RepoV2 " + repo.getObjectName());
			}
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Tears down in this order: clear the attribute map, stop and briefly join the poller, remove
	 * the event subscriptions while isServer is still set, then null the shared references.
	 * Afterwards the cached-state getters cannot be used, and a later createIntegrationServer
	 * builds a fresh bean.
	 */
	@Override
	public void cleanup() throws ISExtDCException {
		attributeMethodMap.clear();
		// stop the thread
		stopThread();
		try {
			// Waits at most one second for the poller to exit before the reference is dropped.
			if (isThread != null)
				isThread.join(1000);
		} catch (InterruptedException ie) {
			// do nothing
		}
		isThread = null;
		try {
			// Removes the server-level subscriptions before isServer is set to null below, because
			// these calls need the handle.
			if (isServer != null) {
				isServer.unsubscribe(4, this);
				isServer.unsubscribe(5, this);
			}

			// ISPort Event
			ISPort.unsubscribeNewPortStarting(this);

			// ISPackage Event
			ISPackage.unsubscribeNewPkgStarting(pkgIse);
			
			//ISCluster event
			ISCluster.unsubscribe(this);
			isServer = null;

			// all hold IsServer pointers
			stats = null;
			outboundFtpProxy = null;
			outboundHttpProxy = null;
			outboundHttpsProxy = null;
			reverseInvokeProxy = null;
			integrationServer = null;
		} catch (ISMInvParamException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Asks JournalLogger for its settings and copies each Facs entry's Value and FacDesc into
	 * facilityTable. Entries are added or replaced but never removed. Any exception, such as a
	 * failed cast, is logged verbosely and leaves the table as far as it got.
	 */
	private static void createFacilityTable() {
		try {
			Values settings = new Values();
			Values in = new Values();
			JournalLogger.getSettings(in, settings, Locale.getDefault());
			Values[] facs = (Values[]) settings.get("Facs");
			// With no Facs list, the table is left unchanged.
			if (facs == null)
				return;
			for (int i = 0; i < facs.length; i++) {
				facilityTable.put((Integer) facs[i].get("Value"),
						(String) facs[i].get("FacDesc"));
			}
		} catch (Exception e) {
			ISExtLogging.logVerbose("Error creating facility table " + e.toString());
			// silently ignore this exception as it will not impact the remaining
			// functionality, only the facility table is not built.
		}
	}

	// Abstract Methods
	@Override
	public String getObjectName() throws ISExtDCException {
		// Computes the object name once and caches it. processEvent and the port handlers use the
		// cached field directly, so it holds null until this method has been called.
		if (objectName == null)
			objectName = createObjectName();
		return objectName;
	}

	/**
	 * Dispatches on event type. Cluster events become created or deleted notifications, service
	 * errors and journal entries become log-message notifications, and port events go to
	 * handleAllPortEvents. Any exception during handling is logged and the event is dropped, so
	 * nothing propagates back to the caller.
	 */
	public void processEvent(ISEvent ise) {
		try {
			if (ISClusterEvent.class.isInstance(ise)) {
				ISClusterEvent event=(ISClusterEvent) ise;

				// Events that are neither created nor joined produce a notification only when they
				// are deletions with a name; other such events are ignored.
				if(!event.isCreated() && !event.isJoined()){
					if( event.isDeleted() && event.getName() != null ){
					ISDCNotificationQueue.sendNotification(ISDCNotification.DELETED_TYPE,IsCluster.createObjectName(event.getName()),
							new Date().getTime(), ISDCNotification.CRITICAL_SEVERITY,
							this.objectName);
				}
				}
				else{
					// only pull ISCluster object when cluster is joined or created
					ISExtLogging.logVerbose("Clustering is enabled on this IS");
					// From 9.0.0 on, only the cluster folder is announced, with the folder named
					// as its own parent.
					if (utils.compareVersions(version, "9.0.0") >= 0) {
						ISDCNotificationQueue
						.sendNotification(ISDCNotification.CREATED_TYPE,
								IsClusterFolder.createObjectName(),
								new Date().getTime(),
								ISDCNotification.CRITICAL_SEVERITY,
								IsClusterFolder.createObjectName());

					}
					else {
						// from 8.2.2 on, the cache type has to be checked
						NSName srvc = NSName.create("wm.server.query:getClusterSettings");
						// The settings service is invoked as the Administrator user. The caller's
						// identity is saved here and restored in finally, even when the invoke
						// throws.
						User currentUser = InvokeState.getCurrentUser();
						InvokeState.setCurrentUser(UserManager.getUser("Administrator"));
						IData clusterSettingInfo;
						try {
							clusterSettingInfo = Service.doInvoke(srvc,IDataFactory.create());
						} finally {
							InvokeState.setCurrentUser(currentUser);
						}
						// The service result is read through one cursor, and first(key) moves it
						// to that key before each getValue.
						IDataCursor clusterSettingCur=clusterSettingInfo.getCursor();

						boolean triggerClusterEvent=false;

						// Between 8.2.2 and 9.0.0, the cluster is announced only for a COHERENCE
						// cache type. EHCACHE is logged as unsupported, and any other type is
						// skipped silently. Below 8.2.2 the cluster is always announced.
						if(utils.compareVersions(version, "8.2.2") >= 0 && utils.compareVersions(version, "9.0.0") < 0 ){
							if(clusterSettingCur.first("cacheType") && clusterSettingCur.getValue().toString().equalsIgnoreCase("COHERENCE") ){
								triggerClusterEvent=true;
							}else if(clusterSettingCur.first("cacheType") && clusterSettingCur.getValue().toString().equalsIgnoreCase("EHCACHE") ){
								ISExtLogging.logInfo("Clustering CacheType is EhCache , not supported for monitoring", null);
							}
						}else if(utils.compareVersions(version, "8.2.2") < 0){
							triggerClusterEvent=true;
						}

						if(triggerClusterEvent){

							clusterSettingCur.first("clusterName");
							String	clusterName=clusterSettingCur.getValue().toString();

							clusterSettingCur.first("discoveryAddress");
							String	discoveryAddress=clusterSettingCur.getValue().toString();

							clusterSettingCur.first("discoveryPort");
							String 	discoveryPort=clusterSettingCur.getValue().toString();

							// For example, cluster c1 with discovery address a and port p gives
							// the partial name c1 discoveryAddress=a discoveryPort=p.
							// IsCluster.createObjectName then turns that into the cluster object
							// name.
							String partialObjName = clusterName + " discoveryAddress=" +discoveryAddress+ " discoveryPort=" +discoveryPort;
							String clusterobjectName=IsCluster.createObjectName(partialObjName);
							// the server name is appended to this at the end
							String partialclusterServerobjectName = IsClusterServer.createObjectName(clusterName + " server=");
							// Announces the cluster object first, named by the cluster name plus
							// this event's name, under the cluster folder. It then announces the
							// server object under that cluster, so the parent is always sent
							// before the child.
							ISDCNotificationQueue
							.sendNotification(ISDCNotification.CREATED_TYPE,
									clusterobjectName+","+event.getName(),
									new Date().getTime(),
									ISDCNotification.CRITICAL_SEVERITY,
									IsClusterFolder.createObjectName());
							// add the server name to the end of the cluster server object name
							ISDCNotificationQueue
							.sendNotification(ISDCNotification.CREATED_TYPE,
									partialclusterServerobjectName+event.getName(),
									new Date().getTime(),
									ISDCNotification.CRITICAL_SEVERITY,
									clusterobjectName+","+event.getName());
						}
						// Only the branch below 9.0.0 opens a cursor, so only this branch destroys
						// one.
						clusterSettingCur.destroy();
					}
				}
			}
			else if( ise instanceof ISServiceErrorEvent) {
				// Builds a sorted, duplicate-free message set. Because it is a TreeSet, the
				// notification lists the texts in string order, not in the order they were added.
				ISExtLogging.logVerbose("Service Error Event " + ((ISServiceErrorEvent)ise).getService().toString());
				ISServiceErrorEvent event = (ISServiceErrorEvent) ise;
				TreeSet msgs = new TreeSet();
				MessageKey evtType = event.getEventType();
				String wholesvc = event.getService().toString();
				String origObjectName = null;

				// Rebuilds the event's message key from its key, parameters and bundle id, so that
				// its string form goes into the message.
				msgs.add(new MessageKey(evtType.getMsgKey(), (String []) evtType.getParams(), evtType.getBundleId()).toString());
				msgs.add("EventID:" + event.getEventID());

				// With a service name, the namespace node supplies its package. The package and
				// service name together form the IsService object name used as the notification's
				// origin; without a service name the origin stays null.
				if(wholesvc != null){
					msgs.add("ServiceName:" + event.getService().toString());
					// get the package name for service name so we can make the objectname
					Namespace ns = Namespace.current();
					NSNode node = ns.getNode(NSName.create(wholesvc));
					origObjectName = IsService.createObjectName(node.getPackage().getName(), wholesvc);
				}

				msgs.add("ErrorDump:" + event.getErrorDump());
				// Sent with MAJOR severity against this server's object name. The timestamp is the
				// event's own time, not the current time.
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.LOGMESSAGE_TYPE, objectName, event
								.getWhen().getTime(), ISDCNotification.MAJOR_SEVERITY,
								origObjectName, (String[]) msgs.toArray(new String[0]));

			}
			else if (ise instanceof ISPortEvent) {
				handleAllPortEvents(ise);
			}
			else if (ise instanceof ISJournalLogEvent) {
				ISJournalLogEvent event = (ISJournalLogEvent) ise;
				// Server lifecycle journal events map directly to status notifications stamped
				// with the current time. The checks run in this order, and the first true one
				// wins.
				if (event.hasServerStarted()) {
					ISDCNotificationQueue.sendNotification(
							ISDCNotification.OPERATIONAL_TYPE, objectName,
							new Date().getTime(), ISDCNotification.OK_SEVERITY);
				} else if (event.hasServerStopped()) {
					ISDCNotificationQueue
							.sendNotification(ISDCNotification.STOPPED_TYPE, objectName,
									new Date().getTime(), ISDCNotification.CRITICAL_SEVERITY);
				} else if (event.isServerStarting()) {
					ISDCNotificationQueue.sendNotification(
							ISDCNotification.STARTING_TYPE, objectName, new Date()
							.getTime(), ISDCNotification.INFO_SEVERITY);
				} else if (event.isServerStopping()) {
					ISDCNotificationQueue.sendNotification(
							ISDCNotification.STOPPING_TYPE, objectName, new Date()
							.getTime(), ISDCNotification.INFO_SEVERITY);
				} else {
					ISExtLogging.logVerbose("JournalLog Event "
							+ event.getName());
					// Any other journal entry becomes a log-message notification that carries the
					// entry's texts and codes.
					JournalLogEntry entry = event.getJournalLogEntry();
					MessageKey evtType = event.getEventType();
					TreeSet msgList = new TreeSet();

					msgList.add(new MessageKey(evtType.getMsgKey(),
							(String[]) evtType.getParams(), evtType
									.getBundleId()).toString());
					if (entry.getDefaultText() != null) {
						msgList.add(entry.getDefaultText());
					}
					if (entry.getMessage(null, null, null) != null) {
						msgList.add(entry.getMessage(null, null, null));
					}
					// Looks up the facility description by the entry's major code. An unknown code
					// triggers one table rebuild; if the code is still missing, it is stored
					// mapped to null. For example, if major code 7 is absent and the rebuild finds
					// nothing, 7 maps to null. Later code-7 events then see containsKey true, skip
					// the rebuild and go straight to the branch without a Component entry.
					Integer value = new Integer(entry.getMajor());
					String facDesc = (String) facilityTable.get(value);
					boolean recreated = false;
					if (!facilityTable.containsKey(value)) {
						// need to recreate the table as there may be new
						// facility implemented
						createFacilityTable();
						// check the facDesc again, make sure there is no
						// looping
						recreated = true;
						facDesc = (String) facilityTable.get(value);
					}

					// Without a description, the message has no Component entry but still carries
					// the event id and severity.
					if (facDesc == null) {
						// cannot find facility desc, not found even after
						// recreation, mark it so we will not recreate the
						// facility table
						if (recreated) {
							facilityTable.put(value, null);
						}
						msgList.add("EventID:" + event.getEventID());
						msgList.add("Severity:" + entry.getLevel());
					} else {
						msgList.add("EventID:" + event.getEventID());
						msgList.add("Severity:" + entry.getLevel());
						msgList.add("Component:" + facDesc);
					}
					// The identity fields follow, each a string prefixed with its label. The
					// TreeSet orders them alphabetically along with the rest.
					msgList.add("SourceIdentity:" + event.getName());
					msgList.add("SystemId:" + entry.getSystemId());
					msgList.add("ProductId:" + entry.getProductId());
					msgList.add("MajorCode:" + entry.getMajor());
					msgList.add("MinorCode:" + entry.getMinor());
					// package events
					if (event instanceof ISPackageEvent) {
						ISExtLogging.logVerbose("Package event type");
						// use the event name as objectName to IsPackage
						ISDCNotificationQueue.sendNotification(
								ISDCNotification.LOGMESSAGE_TYPE, IsPackage
								.createObjectName(event.getName()), event
								.getWhen().getTime(), ISDCNotification.INFO_SEVERITY,
								objectName, (String[]) msgList
								.toArray(new String[0]));
					} else {
						// use the event name if not null, otherwise use the IS objectname
						String sourceObject = "";
						// Falls back to this server's object name when the event has no name.
						if(event.getName() == null)
							sourceObject = objectName;
						else
							sourceObject = event.getName();
						ISDCNotificationQueue.sendNotification(
								ISDCNotification.LOGMESSAGE_TYPE, sourceObject,
								event.getWhen().getTime(),
								ISDCNotification.MINOR_SEVERITY, objectName, (String[]) msgList
										.toArray(new String[0]));
					}
				}
			}
		} catch (Exception e) {
			ISExtLogging.logError(e);
		}
	}
	/**
	 * Maps a port event to notifications for the port object named by createPortObjectName. Events
	 * for unsupported or unknown listeners are logged and dropped. The state checks run in order,
	 * and only the first true one is reported. Lifecycle states go to the port object itself,
	 * while access-denied and socket errors become log messages on this server's object with the
	 * port as origin.
	 */
	private void handleAllPortEvents(ISEvent ise) throws ISExtDCException {
		try {
			ISPortEvent event = (ISPortEvent) ise;
			String portObjectName = createPortObjectName(event);
			if (portObjectName == null) {
				ISExtLogging.logVerbose("Invalid port event not handled "	+ event.getName());
				return;
			}

			ISExtLogging.logVerbose("Port Event " + event.getName() + " type "  + event.getEventType());
			ISExtLogging.logVerbose("Port Event portObjName " + portObjectName);
			// A starting port is treated as new, so it gets STARTING and then CREATED with this
			// server as parent.
			if (event.isStarting()) {
				// a brand new port: send both starting and created
				ISExtLogging.logVerbose("New IS Port is starting " + portObjectName);
				ISDCNotificationQueue.sendNotification(ISDCNotification.STARTING_TYPE,	portObjectName, new Date().getTime(), ISDCNotification.OK_SEVERITY);
				ISDCNotificationQueue
						.sendNotification(ISDCNotification.CREATED_TYPE, portObjectName,
								new Date().getTime(), ISDCNotification.OK_SEVERITY,
								objectName);
			} else if (event.isRemoved()) {
				// no object there anymore, put into deleted
				ISExtLogging.logVerbose("IsPort Event port is removed  event name " + event.getName());
				// Unregisters the port from ISResourceManager before announcing its deletion.
				ISResourceManager.getResourceManager().unregisterObject(portObjectName);
				ISDCNotificationQueue
						.sendNotification(ISDCNotification.DELETED_TYPE, portObjectName,
								new Date().getTime(), ISDCNotification.CRITICAL_SEVERITY,
								objectName);
			} else if (event.isStopping()) {
				ISExtLogging.logVerbose("IsPort Event port is Stopping");
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.STOPPING_TYPE, portObjectName,
						new Date().getTime(), ISDCNotification.INFO_SEVERITY);
			} else if (event.isStopped()) {
				ISExtLogging.logVerbose("IsPort Event port is Stopped");
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.STOPPED_TYPE, portObjectName,
						new Date().getTime(), ISDCNotification.MAJOR_SEVERITY);
			} else if (event.isOperational()) {
				ISExtLogging.logVerbose("IsPort Event port is Operational");
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.OPERATIONAL_TYPE, portObjectName,
						new Date().getTime(), ISDCNotification.OK_SEVERITY);
			} else if (event.isFailed()) {
				ISExtLogging.logVerbose("IsPort Event failed");
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.FAILURE_TYPE, portObjectName,
						new Date().getTime(), ISDCNotification.CRITICAL_SEVERITY);
			} else if (event.isServiceAccessDenied()) {
				ISExtLogging.logVerbose("IsPort Event Service Access Denied");
				// The event source becomes argument {0} of the bundle pattern stored under
				// V_SERVICE_ACCESS_DENIED.
				Object[] arguments = { event.getSource() };
				String[] msg = { MessageFormat.format(bundle.getString("V_SERVICE_ACCESS_DENIED"),
						arguments) };
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.LOGMESSAGE_TYPE, objectName,
						new Date().getTime(), ISDCNotification.MAJOR_SEVERITY,
						portObjectName, msg);
			} else if (event.isIPAccessDenied()) {
				ISExtLogging.logVerbose("IsPort Event IP Access Denied");
				Object[] arguments = { event.getSource() };
				String[] msg = { MessageFormat.format(
						bundle.getString("V_IP_ACCESS_DENIED"), arguments) };
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.LOGMESSAGE_TYPE, objectName,
						new Date().getTime(), ISDCNotification.MAJOR_SEVERITY,
						portObjectName, msg);
			} else if (event.isSocketException()) {
				ISExtLogging.logVerbose("IsPort Event Socket Exception " +  event.getSource().toString());
				// Unlike the access-denied cases, the source is converted to a string before
				// formatting. The result is sent with INFO rather than MAJOR severity.
				Object[] arguments = { event.getSource().toString() };
				String[] msg = { MessageFormat.format(
						bundle.getString("V_SOCKET_EXCEPTION"), arguments) };
				ISDCNotificationQueue.sendNotification(
						ISDCNotification.LOGMESSAGE_TYPE, objectName,
						new Date().getTime(), ISDCNotification.INFO_SEVERITY,
						portObjectName, msg);

			}
		} catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}
	/**
	 * Chooses the port object type from the prefix of the event's listener name. HTTPSListener
	 * does not start with HTTPListener, so the HTTP test cannot catch HTTPS names. File polling
	 * listeners quietly return null. Any other prefix is logged to the server log through the
	 * INVALID_PORT pattern and also returns null.
	 */
	private String createPortObjectName(ISPortEvent event) throws ISExtDCException, ISMException {
		String systemName = event.getName();
		if (systemName.startsWith("HTTPListener"))
			return IsHttpPort.createObjectName(systemName);
		else if (systemName.startsWith("HTTPSListener"))
			return IsHttpsPort.createObjectName(systemName);
		else if (systemName.startsWith("FTPListener"))
			return IsFtpPort.createObjectName(systemName);
		else if (systemName.startsWith("EmailListener"))
			return IsEmailPort.createObjectName(systemName);
		else if (systemName.startsWith("SOCKListener"))
			return IsSocketPort.createObjectName(systemName);
		else if (systemName.startsWith("FilePollingListener")) {
			ISExtLogging.logVerbose("File Polling Listener monitoring not supported " + systemName);
			return null;
		} else {
			Object[] arguments = { systemName };
			// log the unknown port through the server log as an exception
			ServerAPI.logError(new Exception(MessageFormat.format(bundle.getString("INVALID_PORT"), arguments)));
			return null;
		}
	}
	@Override
	public String getBeanResourceBundleName() {
		return "com.wm.isextdc.resources.IntegrationServerBundle";
	}


	/**
	 * For local host H and port 5555, the name is
	 * com.wm.isextdc.IntegrationServer:host=H,port=5555, with H first resolved to its canonical
	 * form.
	 */
	static String createObjectName() throws ISExtDCException {
		return "com.wm.isextdc.IntegrationServer:host=" + utils.findCanonicalHostName(LocalHostName.getLocalHostName()) + ",port=" + utils.getLocalPortNumber();
	}

	/**
	 * Registers each attribute name with the public getter found by reflection on this class. Each
	 * put replaces the same key, so running the method again leaves the same map. If a getter is
	 * missing, the NoSuchMethodException is logged and the puts after it are skipped, leaving a
	 * partial map. Synchronized so that builds from initConstructor and getAllAttributeNames
	 * cannot interleave.
	 */
	static synchronized void createAttributeMethodMap() {
		if (attributeMethodMap.size() == 58)
			return;

		try {
			Class isClass = Class.forName("com.wm.isextdc.IntegrationServer");
			attributeMethodMap.put("ContainsResourceMessage",
					isClass.getMethod("getContainsResourceMessage",
							(Class[]) null));
			attributeMethodMap.put("MessageSeverity",
					isClass.getMethod("getMessageSeverity", (Class[]) null));
			attributeMethodMap.put("DisplayName",
					isClass.getMethod("getDisplayName", (Class[]) null));

			attributeMethodMap.put("ObjectStatus",
					isClass.getMethod("getObjectStatus", (Class[]) null));
			attributeMethodMap.put("LastStatusChange",
					isClass.getMethod("getLastStatusChange", (Class[]) null));
			// Server identification
			attributeMethodMap.put("ProductVendor",
					isClass.getMethod("getProductVendor", (Class[]) null));
			attributeMethodMap.put("ProductVersion",
					isClass.getMethod("getProductVersion", (Class[]) null));
			attributeMethodMap.put("ProductPatchLevel",
					isClass.getMethod("getProductPatchLevel", (Class[]) null));
			attributeMethodMap.put("CommandLine",
					isClass.getMethod("getCommandLine", (Class[]) null));
			attributeMethodMap.put("Build",
					isClass.getMethod("getBuild", (Class[]) null));

			attributeMethodMap.put("SupportStrongSSLEncryption", isClass.getMethod("getSupportStrongSSLEncryption",(Class[]) null));

			attributeMethodMap.put("OS", isClass.getMethod("getOS",
					(Class[]) null));
			attributeMethodMap.put("OSVersion", isClass.getMethod(
					"getOSVersion", (Class[]) null));
			attributeMethodMap.put("OSPlatform", isClass.getMethod(
					"getOSPlatform", (Class[]) null));
			attributeMethodMap.put("JavaVendor", isClass.getMethod(
					"getJavaVendor", (Class[]) null));
			attributeMethodMap.put("JavaVersion", isClass.getMethod(
					"getJavaVersion", (Class[]) null));
			attributeMethodMap.put("JavaHome", isClass.getMethod("getJavaHome",
					(Class[]) null));
			attributeMethodMap.put("Classpath", isClass.getMethod("getClasspath", (Class[]) null));
			attributeMethodMap.put("WorkingDirectory",isClass.getMethod("getWorkingDirectory",(Class[]) null));

			// Encoding Settings
			attributeMethodMap.put("ServerDefaultLocale",
					isClass
							.getMethod("getServerDefaultLocale", (Class[]) null));
			attributeMethodMap.put("ServerInstalledLocales",
					isClass.getMethod("getServerInstalledLocales",
							(Class[]) null));
			// End of Encoding Settings

	        attributeMethodMap.put("LicenseKey", isClass.getMethod("getLicenseKey", (Class[]) null));

	        attributeMethodMap.put("LicenseExpirationDate",isClass.getMethod("getLicenseExpirationDate", (Class[]) null));

	        attributeMethodMap.put("MaxLicensedSessions",isClass.getMethod("getMaxLicensedSessions", (Class[]) null));

	        attributeMethodMap.put("BypassProxyServers",isClass.getMethod("getBypassProxyServers", (Class[]) null));

	        attributeMethodMap.put("HWSSLAccelVendor",isClass.getMethod("getHWSSLAccelVendor", (Class[]) null));

			// Extended Attributes
			attributeMethodMap.put("ExtendedProperties",
					isClass.getMethod("getExtendedProperties", (Class[]) null));

			attributeMethodMap.put("NodeIdentity",
					isClass.getMethod("getNodeIdentity", (Class[]) null));

			// Instance Settings
			attributeMethodMap.put("MaxServiceThread",
					isClass.getMethod("getMaxServiceThread", (Class[]) null));
			attributeMethodMap.put("MinServiceThread",
					isClass.getMethod("getMinServiceThread", (Class[]) null));

			attributeMethodMap.put("ServerLogLevel",
					isClass.getMethod("getServerLogLevel", (Class[]) null));


			attributeMethodMap.put("SessionTimeout",
					isClass.getMethod("getSessionTimeout", (Class[]) null));

			// Performance
			attributeMethodMap.put("Uptime",
					isClass.getMethod("getUptime", (Class[]) null));

	        attributeMethodMap.put("TotalMemory", isClass.getMethod("getTotalMemory",  (Class[]) null));

	        attributeMethodMap.put("FreeMemory", isClass.getMethod("getFreeMemory",  (Class[]) null));

	        attributeMethodMap.put("UsedMemory", isClass.getMethod("getUsedMemory",  (Class[]) null));

	        attributeMethodMap.put("MaxMemory", isClass.getMethod("getMaxMemory",  (Class[]) null));
			attributeMethodMap.put("CurrentNumServiceThreads",
					isClass.getMethod("getCurrentNumServiceThreads",
							(Class[]) null));
			attributeMethodMap.put("PeakNumServiceThreads",
					isClass.getMethod("getPeakNumServiceThreads",
							(Class[]) null));
			attributeMethodMap.put("CurrentNumVMThreads",
					isClass.getMethod("getCurrentNumVMThreads", (Class[]) null));
			attributeMethodMap.put("PeakNumVMThreads",
					isClass.getMethod("getPeakNumVMThreads", (Class[]) null));
			attributeMethodMap.put("CurrentNumSessions",
					isClass.getMethod("getCurrentNumSessions", (Class[]) null));
			attributeMethodMap.put("PeakNumSessions",
					isClass.getMethod("getPeakNumSessions", (Class[]) null));

			attributeMethodMap.put("RequestsPerMinuteCurrent",
					isClass.getMethod("getRequestsPerMinuteCurrent",
							(Class[]) null));
			attributeMethodMap.put("RequestsPerMinuteLifetime",
					isClass.getMethod("getRequestsPerMinuteLifetime",
							(Class[]) null));
			attributeMethodMap.put("CurrentAverageServiceRequestTime",
					isClass
							.getMethod("getCurrentAverageServiceRequestTime",
									(Class[]) null));
			attributeMethodMap.put("LifetimeAverageServiceRequestTime",
					isClass.getMethod("getLifetimeAverageServiceRequestTime",
							(Class[]) null));
			attributeMethodMap.put("NumServiceErrors",
					isClass.getMethod("getNumServiceErrors", (Class[]) null));
			attributeMethodMap.put("NumCompletedRequests",
					isClass
							.getMethod("getNumCompletedRequests",
									(Class[]) null));

			// Outbound Setup
			attributeMethodMap.put("FtpProxyHost",
					isClass.getMethod("getFtpProxyHost", (Class[]) null));
			// Some keys differ in case from their getter names; for example, FTPProxyPort maps to
			// getFtpProxyPort. Callers must use each key exactly as written here.
			attributeMethodMap.put("FTPProxyPort",
					isClass.getMethod("getFtpProxyPort", (Class[]) null));
			attributeMethodMap.put("FtpProxyUser",
					isClass.getMethod("getFtpProxyUser", (Class[]) null));
			attributeMethodMap.put("HttpProxyHost",
					isClass.getMethod("getHttpProxyHost", (Class[]) null));
			attributeMethodMap.put("HTTPProxyPort",
					isClass.getMethod("getHttpProxyPort", (Class[]) null));
			attributeMethodMap.put("HttpProxyUser",
					isClass.getMethod("getHttpProxyUser", (Class[]) null));
			attributeMethodMap.put("HttpsProxyHost",
					isClass.getMethod("getHttpsProxyHost", (Class[]) null));
			attributeMethodMap.put("HTTPSProxyPort",
					isClass.getMethod("getHttpsProxyPort", (Class[]) null));
			attributeMethodMap.put("HttpsProxyUser",
					isClass.getMethod("getHttpsProxyUser", (Class[]) null));

			attributeMethodMap.put("ReverseInvokeProxyConnections",
					isClass.getMethod("getReverseInvokeProxyConnections",
							(Class[]) null));
			attributeMethodMap.put("ReverseInvokeProxyType",
					isClass.getMethod("getReverseInvokeProxyType",
							(Class[]) null));

			// Licensed sessions
			attributeMethodMap.put("CurrentNumLicensedSession",
					isClass
							.getMethod("getCurrentNumLicensedSession",
									(Class[]) null));
			attributeMethodMap.put("PeakNumLicensedSession",
					isClass.getMethod("getPeakNumLicensedSession",
							(Class[]) null));


			// polling status
			attributeMethodMap.put("Port", isClass.getMethod("getPort", (Class[]) null));
			attributeMethodMap.put("PollingRate", isClass.getMethod("getPollingRate", (Class[]) null));
			// end of polling status

		} catch (ClassNotFoundException e) {
			ISExtLogging.logError(e);
		} catch (NoSuchMethodException e) {
			ISExtLogging.logError(e);
		}
	}

	/**
	 * These static accessors hand out the cached structures directly. Each is null until
	 * initRestOfIs runs, and null again after cleanup.
	 */
	public static StructRIPInfo getReverseInvokeProxy() {
		return reverseInvokeProxy;
	}
	public static StructOutboundProxy getOutboundHttpsProxy() {
		return outboundHttpsProxy;
	}
	public static StructOutboundProxy getOutboundHttpProxy() {
		return outboundHttpProxy;
	}
	public static StructOutboundProxy getOutboundFtpProxy() {
		return outboundFtpProxy;
	}





	/**
	 * Reads through the FTP proxy structure cached by initRestOfIs. A monitoring failure is logged
	 * and rethrown as ISExtDCException, like the HTTP and HTTPS variants below.
	 */
	public String getFtpProxyHost() throws ISExtDCException {
		try {
			return outboundFtpProxy.getHost();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public int getFtpProxyPort() throws ISExtDCException {
		try {
			return outboundFtpProxy.getPort();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getFtpProxyUser() throws ISExtDCException {
		try {
			return outboundFtpProxy.getUser();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getHttpProxyHost() throws ISExtDCException {
		try {
			return outboundHttpProxy.getHost();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public int getHttpProxyPort() throws ISExtDCException {
		try {
			return outboundHttpProxy.getPort();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getHttpProxyUser() throws ISExtDCException {
		try {
			return outboundHttpProxy.getUser();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getHttpsProxyHost() throws ISExtDCException {
		try {
			return outboundHttpsProxy.getHost();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public int getHttpsProxyPort() throws ISExtDCException {
		try {
			return outboundHttpsProxy.getPort();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getHttpsProxyUser() throws ISExtDCException {
		try {
			return outboundHttpsProxy.getUser();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * The connections and type come from the reverse invoke structure cached by initRestOfIs. The
	 * type is unwrapped from its LString.
	 */
	public String[] getReverseInvokeProxyConnections() throws ISExtDCException {
		try {
			return reverseInvokeProxy.getConnections();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}
	public String getReverseInvokeProxyType() throws ISExtDCException {
		try {
			return reverseInvokeProxy.getType().getValue();
		} catch (ISMException e) {
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Finds the method needed to access this attribute. The default
	 * implementation use a methodMap to map attribute names to method.
	 *
	 *
	 * @param attributeName
	 *            the name of the attribute
	 *
	 * @return the Method which accesses this attribute
	 */
	@Override
	public Method getAttributeMethod(String attributeName) {
		// Returns null for a name that is not in the map.
		return (Method) (attributeMethodMap.get(attributeName));
	}

	@Override
	public String getAttributeMethodName(String attributeName) {
		// For a name not in the map, get returns null, and calling getName on it throws
		// NullPointerException.
		return ((Method) (attributeMethodMap.get(attributeName)))
				.getName();
	}

	/**
	 * Gets the names of all the attributes in the attribute method map,
	 * building the map first if it is incomplete.
	 *
	 * @return a String array of all the attributes supported by the node
	 */
	public static String[] getAllAttributeNames() {
		// Rebuilds the map when it has fewer than 55 entries (for example after cleanup has
		// cleared it), then takes a snapshot of the keys.
		if (attributeMethodMap.size() < 55)
			createAttributeMethodMap();

		// The array is a copy of the key set, in HashMap iteration order.
		return (String[]) attributeMethodMap.keySet().toArray(new String[0]);
	}

	/**
	 * Looks up the getter for the name and invokes it on this bean. Unknown names give null. Any
	 * failure, including an exception thrown by the getter and wrapped by reflection, is logged
	 * and also gives null, so callers cannot tell a failure apart from a null value.
	 */
	@Override
	public Object getAttribute(String attribute) {
		try {
			Method attributeMethod = (Method) (attributeMethodMap
					.get(attribute));
			if (attributeMethod == null) {
				return null;
			}
			return attributeMethod.invoke(this, (Object[]) null);
		} catch (Exception e) {
			ISExtLogging.logError(e);
			return null;
		}
	}
}
