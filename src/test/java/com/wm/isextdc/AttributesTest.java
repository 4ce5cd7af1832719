/*
 * Exercises the getAttributes service for each kind of monitored object. load builds one simulated
 * server with ports, scheduled tasks, JMS and native triggers, a broker connection and a cluster,
 * then loads the package. The tests read values back through Host.attributes, which wraps a single
 * object name in an ObjectNames pipeline and returns the attributes in the order asked. All tests
 * share that setup in one JVM, so a test that changes scheduler or cluster state restores it in a
 * finally block. The last tests cover beans made on demand, objects that vanish, cleanup, and
 * forwarding names owned by another registered package.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.BuiltInServices;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.dispatcher.trigger.TriggerManagementUtil;
import com.wm.app.b2b.server.jms.JMSSubsystem;
import com.wm.app.b2b.server.jms.consumer.JMSTrigger;
import com.wm.app.b2b.server.mon.EMailPort;
import com.wm.app.b2b.server.mon.FTPPort;
import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.HTTPSPort;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.ISPort;
import com.wm.app.b2b.server.mon.SocketPort;
import com.wm.app.b2b.server.mon.StructOutboundProxy;
import com.wm.app.b2b.server.mon.StructRIPInfo;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.Values;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 5 to 11: getAttributes for each kind of monitored object, and its rules. */
public class AttributesTest {
    /**
     * Kept in a field so packageServiceAndAdapterServiceValues can invoke a service through this
     * port and then read the per-protocol invoke count.
     */
    static final HTTPPort http = new HTTPPort(5555, "WmRoot");

    @BeforeClass
    public static void load() throws Exception {
        // Must be set before the package loads; serverIdentityLocaleSettingsAndProxies expects
        // ProductVersion to be the version followed by this value in brackets, "9.12 [Fix3]".
        System.setProperty("wm.server.updates", "Fix3");
        // These values come back unchanged in the identity test: build "42", 75 service threads,
        // proxy host "proxy" on 8080, and reverse invoke type "registration".
        Host.server.set("version", "9.12").set("build", "42").set("maxServiceThread", 75).set("httpProxy", new StructOutboundProxy("proxy", 8080, "pxuser"))
                .set("reverseInvoke", new StructRIPInfo("registration", "gw1:5555"));
        Host.userPackage("Orders", "Example Corp", "orders:receive", "db:insert");
        Host.server.addPort(http);
        // The certificate file name set here is read back as ServerCertificate.
        Host.server.addPort((ISPort) new HTTPSPort(5443, "WmRoot").set("serverCertificate", "server.der"));
        Host.server.addPort(new FTPPort(8021, "WmRoot"));
        // The check interval of 60 is read back as CheckInterval.
        Host.server.addPort((ISPort) new EMailPort(110, "Orders").set("checkInterval", 60));
        Host.server.addPort(new SocketPort(7000, "Orders"));
        long now = System.currentTimeMillis();
        // t1 and t2 fall due 90 000 ms from now and t3 is due at once; schedulerStateAndTasks
        // expects NextRun between 80 and 90 for t1, null for the "$all" target of t2, and -1 with
        // status FAILED for t3.
        task("t1", "$any", now + 90000, "0");
        task("t2", "$all", now + 90000, "1");
        task("t3", "node1", now, "2");
        // A JMS trigger with batch size 10, which comes back as BatchSize with status OPERATIONAL.
        Values jms = new Values();
        jms.put("batchSize", 10);
        jms.put("state", 0);
        JMSSubsystem.getInstance().getJMSTriggerConfiguration().addJMSTrigger(new JMSTrigger("orders:jms", jms));
        // triggerSettingsAndRuntimeStateOrUnknown expects this trigger to read as ProcessingState
        // 1, RetrievalState -2, QueueCapacity 10, QueueCapacityThrottle 5,
        // isRetrievalSuspendedTemp true and status OPERATIONAL.
        Values trigger = new Values();
        trigger.put("processingState", "active");
        trigger.put("retrievalState", "suspended-temp");
        trigger.put("maxDocsPrefetch", 10);
        trigger.put("maxDocsPrefetchThrottle", 5);
        TriggerManagementUtil.addTrigger("orders:native", trigger);
        // A second trigger with these states, which the trigger test expects to report FAILED.
        Values stopped = new Values();
        stopped.put("processingState", "suspended");
        stopped.put("retrievalState", "inactive");
        TriggerManagementUtil.addTrigger("orders:stopped", stopped);
        // Broker b1 at localhost:6849 with three documents sent; brokerConnectionFigures expects
        // the host canonicalised and NumDocsSent as the long 3L.
        ISBrokerCommInfo.create().set("brokerName", "b1").set("brokerHost", "localhost:6849").set("connected", true)
                .set("clientGroup", "IntegrationServer").set("docsSent", 3);
        // The 9.12 clustered setup that clusterStatusByVersionAndServerFigures restores in its
        // finally block.
        cluster("9.12", "currentlyClustered", "true");
        Host.loadPackage();
    }

