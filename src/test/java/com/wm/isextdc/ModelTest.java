/*
 * Checks getModel on a 9.12 server with one component of each kind. Host.model flattens the
 * returned tree depth first into object names. The tests cover the full model without system
 * packages, system packages on request, the error when the flag is missing, the partial cluster
 * model, the version rules for showing the cluster, and a model from another registered package.
 * clustered changes cluster settings and version, and the version test restores them in its
 * finally block.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.BuiltInServices;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.dispatcher.trigger.TriggerManagementUtil;
import com.wm.app.b2b.server.jms.JMSSubsystem;
import com.wm.app.b2b.server.jms.consumer.JMSTrigger;
import com.wm.app.b2b.server.mon.EMailPort;
import com.wm.app.b2b.server.mon.FTPPort;
import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.HTTPSPort;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.SocketPort;
import com.wm.data.IData;
import com.wm.util.Values;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: getModel on a 9.x server with one component of each kind. */
public class ModelTest {
    /**
     * The single cluster host shared by every clustered call.
     */
    static final IData hosts = Host.data("server", "node1:5555");

    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "9.12");
        Host.userPackage("Orders", "Example Corp", "orders:receive", "db:insert");
        // Loaded as a package so it can show up only when system packages are asked for.
        Host.userPackage("WmPublic", "Software AG", "pub.flow:debugLog");
        Host.server.addPort(new HTTPPort(5555, "WmRoot"));
        Host.server.addPort(new HTTPSPort(5443, "WmRoot"));
        Host.server.addPort(new FTPPort(8021, "WmRoot"));
        Host.server.addPort(new EMailPort(110, "Orders"));
        Host.server.addPort(new SocketPort(7000, "Orders"));
        // Empty settings are enough here; only the component names appear in the model.
        JMSSubsystem.getInstance().getJMSTriggerConfiguration().addJMSTrigger(new JMSTrigger("orders:jms", new Values()));
        TriggerManagementUtil.addTrigger("orders:native", new Values());
        BuiltInServices.addTask("taskID", "t1", "service", "orders:receive");
        ISBrokerCommInfo.create().set("brokerName", "b1").set("brokerHost", "localhost:6849");
        // The cluster name and TSA URL make the cluster's object name used by the tests.
        clustered("9.12", "currentlyClustered", "true", "clusterName", "east", "tsaURLs", "tsa:9510");
        Host.loadPackage();
    }

    /**
     * Sets the version before the settings and appends the shared host after the caller's pairs.
     */
    static void clustered(String version, Object... settings) {
        Host.server.set("version", version);
        IData data = Host.data(settings);
        data.getCursor().insertAfter("hosts", new IData[] {hosts});
        BuiltInServices.setClusterSettings(data);
    }

    @Test
    public void theModelHoldsTheServerItsComponentsAndTheCluster() throws Exception {
        String cluster = IsCluster.createObjectName("east tsaURLs=tsa:9510");
        // The expected depth-first order is the server, then each package with its services, the
        // ports, triggers, scheduler and its task, the broker, and the cluster folder with its
        // cluster and server; WmPublic and WmISExtDC are absent.
        assertEquals(Arrays.asList(
                IntegrationServer.createObjectName(),
                IsPackage.createObjectName("Orders"),
                IsService.createObjectName("Orders", "orders:receive"),
                AdapterService.createObjectName("Orders", "db:insert"),
                IsHttpPort.createObjectName("HTTPListener@5555"),
                IsHttpsPort.createObjectName("HTTPSListener@5443"),
                IsFtpPort.createObjectName("FTPListener@8021"),
                IsEmailPort.createObjectName("EmailListener@110"),
                IsSocketPort.createObjectName("SOCKListener@7000"),
                IsJMSTrigger.createObjectName("orders:jms"),
                IsNativeTrigger.createObjectName("orders:native"),
                IsScheduler.createObjectName(),
                IsSchedulerTask.createObjectName("orders:receive", "t1"),
                IsBrokerTransport.createObjectName("b1", "localhost:6849"),
                IsClusterFolder.createObjectName(),
                cluster,
                IsClusterServer.createObjectName("east server=node1:5555")),
                Host.model("includeSystemPackages", "false"));
    }

    @Test
    public void systemPackagesComeWhenAskedFor() throws Exception {
        List<String> with = Host.model("includeSystemPackages", "true");
        assertTrue(with.contains(IsPackage.createObjectName("WmPublic")));
        assertTrue(with.contains(IsService.createObjectName("WmPublic", "pub.flow:debugLog")));
        assertTrue(with.contains(IsPackage.createObjectName("WmISExtDC")));
    }

    @Test
    public void withoutTheFlagTheErrorIsLoggedAndNoModelReturned() throws Exception {
        // With no includeSystemPackages input the model is null and the error line appears in
        // logs/server.log.
        assertNull(Host.get(Host.invoke("GetModel.getModel"), "model"));
        String log = new String(Files.readAllBytes(new File(Server.getHomeDir(), "logs/server.log").toPath()), "UTF-8");
        assertTrue(log.contains("getModel input pipeline does not have 'includeSystemPackages' as required input data."));
    }

    @Test
    public void thePartialClusterModelHoldsOnlyTheClusterFolder() throws Exception {
        // The ClusterModel partial model holds only the folder, the cluster and its server.
        assertEquals(Arrays.asList(IsClusterFolder.createObjectName(), IsCluster.createObjectName("east tsaURLs=tsa:9510"),
                IsClusterServer.createObjectName("east server=node1:5555")), Host.model("getPartialModel", "ClusterModel"));
    }

    @Test
    public void theClusterIsInTheModelByTheRulesOfTheServerVersion() throws Exception {
        String folder = IsClusterFolder.createObjectName();
        // For these settings the cluster is named from its discovery address and port.
        String named = IsCluster.createObjectName("west discoveryAddress=discoveryhost discoveryPort=7");
        Object[] old = {"clusterName", "west", "discoveryAddress", "discoveryhost", "discoveryPort", "7"};
        try {
            // Expected results: 8.0 aware and not clustered shows the cluster; 8.0 clustered but
            // not aware shows only the folder; 8.2 with the same flags shows the cluster; 8.2.3
            // shows it for COHERENCE and only the folder for EHCACHE.
            clustered("8.0", concat(old, "clusterAware", "true", "currentlyClustered", "false"));
            assertEquals(named, Host.model("getPartialModel", "ClusterModel").get(1));
            clustered("8.0", concat(old, "clusterAware", "false", "currentlyClustered", "true"));
            assertEquals(Collections.singletonList(folder), Host.model("getPartialModel", "ClusterModel"));
            clustered("8.2", concat(old, "clusterAware", "false", "currentlyClustered", "true"));
            assertEquals(named, Host.model("getPartialModel", "ClusterModel").get(1));
            clustered("8.2.3", concat(old, "cacheType", "COHERENCE", "currentlyClustered", "true"));
            assertEquals(named, Host.model("getPartialModel", "ClusterModel").get(1));
            clustered("8.2.3", concat(old, "cacheType", "EHCACHE", "currentlyClustered", "true"));
            assertEquals(Collections.singletonList(folder), Host.model("getPartialModel", "ClusterModel"));
        } finally {
            // Restores the 9.12 setup that the other tests expect.
            clustered("9.12", "currentlyClustered", "true", "clusterName", "east", "tsaURLs", "tsa:9510");
        }
    }

    static Object[] concat(Object[] first, Object... second) {
        // copyOf pads the first array with nulls to the full length and arraycopy fills the tail;
        // six entries plus four give ten.
        Object[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** The getModel service of another monitoring package. */
    public static void otherModel(IData pipeline) {
        // The model is one IData holding two objectname/contains pairs, a with an empty contains
        // and b with null; the test expects both names right after the server.
        IData model = Host.data("objectname", "com.other.Thing:name=a", "contains", new IData[0],
                "objectname", "com.other.Thing:name=b", "contains", null);
        pipeline.getCursor().insertAfter("model", model);
    }

    @Test
    public void anotherRegisteredPackageAddsItsModelUnderTheServer() throws Exception {
        // Registers "Other" for the com.other.Thing domain with this class's otherModel as its
        // model service; the finally block unregisters it.
        ISResourceManager.getResourceManager().registerPackage("Other", new PackageInformation("Other",
                "getAttributes", ModelTest.class.getName(), "otherModel", ModelTest.class.getName(),
                new ArrayList<String>(Collections.singletonList("com.other.Thing"))));
        try {
            List<String> model = Host.model("includeSystemPackages", "false");
            // Index 0 is the server, so indices 1 and 2 are the names directly under it.
            assertEquals(Arrays.asList("com.other.Thing:name=a", "com.other.Thing:name=b"), model.subList(1, 3));
        } finally {
            ISResourceManager.getResourceManager().unregisterPackage("Other");
        }
    }
}
