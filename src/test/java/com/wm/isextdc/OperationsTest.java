/*
 * Drives the registered beans' operations directly and checks their effects through getAttributes
 * and the notification queue. load() builds a 9.12 server with one HTTP port and the Orders
 * package. It then asks the status of the server, the port, the package and the service, which
 * NotificationTest shows turns monitoring on. drain() empties the queue before each test, so each
 * test compares only its own notifications.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.HTTPPort;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Job 15: the beans' operations change the server, as getAttributes and getNotifications show. */
public class OperationsTest {
    static String server, port, orders, receive;

    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "9.12");
        Host.server.addPort(new HTTPPort(5555, "WmRoot"));
        Host.userPackage("Orders", "Example Corp", "orders:receive");
        Host.loadPackage();
        server = IntegrationServer.createObjectName();
        port = IsHttpPort.createObjectName("HTTPListener@5555");
        orders = IsPackage.createObjectName("Orders");
        receive = IsService.createObjectName("Orders", "orders:receive");
        for (String name : new String[] {server, port, orders, receive}) Host.attributes(name, "ObjectStatus");
    }

    @Before
    public void drain() throws Exception {
        Host.notifications();
    }

    /**
     * Returns the bean registered under the object name. Tests cast it to the bean class they
     * expect.
     */
    static Object bean(String name) {
        return ISResourceManager.getResourceManager().getRegisteredObjectInstance(name);
    }

    @Test
    public void operatingAPortAPackageAndTheServer() throws Exception {
        IsHttpPort portBean = (IsHttpPort) bean(port);
        portBean.setDisplayName("Main port");
        // Stopping the port makes its status INACTIVE, and the display name set just before is
        // read back with it.
        portBean.stop();
        assertEquals(Arrays.asList("INACTIVE", "Main port"), Arrays.asList(Host.attributes(port, "ObjectStatus", "DisplayName").values().toArray()));
        portBean.start();
        assertEquals("OPERATIONAL", Host.attributes(port, "ObjectStatus").get("ObjectStatus"));

        IsPackage packageBean = (IsPackage) bean(orders);
        packageBean.setDisplayName("Orders!");
        // A stopped package is INACTIVE, and restart brings it back to OPERATIONAL.
        packageBean.stop();
        assertEquals(Arrays.asList("INACTIVE", "Orders!"), Arrays.asList(Host.attributes(orders, "ObjectStatus", "DisplayName").values().toArray()));
        packageBean.restart();
        assertEquals("OPERATIONAL", Host.attributes(orders, "ObjectStatus").get("ObjectStatus"));

        IntegrationServer serverBean = (IntegrationServer) bean(server);
        serverBean.setDisplayName("Main");
        // A stopped server reports STOPPED, not INACTIVE.
        serverBean.stop();
        assertEquals(Arrays.asList("STOPPED", "Main"), Arrays.asList(Host.attributes(server, "ObjectStatus", "DisplayName").values().toArray()));
        serverBean.start();
        // Restart and cancel leave no pending stop of their own. After shutdown(1) the pending
        // stop reads "Shutdown in 1 minute(s)".
        serverBean.restart(5);
        serverBean.cancelServerShutdownOrRestart();
        serverBean.shutdown(1);
        assertEquals("Shutdown in 1 minute(s)", Host.server.getPendingStop());
        // The manifest properties come back with version "1.0".
        assertEquals("1.0", Host.get(serverBean.getManifestProperties(), "version"));
    }

    @Test
    public void aServiceIsAsBadAsTheWorseOfItsExternalStatusAndItsOwn() throws Exception {
        IsService service = (IsService) bean(receive);
        assertEquals("OPERATIONAL", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
        try {
            // An external status of FAILED overrides the service's own OPERATIONAL. An external
            // OPERATIONAL still gives INACTIVE while its package is stopped.
            service.setExternalStatus("FAILED");
            assertEquals("FAILED", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            service.setExternalStatus("OPERATIONAL");
            Host.server.getPackage("Orders").stop();
            assertEquals("INACTIVE", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            Host.server.getPackage("Orders").start();
            Host.notifications();

            // The stopped-service flag alone makes the service INACTIVE. It queues one logmessage
            // from the service naming both states and the disabled package.
            service.setStoppedServiceFlag(true);
            assertEquals("INACTIVE", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
            assertEquals(Collections.singletonList("isextdc.logmessage " + receive + " [The operation status changed from"
                    + " 'OPERATIONAL' to 'INACTIVE' because the package 'Orders' that this service belongs to has been 'disabled']"),
                    Host.notifications());
            service.setStoppedServiceFlag(false);
            assertEquals("OPERATIONAL", Host.attributes(receive, "ObjectStatus").get("ObjectStatus"));
        } finally {
            // Reset in finally so that a failed assertion does not leave the service with an
            // external status.
            service.setExternalStatus("OPERATIONAL");
        }
    }

    @Test
    public void startingAnOperationalPortChangesNothing() throws Exception {
        IsHttpPort portBean = (IsHttpPort) bean(port);
        // Starting a port that is already operational must leave LastStatusChange unchanged and
        // queue no notification.
        Object changed = Host.attributes(port, "LastStatusChange").get("LastStatusChange");
        portBean.start();
        assertEquals(changed, Host.attributes(port, "LastStatusChange").get("LastStatusChange"));
        assertEquals(Collections.emptyList(), Host.notifications());
    }
}