    /**
     * Adds a repeating task of orders:receive run as Administrator with empty description and
     * dates; only the id, target, next run time in epoch milliseconds as a string, and execState
     * differ between tasks.
     */
    static void task(String id, String target, long nextRun, String execState) {
        BuiltInServices.addTask("taskID", id, "service", "orders:receive", "type", "repeat", "description", "",
                "runAsUser", "Administrator", "target", target, "startDate", "", "endDate", "",
                "nextRun", Long.toString(nextRun), "execState", execState);
    }

    static void cluster(String version, Object... settings) {
        // The version is set first because the cluster test expects the cluster status to change
        // with it.
        Host.server.set("version", version);
        IData data = Host.data(settings);
        // The fixed keys are inserted after the caller's pairs, so every call ends with cluster
        // "east", TSA URL tsa:9510 and the single host node1:5555.
        IDataCursor cursor = data.getCursor();
        cursor.insertAfter("clusterName", "east");
        cursor.insertAfter("tsaURLs", "tsa:9510");
        // The host figures are given as strings; the cluster test expects them back as the same
        // strings, for example "12" requests and "40" average duration.
        cursor.insertAfter("hosts", new IData[] {Host.data("server", "node1:5555", "reqTotal", "12", "reqAvg", "40",
                "endReqPM", "2", "newReqPM", "1", "errSvc", "3", "errSys", "0")});
        BuiltInServices.setClusterSettings(data);
    }

    @Test
    public void serverIdentityLocaleSettingsAndProxies() throws Exception {
        // Host.attributes returns a LinkedHashMap, so values come back in the order of the names
        // requested here.
        Map<String, Object> values = Host.attributes(IntegrationServer.createObjectName(), "ProductVersion", "Build",
                "ServerDefaultLocale", "MaxServiceThread", "HttpProxyHost", "HTTPProxyPort", "ReverseInvokeProxyType",
                "ExtendedProperties");
        assertEquals("9.12 [Fix3]", values.get("ProductVersion"));
        assertEquals("42", values.get("Build"));
        Locale locale = Locale.getDefault();
        // The expected locale is built from the JVM default as language_country_variant, so the
        // check holds on any machine; with no country or variant the parts stay empty, as in
        // "en__".
        assertEquals(locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant(), values.get("ServerDefaultLocale"));
        assertEquals(75, values.get("MaxServiceThread"));
        assertEquals("proxy", values.get("HttpProxyHost"));
        assertEquals(8080, values.get("HTTPProxyPort"));
        assertEquals("registration", values.get("ReverseInvokeProxyType"));
        // ExtendedProperties is an array of name/value arrays; deepToString flattens it so the
        // pair configVersion = 1.0 can be found as text.
        assertTrue(Arrays.deepToString((Object[]) values.get("ExtendedProperties")).contains("[watt.com.wm.isextdc.configVersion, 1.0]"));
    }

