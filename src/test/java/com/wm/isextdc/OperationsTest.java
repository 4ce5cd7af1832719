package com.wm.isextdc;

import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.data.IData;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: the beans' operations change the server, as getAttributes and getNotifications show. */
public class OperationsTest {
    static final HTTPPort http = new HTTPPort(5555, "WmRoot");
    static final String server = Host.objectName("IntegrationServer", null);
    static final String port = Host.objectName("IsHttpPort", "name=HTTPListener@5555");
    static final String orders = Host.objectName("IsPackage", "name=Orders");
    static final String receive = Host.objectName("IsService", "pkg=Orders,svc=orders:receive");
    static String insert;

    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "9.12");
        Host.server.addPort(http);
        Host.userPackage("Orders", "Example Corp", "orders:receive", "db:insert");
        ISBrokerCommInfo.create().set("brokerName", "b1").set("brokerHost", "localhost:6849").set("connected", true);
        Host.loadPackage();
        insert = AdapterService.createObjectName("Orders", "db:insert");
        for (String name : new String[] {server, port, orders, receive, insert}) Host.attributes(name, "ObjectStatus");
    }

    @Before
    public void drain() throws Exception {
        Host.notifications();
    }

    static Object bean(String name) {
        return ISResourceManager.getResourceManager().getRegisteredObjectInstance(name);
    }

    @Test
    public void operatingAPortAPackageAndTheServer() throws Exception {
        IsHttpPort portBean = (IsHttpPort) bean(port);
        portBean.setDisplayName("Main port");
        portBean.stop();
        assertEquals(Arrays.asList("INACTIVE", "Main port"), Arrays.asList(Host.attributes(port, "ObjectStatus", "DisplayName").values().toArray()));
        portBean.start();
        assertEquals("OPERATIONAL", Host.attributes(port, "ObjectStatus").get("ObjectStatus"));
        assertEquals("Main port", http.getDisplayName().getValue());

        IsPackage packageBean = (IsPackage) bean(orders);
        packageBean.setDisplayName("Orders!");
        packageBean.stop();
        assertEquals(Arrays.asList("INACTIVE", "Orders!"), Arrays.asList(Host.attributes(orders, "ObjectStatus", "DisplayName").values().toArray()));
        packageBean.restart();
        assertEquals("OPERATIONAL", Host.attributes(orders, "ObjectStatus").get("ObjectStatus"));

        IntegrationServer serverBean = (IntegrationServer) bean(server);
        serverBean.setDisplayName("Main");
        serverBean.setMaxServiceThread(50);
        serverBean.setMinServiceThread(5);
        serverBean.setSessionTimeout(60);
        serverBean.setServerLogLevel(7);
        serverBean.addExtendedProperty("watt.example", "on");
        serverBean.setPollingRate(10);
        serverBean.stop();
        Map<String, Object> values = Host.attributes(server, "ObjectStatus", "DisplayName", "MaxServiceThread",
                "MinServiceThread", "SessionTimeout", "ServerLogLevel", "PollingRate");
        assertEquals(Arrays.asList("STOPPED", "Main", 50, 5, 60, 7, 10L), Arrays.asList(values.values().toArray()));
        assertTrue(Arrays.deepToString((Object[]) Host.attributes(server, "ExtendedProperties").get("ExtendedProperties")).contains("[watt.example, on]"));
        serverBean.start();
        serverBean.turnOnFullLogging();
        assertEquals(Integer.MAX_VALUE, Host.attributes(server, "ServerLogLevel").get("ServerLogLevel"));
        serverBean.restart(5);
        serverBean.cancelServerShutdownOrRestart();
        serverBean.shutdown(1);
        assertEquals("Shutdown in 1 minute(s)", Host.server.getPendingStop());
        assertEquals("1.0", Host.get(serverBean.getManifestProperties(), "version"));

        assertEquals(Arrays.asList(
                "isextdc.stopping " + port, "isextdc.stopped " + port, "isextdc.operational " + port,
                "isextdc.stopped " + orders, "isextdc.stopped " + orders, "isextdc.starting " + orders,
                "isextdc.operational " + orders, "isextdc.reloaded " + orders,
                "isextdc.stopping " + server, "isextdc.stopped " + server, "isextdc.starting " + server,
                "isextdc.operational " + server), withoutServices(Host.notifications()).subList(0, 12));
    }

    /** Leaves out what a package's services were told along with their package. */
    static java.util.List<String> withoutServices(java.util.List<String> notifications) {
        java.util.List<String> left = new java.util.ArrayList<String>();
        for (String notification : notifications) if (!notification.contains(",svc=")) left.add(notification);
        return left;
    }

    @Test
    public void aServiceIsAsBadAsTheWorseOfItsExternalStatusAndItsOwn() throws Exception {
        IsService service = (IsService) bean(receive);
        assertEquals("OPERATIONAL", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
        try {
            service.setExternalStatus("FAILED");
            assertEquals("FAILED", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            service.setExternalStatus("OPERATIONAL");
            Host.server.getPackage("Orders").stop();
            assertEquals("INACTIVE", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            Host.server.getPackage("Orders").start();
            Host.notifications();

            service.setStoppedServiceFlag(true);
            assertEquals("INACTIVE", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            assertEquals(Collections.singletonList("isextdc.logmessage " + receive + " [The operation status changed from"
                    + " 'OPERATIONAL' to 'INACTIVE' because the package 'Orders' that this service belongs to has been 'disabled']"),
                    Host.notifications());
            service.setStoppedServiceFlag(false);
            assertEquals("OPERATIONAL", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
        } finally {
            service.setExternalStatus("Status_Operational");
        }
    }

    @Test
    public void servicesNamesAndAdapterServicesWebServiceFlag() throws Exception {
        IsService service = (IsService) bean(receive);
        service.setDisplayName("Receive");
        service.setUniversalNameLocalPart("receiveOrder");
        service.setUniversalNameNSPart("http://orders");
        assertEquals(Arrays.asList("Receive", "receiveOrder", "http://orders"), Arrays.asList(
                Host.attributes(receive, "DisplayName", "UniversalNameLocalPart", "UniversalNameNSPart").values().toArray()));
        ((AdapterService) bean(insert)).setWebService(true);
        assertEquals(true, Host.attributes(insert, "WebService").get("WebService"));
        IsBrokerTransport broker = (IsBrokerTransport) bean(IsBrokerTransport.createObjectName("b1", "localhost:6849"));
        broker.setDisplayName("Broker");
        assertEquals("Broker", ISBrokerCommInfo.create().getDisplayName().getValue());
    }

    @Test
    public void startingAnOperationalPortChangesNothing() throws Exception {
        IsHttpPort portBean = (IsHttpPort) bean(port);
        Object changed = Host.attributes(port, "LastStatusChange").get("LastStatusChange");
        portBean.start();
        assertEquals(changed, Host.attributes(port, "LastStatusChange").get("LastStatusChange"));
        assertEquals(Collections.emptyList(), Host.notifications());
    }

    @Test
    public void accessListsHoldTheExceptionsToTheDefault() throws Exception {
        IsHttpPort portBean = (IsHttpPort) bean(port);
        try {
            portBean.denyIPAccessByDefault();
            portBean.allowIPAccessFromHost("h1");
            portBean.allowIPAccessFromHost("h2");
            portBean.denyIPAccessFromHost("h1");
            portBean.denySvcAccessByDefault();
            Map<String, Object> values = Host.attributes(port, "DefaultIPAccess", "IPAccessList", "DefaultSvcAccess", "SvcAccessList");
            assertEquals(false, values.get("DefaultIPAccess"));
            assertArrayEquals(new String[] {"h2"}, (String[]) values.get("IPAccessList"));
            assertEquals(false, values.get("DefaultSvcAccess"));
            portBean.allowIPAccessByDefault();
            portBean.denyIPAccessFromHost("h3");
            assertArrayEquals(new String[] {"h3"}, (String[]) Host.attributes(port, "IPAccessList").get("IPAccessList"));
        } finally {
            portBean.allowIPAccessByDefault();
            portBean.allowSvcAccessByDefault();
        }
    }
}
