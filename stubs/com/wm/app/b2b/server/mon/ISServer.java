// Stand-in for webMethods Integration Server: the server itself. Its identity, thread,
// session, licence, proxy and reverse-invoke settings are those the host gives (set); the
// system figures come from the JVM, the extended properties from Config, the log level from
// JournalLogger, the packages from PackageManager. It keeps the ports and repository v2
// servers the host adds, the subscribers of the journal-log (4) and service-error (5) events,
// and the callbacks run when the host calls serverReady.
package com.wm.app.b2b.server.mon;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.mon.event.ISEvent;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISJournalLogEvent;
import com.wm.app.b2b.server.mon.event.IServInit;
import com.wm.util.Config;
import com.wm.util.JournalLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ISServer extends ManagedObject {
    public static final int JOURNAL_LOG_EVENTS = 4;
    public static final int SERVICE_ERROR_EVENTS = 5;

    private static final ISServer server = new ISServer();

    private final Map<Integer, CopyOnWriteArraySet<ISEventSubscriber>> subscribers =
            new ConcurrentHashMap<Integer, CopyOnWriteArraySet<ISEventSubscriber>>();
    private final List<IServInit> readyCallbacks = new CopyOnWriteArrayList<IServInit>();
    private final List<ISPort> ports = new CopyOnWriteArrayList<ISPort>();
    private final List<ISRepoV2> repos = new CopyOnWriteArrayList<ISRepoV2>();
    private String pendingStop;

    private ISServer() {
        super("Integration Server");
    }

    public static ISServer create() {
        return server;
    }

    // --- events

    public void subscribe(int eventType, ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        CopyOnWriteArraySet<ISEventSubscriber> set = new CopyOnWriteArraySet<ISEventSubscriber>();
        CopyOnWriteArraySet<ISEventSubscriber> known = subscribers.putIfAbsent(eventType, set);
        (known == null ? set : known).add(subscriber);
    }

    public void unsubscribe(int eventType, ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        CopyOnWriteArraySet<ISEventSubscriber> set = subscribers.get(eventType);
        if (set != null) set.remove(subscriber);
    }

    public void publish(int eventType, ISEvent event) {
        CopyOnWriteArraySet<ISEventSubscriber> set = subscribers.get(eventType);
        if (set != null) {
            for (ISEventSubscriber subscriber : set) subscriber.processEvent(event);
        }
    }

    public void registerServerIsReadyCallback(IServInit callback) {
        readyCallbacks.add(callback);
    }

    /** The server has started: runs the ready callbacks and publishes that it started. */
    public void serverReady() {
        for (IServInit callback : readyCallbacks) callback.ISisInitialized();
        setStatus("OPERATIONAL");
        publish(JOURNAL_LOG_EVENTS, new ISJournalLogEvent(ISJournalLogEvent.SERVER_STARTED));
    }

    // --- components

    public ISPackage[] getPackages() throws ISMException {
        List<ISPackage> packages = new ArrayList<ISPackage>();
        for (Package pkg : PackageManager.getPackages()) packages.add(ISPackage.named(pkg.getName()));
        return packages.toArray(new ISPackage[0]);
    }

    public ISPackage getPackage(String name) throws ISMException {
        ISPackage pkg = ISPackage.named(name);
        if (pkg == null) throw new InexistentPackageException("Package " + name + " does not exist");
        return pkg;
    }

    public void addPort(ISPort port) {
        ports.add(port);
        port.added();
    }

    public void removePort(ISPort port) {
        ports.remove(port);
        port.removed();
    }

    private <T extends ISPort> List<T> ports(Class<T> kind) {
        List<T> list = new ArrayList<T>();
        for (ISPort port : ports) if (port.getClass() == kind) list.add(kind.cast(port));
        return list;
    }

    public HTTPPort[] getHTTPPorts() throws ISMException { return ports(HTTPPort.class).toArray(new HTTPPort[0]); }
    public HTTPSPort[] getHTTPSPorts() throws ISMException { return ports(HTTPSPort.class).toArray(new HTTPSPort[0]); }
    public FTPPort[] getFTPPorts() throws ISMException { return ports(FTPPort.class).toArray(new FTPPort[0]); }
    public EMailPort[] getEMailPorts() throws ISMException { return ports(EMailPort.class).toArray(new EMailPort[0]); }
    public SocketPort[] getSocketPorts() throws ISMException { return ports(SocketPort.class).toArray(new SocketPort[0]); }

    public void addRepoV2(ISRepoV2 repo) {
        repos.add(repo);
    }

    public ISRepoV2[] getRepoV2Servers() throws ISMException {
        return repos.toArray(new ISRepoV2[0]);
    }

    // --- identity and settings the host gives

    public String getVersion() throws ISMException { return string("version"); }
    public String getBuild() throws ISMException { return string("build"); }
    public String getVendor() throws ISMException { return string("vendor"); }
    public String getPatchLevel() throws ISMException { return string("patchLevel"); }
    public String getNodeIdentity() { return string("nodeIdentity"); }
    public String getHWSSLAccelVendor() throws ISMException { return string("hwSSLAccelVendor"); }
    public boolean doesSupportStrongSSL() throws ISMException { return flag("strongSSL"); }
    public String[] getBypassProxy() throws ISMException { return (String[]) get("bypassProxy"); }
    public int getMaxServiceThread() throws ISMException { return number("maxServiceThread"); }
    public void setMaxServiceThread(int threads) throws ISMException { set("maxServiceThread", threads); }
    public int getMinServiceThread() throws ISMException { return number("minServiceThread"); }
    public void setMinServiceThread(int threads) throws ISMException { set("minServiceThread", threads); }
    public int getSessionTimeout() throws ISMException { return number("sessionTimeout"); }
    public void setSessionTimeout(int minutes) throws ISMException { set("sessionTimeout", minutes); }

    public LString getCommandLine() throws ISMException {
        String commandLine = string("commandLine");
        return commandLine == null ? null : new LString(commandLine);
    }

    /** The licence the host configured: "licenseKey", "licenseExpiration" (Date), "maxLicensedSessions". */
    public StructKeyInfo getKeyInfo() throws ISMException {
        return new StructKeyInfo(string("licenseKey"), (Date) get("licenseExpiration"), number("maxLicensedSessions"));
    }

    public StructOutboundProxy getFTPProxy() throws ISMException { return proxy("ftpProxy"); }
    public StructOutboundProxy getHTTPProxy() throws ISMException { return proxy("httpProxy"); }
    public StructOutboundProxy getHTTPSProxy() throws ISMException { return proxy("httpsProxy"); }

    private StructOutboundProxy proxy(String key) {
        StructOutboundProxy proxy = (StructOutboundProxy) get(key);
        return proxy == null ? new StructOutboundProxy(null, 0, null) : proxy;
    }

    public StructRIPInfo getRIPConfiguration() throws ISMException {
        StructRIPInfo rip = (StructRIPInfo) get("reverseInvoke");
        return rip == null ? new StructRIPInfo(null) : rip;
    }

    /** The server port, system property watt.server.port as on a real server. */
    public int getServerPort() throws ISMException {
        String port = System.getProperty("watt.server.port");
        if (port == null) throw new ISMException("watt.server.port is not set", 6);
        return Integer.parseInt(port);
    }

    public String getHostname() { return Config.getLocalHost().getHostName(); }

    // --- from the JVM

    public String getJavaHome() throws ISMException { return System.getProperty("java.home"); }
    public String getJavaVendor() throws ISMException { return System.getProperty("java.vendor"); }
    public String getJavaVersion() throws ISMException { return System.getProperty("java.version"); }
    public String getOS() throws ISMException { return System.getProperty("os.name"); }
    public String getOSPlatform() throws ISMException { return System.getProperty("os.arch"); }
    public String getOSVersion() throws ISMException { return System.getProperty("os.version"); }
    public String getWorkingDirectory() throws ISMException { return System.getProperty("user.dir"); }
    public String getClasspath() throws ISMException { return System.getProperty("java.class.path"); }
    public Locale getServerDefaultLocale() throws ISMException { return Locale.getDefault(); }
    public Locale[] getServerIntalledLocales() throws ISMException { return Locale.getAvailableLocales(); }
    /**
     * This stub gives a new StructStats made with no arguments on every call, with nothing read
     * from the running JVM or server, whereas Integration Server reports the server's current
     * figures.
     */
    public StructStats getCurrentStats() throws ISMException { return new StructStats(); }

    public synchronized long getLastStatusChange() { return lastStatusChange; }

    // --- configuration and log level

    public String[][] getConfProps() throws ISMException { return Config.getProperties(); }

    public void setExtendedProperty(String key, String value) throws ISMException {
        Config.setProperty(key, value);
        try {
            Server.saveConfiguration();
        } catch (IOException e) {
            throw new ISMException(e.toString(), 7);
        }
    }

    public int getServerLogLevel() throws ISMException { return JournalLogger.getLogLevel(); }
    public void setServerLogLevel(int level) throws ISMException { JournalLogger.setLogLevel(level); }
    public void turnOnFullLogging() throws ISMException { JournalLogger.setLogLevel(Integer.MAX_VALUE); }

    // --- operation: the stand-in records a requested shutdown or restart, it does not end the JVM

    public void start() throws ISMException {
        publish(JOURNAL_LOG_EVENTS, new ISJournalLogEvent(ISJournalLogEvent.SERVER_STARTING));
        setStatus("OPERATIONAL");
        publish(JOURNAL_LOG_EVENTS, new ISJournalLogEvent(ISJournalLogEvent.SERVER_STARTED));
    }

    public void stop() throws ISMException {
        publish(JOURNAL_LOG_EVENTS, new ISJournalLogEvent(ISJournalLogEvent.SERVER_STOPPING));
        setStatus("STOPPED");
        publish(JOURNAL_LOG_EVENTS, new ISJournalLogEvent(ISJournalLogEvent.SERVER_STOPPED));
    }

    public void stopServer(boolean shutdown, int waitMinutes) throws ISMException {
        synchronized (this) {
            pendingStop = (shutdown ? "Shutdown" : "Restart") + " in " + waitMinutes + " minute(s)";
        }
        JournalLogger.logWarning(0, 1, pendingStop + " requested");
    }

    public void cancelServerShutdownOrRestart() throws ISMException {
        String canceled;
        synchronized (this) {
            canceled = pendingStop;
            pendingStop = null;
        }
        if (canceled != null) JournalLogger.logWarning(0, 2, canceled + " canceled");
    }

    public synchronized String getPendingStop() {
        return pendingStop;
    }
}