    @Test
    public void packageServiceAndAdapterServiceValues() throws Exception {
        Map<String, Object> values = Host.attributes(IsPackage.createObjectName("Orders"), "ObjectStatus",
                "ProductVersion", "Publisher", "LoadStatus");
        // Comparing values() as a list relies on the requested order being kept.
        assertEquals(Arrays.asList("OPERATIONAL", "1.0", "Example Corp", "Loaded"), Arrays.asList(values.values().toArray()));
        // Host.userPackage gives the "db:" service the adapter type, so it is named through
        // AdapterService.
        assertEquals("OPERATIONAL", Host.attributes(AdapterService.createObjectName("Orders", "db:insert"), "ObjectStatus").get("ObjectStatus"));

        // One call through the HTTP port, read back as HTTPProtocolNumInvokes 1L; Type is "flow",
        // the type Host.userPackage gives services without the "db:" prefix.
        http.invoke("client1", "orders:receive", Host.data());
        values = Host.attributes(IsService.createObjectName("Orders", "orders:receive"), "HTTPProtocolNumInvokes", "Type", "LastRan");
        assertEquals(1L, values.get("HTTPProtocolNumInvokes"));
        assertEquals("flow", values.get("Type"));
        assertTrue(values.get("LastRan") instanceof Date);
    }

    @Test
    public void portValuesOfEachKind() throws Exception {
        // Port object names take the form kind plus "Listener@" plus the port number.
        Map<String, Object> values = Host.attributes(IsHttpPort.createObjectName("HTTPListener@5555"), "ObjectStatus", "ListenerPort");
        assertEquals(Arrays.asList("OPERATIONAL", 5555), Arrays.asList(values.values().toArray()));
        assertEquals("server.der", Host.attributes(IsHttpsPort.createObjectName("HTTPSListener@5443"), "ServerCertificate").get("ServerCertificate"));
        assertEquals(60, Host.attributes(IsEmailPort.createObjectName("EmailListener@110"), "CheckInterval").get("CheckInterval"));
        assertEquals(8021, Host.attributes(IsFtpPort.createObjectName("FTPListener@8021"), "ListenerPort").get("ListenerPort"));
        assertEquals(7000, Host.attributes(IsSocketPort.createObjectName("SOCKListener@7000"), "ListenerPort").get("ListenerPort"));
        // This port is removed from the server before being wrapped, so IsHttpPort cannot read its
        // display name and its constructor must throw ISExtDCException.
        HTTPPort gone = new HTTPPort(5557, "WmRoot");
        Host.server.removePort(gone);
        try {
            new IsHttpPort(gone);
            fail("a port whose display name can't be read");
        } catch (ISExtDCException expected) {
        }
    }

    @Test
    public void schedulerStateAndTasks() throws Exception {
        String scheduler = IsScheduler.createObjectName();
        // NumberOfTasks is 3, one for each of t1, t2 and t3.
        assertEquals(Arrays.asList("OPERATIONAL", 3), Arrays.asList(Host.attributes(scheduler, "ObjectStatus", "NumberOfTasks").values().toArray()));
        try {
            // Scheduler state "paused" must read as STOPPED and "starting" as UNKNOWN; the finally
            // block puts back "running" so later tests, including the cleanup loop, see
            // OPERATIONAL.
            BuiltInServices.setSchedulerState("paused");
            assertEquals("STOPPED", Host.attributes(scheduler, "ObjectStatus").get("ObjectStatus"));
            BuiltInServices.setSchedulerState("starting");
            assertEquals("UNKNOWN", Host.attributes(scheduler, "ObjectStatus").get("ObjectStatus"));
        } finally {
            BuiltInServices.setSchedulerState("running");
        }
        Map<String, Object> any = Host.attributes(IsSchedulerTask.createObjectName("orders:receive", "t1"), "Target", "NextRun", "ExecutionState", "ObjectStatus");
        // The special targets are shown by name: "$any" as "Any Server" and "$all" as "All
        // Servers".
        assertEquals("Any Server", any.get("Target"));
        long nextRun = (Long) any.get("NextRun");
        // t1 was due 90 000 ms after load, so NextRun must lie above 80 and at most 90, leaving
        // room for time spent between load and this read.
        assertTrue(nextRun > 80 && nextRun <= 90);
        assertEquals("OPERATIONAL", any.get("ObjectStatus"));
        Map<String, Object> all = Host.attributes(IsSchedulerTask.createObjectName("orders:receive", "t2"), "Target", "NextRun");
        assertEquals("All Servers", all.get("Target"));
        assertNull(all.get("NextRun"));
        Map<String, Object> expired = Host.attributes(IsSchedulerTask.createObjectName("orders:receive", "t3"), "NextRun", "ObjectStatus");
        assertEquals(-1L, expired.get("NextRun"));
        assertEquals("FAILED", expired.get("ObjectStatus"));
    }

