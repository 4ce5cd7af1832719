/*
 * Covers loading and unloading the package on a 10.5 server with a repo v2 and a connected broker,
 * starting from a fresh home so the first init runs setup. Tests run in name order: a_ checks what
 * init and the ready callback registered, b_ shows a repeated init skips setup, and c_ stops and
 * restarts the package.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.ISRepoV2;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.util.Config;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 and 2: loading and unloading the package on a 10.x server with a broker. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadTest {
    static final ISResourceManager registry = ISResourceManager.getResourceManager();

    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "10.5");
        Host.server.addRepoV2(new ISRepoV2("repo1"));
        ISBrokerCommInfo.create().set("brokerName", "b1").set("brokerHost", "localhost:6849").set("connected", true);
        Host.userPackage("Orders", "Example Corp", "orders:receive");
        Host.loadPackage();
    }

    /**
     * Scans every live thread's stack for a frame in IntegrationServer.run, so it is true only
     * while some thread is inside that method.
     */
    static boolean pollingThreadRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(IntegrationServer.class.getName()) && frame.getMethodName().equals("run")) return true;
            }
        }
        return false;
    }

    @Test
    public void a_initAndTheReadyCallbackRegisterTheServerAndItsComponents() throws Exception {
        assertTrue(IntegrationServer.getInitRestOfIsDone());
        assertTrue(registry.getRegisteredPackageMap().containsKey("WmISExtDC"));
        assertNotNull(registry.getRegisteredObjectInstance(IntegrationServer.createObjectName()));
        assertTrue(registry.getRegisteredObjectInstance(IsPackage.createObjectName("Orders")) instanceof IsPackage);
        assertTrue(registry.getRegisteredObjectInstance(IsPackage.createObjectName("WmISExtDC")) instanceof IsPackage);
        assertTrue(registry.isRegisteredObjectName(IsBrokerTransport.createObjectName("b1", "localhost:6849")));
        // The repo is on the server but not registered at 10.5, since repo v2 is only monitored
        // before 7.1.
        assertFalse("repo v2 only before 7.1", registry.isRegisteredObjectName(IsRepoV2.createObjectName("repo1")));
        assertTrue(pollingThreadRuns());
        // ACLs installed on the first run
        assertTrue(new File(Server.getConfDir(), "aclmap_sm.cnf").exists());
        // The fresh home had no version mark, so this first run installed the ACLs and saved the
        // mark.
        assertEquals("1.0", Config.getProperty(config.VERSION_PROPERTY));
    }

    @Test
    public void b_aSecondInitDoesNotSetUpAgain() throws Exception {
        // With the mark removed, a second init must not write it back.
        Host.invoke("config.uninstall");
        Host.invoke("PkgInit.init");
        assertNull(Config.getProperty(config.VERSION_PROPERTY));
    }

    @Test
    public void c_shutdownEmptiesQueueAndRegistryAndInitLoadsAgain() throws Exception {
        // One notification is queued before stopping; after the restart the queue is empty, so the
        // stop drops queued notifications.
        ISDCNotificationQueue.sendNotification("isextdc.created", "x", 1, 6);
        Host.server.getPackage("WmISExtDC").stop();
        // Stopping clears the queue singleton to null and empties the registry of packages and
        // beans.
        assertNull(ISDCNotificationQueue.getISDCNotificationQueue());
        assertTrue(registry.getRegisteredPackageMap().isEmpty());
        assertFalse(registry.isRegisteredObjectName(IsPackage.createObjectName("Orders")));

        // Starting again registers the package and the server, and the Orders bean can be built
        // again on demand.
        Host.server.getPackage("WmISExtDC").start();
        assertEquals(Collections.emptyList(), Host.notifications());
        assertTrue(ISResourceManager.getResourceManager().getRegisteredPackageMap().containsKey("WmISExtDC"));
        assertTrue(ISResourceManager.getResourceManager().isRegisteredObjectName(IntegrationServer.createObjectName()));
        assertEquals("OPERATIONAL", Host.attributes(IsPackage.createObjectName("Orders"), "ObjectStatus").get("ObjectStatus"));
    }
}