    @Test
    public void clusterStatusByVersionAndServerFigures() throws Exception {
        // A cluster's object name joins the cluster name with its TSA URLs; a cluster server's
        // name joins the cluster name with the host.
        String cluster = IsCluster.createObjectName("east tsaURLs=tsa:9510");
        String server = IsClusterServer.createObjectName("east server=node1:5555");
        // NumberOfServers is 1 because cluster() always supplies one host.
        assertEquals(Arrays.asList("OPERATIONAL", 1), Arrays.asList(Host.attributes(cluster, "ObjectStatus", "NumberOfServers").values().toArray()));
        Map<String, Object> figures = Host.attributes(server, "ObjectStatus", "NumberOfRequests", "AverageRequestDuration",
                "LifetimeNumberOfRequestsPerMinute", "CurrentRequestsPerMinute", "TotalServiceErrors", "TotalSystemErrors");
        assertEquals(Arrays.asList("OPERATIONAL", "12", "40", "2", "1", "3", "0"), Arrays.asList(figures.values().toArray()));
        try {
            // On 8.2.3 with an EHCACHE cache type the cluster must read FAILED with 0 servers and
            // the server FAILED too, while COHERENCE gives OPERATIONAL; on 8.0 clusterAware false
            // gives FAILED.
            cluster("8.2.3", "cacheType", "EHCACHE", "currentlyClustered", "true");
            assertEquals(Arrays.asList("FAILED", 0), Arrays.asList(Host.attributes(cluster, "ObjectStatus", "NumberOfServers").values().toArray()));
            assertEquals("FAILED", Host.attributes(server, "ObjectStatus").get("ObjectStatus"));
            cluster("8.2.3", "cacheType", "COHERENCE", "currentlyClustered", "true");
            assertEquals("OPERATIONAL", Host.attributes(cluster, "ObjectStatus").get("ObjectStatus"));
            cluster("8.0", "clusterAware", "false", "currentlyClustered", "true");
            assertEquals("FAILED", Host.attributes(cluster, "ObjectStatus").get("ObjectStatus"));
            // A plain string comparison would place "10.5" before "9.0", so this case requires the
            // version to be compared by its numbers.
            cluster("10.5", "clusterAware", "false", "currentlyClustered", "true");
            assertEquals("10.5 is past 9.0", "OPERATIONAL", Host.attributes(cluster, "ObjectStatus").get("ObjectStatus"));
        } finally {
            // Restores the 9.12 setup that the other tests read.
            cluster("9.12", "currentlyClustered", "true");
        }
    }

    @Test
    public void triggerSettingsAndRuntimeStateOrUnknown() throws Exception {
        assertEquals(Arrays.asList("OPERATIONAL", 10), Arrays.asList(Host.attributes(IsJMSTrigger.createObjectName("orders:jms"), "ObjectStatus", "BatchSize").values().toArray()));
        // A JMS trigger that does not exist is still in the answer, with status UNKNOWN and a null
        // BatchSize, rather than being left out.
        assertEquals(Arrays.asList("UNKNOWN", null), Arrays.asList(Host.attributes(IsJMSTrigger.createObjectName("none"), "ObjectStatus", "BatchSize").values().toArray()));
        Map<String, Object> values = Host.attributes(IsNativeTrigger.createObjectName("orders:native"), "ObjectStatus",
                "ProcessingState", "RetrievalState", "QueueCapacity", "QueueCapacityThrottle", "isRetrievalSuspendedTemp");
        assertEquals(Arrays.asList("OPERATIONAL", 1, -2, 10, 5, true), Arrays.asList(values.values().toArray()));
        assertEquals("FAILED", Host.attributes(IsNativeTrigger.createObjectName("orders:stopped"), "ObjectStatus").get("ObjectStatus"));
        // The line above already built a bean for orders:stopped; once its trigger is removed that
        // name still reads FAILED, while a name never seen, on the next line, reads UNKNOWN.
        TriggerManagementUtil.removeTrigger("orders:stopped");
        assertEquals("its state can't be read", "FAILED", Host.attributes(IsNativeTrigger.createObjectName("orders:stopped"), "ObjectStatus").get("ObjectStatus"));
        assertEquals("UNKNOWN", Host.attributes(IsNativeTrigger.createObjectName("none"), "ObjectStatus").get("ObjectStatus"));
    }

    @Test
    public void brokerConnectionFigures() throws Exception {
        Map<String, Object> values = Host.attributes(IsBrokerTransport.createObjectName("b1", "localhost:6849"), "BrokerHost", "ClientGroup", "NumDocsSent");
        // BrokerHost comes back with its host part replaced by utils.findCanonicalHostName and the
        // port kept; NumDocsSent is a long.
        assertEquals(Arrays.asList(utils.findCanonicalHostName("localhost") + ":6849", "IntegrationServer", 3L),
                Arrays.asList(values.values().toArray()));

        String name = IsBrokerTransport.createObjectName("b1", "localhost:6849");
        ((IsBrokerTransport) ISResourceManager.getResourceManager().getRegisteredObjectInstance(name)).cleanup();
        ISBrokerCommInfo.create().set("brokerHost", "localhost");
        assertEquals("a new bean, for a host without its port", utils.findCanonicalHostName("localhost"),
                Host.attributes(IsBrokerTransport.createObjectName("b1", "localhost"), "BrokerHost").get("BrokerHost"));
    }

    @Test
    public void cleaningUpABeanLeavesTheOthersOfItsClassAndLaterOnesWorking() throws Exception {
        // For each kind of bean: read once so a bean is registered, clean up a bean the factory
        // makes for the same name, then expect the registered one still to report OPERATIONAL and
        // the factory still to build beans.
        for (String name : new String[] {IsHttpPort.createObjectName("HTTPListener@5555"), IsHttpsPort.createObjectName("HTTPSListener@5443"),
                IsFtpPort.createObjectName("FTPListener@8021"), IsEmailPort.createObjectName("EmailListener@110"),
                IsSocketPort.createObjectName("SOCKListener@7000"), IsJMSTrigger.createObjectName("orders:jms"),
                IsNativeTrigger.createObjectName("orders:native"), IsPackage.createObjectName("Orders"),
                IsService.createObjectName("Orders", "orders:receive"), IsScheduler.createObjectName(),
                IsSchedulerTask.createObjectName("orders:receive", "t1"), IsCluster.createObjectName("east tsaURLs=tsa:9510"),
                IsClusterServer.createObjectName("east server=node1:5555")}) {
            Host.attributes(name, "ObjectStatus");
            ISExtDCObjectFactory.create(name).cleanup();
            assertEquals(name, "OPERATIONAL", Host.attributes(name, "ObjectStatus").get("ObjectStatus"));
            assertNotNull(name, ISExtDCObjectFactory.create(name));
        }
    }

    @Test
    public void objectsAreCreatedOnDemandLeftOutWhenGoneAndFailingGettersLeftEmpty() throws Exception {
        // A socket port added after load is not registered until first asked for; the first read
        // creates and registers an IsSocketPort.
        ISResourceManager registry = ISResourceManager.getResourceManager();
        SocketPort socket = new SocketPort(7001, "Orders");
        Host.server.addPort(socket);
        String name = IsSocketPort.createObjectName("SOCKListener@7001");
        assertFalse(registry.isRegisteredObjectName(name));
        assertEquals(7001, Host.attributes(name, "ListenerPort").get("ListenerPort"));
        assertTrue(registry.getRegisteredObjectInstance(name) instanceof IsSocketPort);
        Host.server.removePort(socket);
        // Once the port is removed the object is left out of the answer, so Host.attributes sees
        // an empty ObjectNames and returns null.
        assertNull(Host.attributes(name, "ListenerPort"));

        Host.userPackage("Temp", "Example Corp");
        String pkg = IsPackage.createObjectName("Temp");
        assertEquals("OPERATIONAL", Host.attributes(pkg, "ObjectStatus").get("ObjectStatus"));
        // After the package is removed its object is still returned, but the failing ObjectStatus
        // getter leaves that value null while DisplayName still reads "Temp".
        PackageManager.removePackage("Temp");
        Map<String, Object> values = Host.attributes(pkg, "ObjectStatus", "DisplayName");
        assertNull(values.get("ObjectStatus"));
        assertEquals("Temp", values.get("DisplayName"));
    }

    /** The getAttributes service of another monitoring package: each attribute's value is its name. */
    public static void otherAttributes(IData pipeline) {
        // Each object's Attributes array of names is replaced by entries whose value is the name
        // plus "!", so the forwarding test can tell a forwarded answer by "Size!".
        IDataCursor cursor = pipeline.getCursor();
        cursor.first("ObjectNames");
        for (IData object : (IData[]) cursor.getValue()) {
            IDataCursor objectCursor = object.getCursor();
            objectCursor.first("Attributes");
            String[] names = (String[]) objectCursor.getValue();
            IData[] attributes = new IData[names.length];
            for (int i = 0; i < names.length; i++) attributes[i] = Host.data("attributename", names[i], "attributevalue", names[i] + "!");
            // The names are deleted before the new entries are inserted so each object ends up
            // with one Attributes key.
            objectCursor.delete();
            objectCursor.insertAfter("Attributes", attributes);
        }
    }

    @Test
    public void anotherPackagesObjectsAreForwardedAndTheAnswerReplacesTheInput() throws Exception {
        // Registers package "Other" for object names in the com.other.Thing domain, with this
        // class's otherAttributes as its attributes service; the finally block unregisters it so
        // no other test forwards to it.
        ISResourceManager.getResourceManager().registerPackage("Other", new PackageInformation("Other",
                "otherAttributes", AttributesTest.class.getName(), "getModel", AttributesTest.class.getName(),
                new ArrayList<String>(Collections.singletonList("com.other.Thing"))));
        try {
            // One name owned by "Other" comes first and one of this package's names second, to
            // show the order of the answer does not follow the input.
            IData pipeline = Host.data("ObjectNames", new IData[] {
                    Host.data("objectname", "com.other.Thing:name=a", "Attributes", new String[] {"Size"}),
                    Host.data("objectname", IsScheduler.createObjectName(), "Attributes", new String[] {"NumberOfTasks"})});
            // The service is called directly rather than through Host.attributes so the whole
            // output pipeline can be checked.
            Service.doInvoke("com.wm.isextdc.GetAttributes", "getAttributes", pipeline);
            IDataCursor cursor = pipeline.getCursor();
            assertTrue(cursor.first());
            IData[] answer = (IData[]) cursor.getValue();
            // The pipeline holds exactly one key after the call: the answer replaces the input
            // ObjectNames.
            assertFalse("the input ObjectNames are removed", cursor.next());
            assertEquals(2, answer.length);
            // This package's own objects come first and the forwarded ones after them.
            assertEquals(IsScheduler.createObjectName(), Host.get(answer[0], "objectname"));
            assertEquals("com.other.Thing:name=a", Host.get(answer[1], "objectname"));
            IDataCursor other = answer[1].getCursor();
            other.first("Attributes");
            IData[] forwarded = (IData[]) other.getValue();
            assertEquals("Size!", Host.get(forwarded[0], "attributevalue"));
        } finally {
            ISResourceManager.getResourceManager().unregisterPackage("Other");
        }
    }
}
