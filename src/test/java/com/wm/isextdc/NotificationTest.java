/*
 * Checks that server events (port, package, cluster, journal entries and failing services), the
 * sendNotification calls of users' services and the queue settings come out of the package's
 * notification queue as the tests expect. Host.notifications() gives the queued entries as "type
 * source" strings and empties the queue, as the second call in b_ shows. The methods run in name
 * order, so a_ and b_ run first: a_ shows that monitoring turns on with the first getAttributes,
 * and every later test relies on it staying on. Most tests start by draining the queue so that
 * leftovers of earlier tests are not counted.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.BuiltInServices;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.ISCluster;
import com.wm.app.b2b.server.mon.event.ISClusterEvent;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import com.wm.data.IData;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.lang.ns.NSName;
import com.wm.util.Config;
import com.wm.util.JournalLogger;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 12 to 14 on an 8.0 server: events become notifications; users' notifications; the queue settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationTest {
    /**
     * The first port, shared by the tests. load() adds it, b_ restarts it, and its object name is
     * built from HTTPListener@5555.
     */
    static final HTTPPort http = new HTTPPort(5555, "WmRoot");
    /**
     * Object names that load() computes once the package is loaded. They are compared with the
     * sources of the notifications.
     */
    static String server, port, orders, receive;

    @BeforeClass
    public static void load() throws Exception {
        // Set before the package loads. On this server the cluster test expects names built from
        // the cluster settings, and a_ expects the journal filter level to be raised to 4, which
        // OldServerTest shows a 6.1 server does not get.
        Host.server.set("version", "8.0");
        Host.server.addPort(http);
        Host.userPackage("Orders", "Example Corp", "orders:receive");
        // These settings feed the name that clusterEventsBefore90ReadTheClusterSettings expects:
        // "east discoveryAddress=discoveryhost discoveryPort=7".
        BuiltInServices.setClusterSettings(Host.data("clusterName", "east", "discoveryAddress", "discoveryhost", "discoveryPort", "7"));
        // Loaded only after the port, Orders and the cluster settings exist, so the package finds
        // them at startup.
        Host.loadPackage();
        server = IntegrationServer.createObjectName();
        port = IsHttpPort.createObjectName("HTTPListener@5555");
        orders = IsPackage.createObjectName("Orders");
        receive = IsService.createObjectName("Orders", "orders:receive");
    }

    static List<String> list(String... notifications) {
        return Arrays.asList(notifications);
    }

    @Test
    public void a_nothingIsQueuedUntilTheFirstGetAttributesTurnsMonitoringOn() throws Exception {
        // A package created while monitoring is still off must queue nothing.
        Host.userPackage("Early", "Example Corp");
        assertEquals(Collections.emptyList(), Host.notifications());
        // Before any getAttributes the monitored property is "false" and the journal filter level
        // is 0.
        assertEquals("false", Config.getProperty(DefaultDefines.ISDCMONITORED_PROPERTY));
        assertEquals(0, ISMonEvtMgr.create().getJournalLogFilterLevel());

        // The port is asked first, then the server. After these calls the property is "true" both
        // in memory and in the saved server config, and the filter level is 4.
        Host.attributes(port, "ObjectStatus");
        Host.attributes(server, "ObjectStatus");
        assertEquals("true", Config.getProperty(DefaultDefines.ISDCMONITORED_PROPERTY));
        assertEquals("true", ConfigTest.read(ConfigTest.serverConfig).getProperty(DefaultDefines.ISDCMONITORED_PROPERTY));
        assertEquals(4, ISMonEvtMgr.create().getJournalLogFilterLevel());
    }

    @Test
    public void b_eventsOfEveryKindAreDrainedInTheOrderTheyCame() throws Exception {
        // Three kinds of event in a row. The port restart gives stopping, stopped and operational.
        // The package stop gives stopped. The journal error gives a logmessage from the server
        // that carries its text. They must come out in that order, and the queue must be empty
        // afterwards.
        http.restart();
        Host.server.getPackage("Orders").stop();
        JournalLogger.logError(77, 1, "disk full");
        List<String> notifications = Host.notifications();
        assertEquals(list("isextdc.stopping " + port, "isextdc.stopped " + port, "isextdc.operational " + port,
                "isextdc.stopped " + orders), notifications.subList(0, 4));
        assertTrue(notifications.get(4).startsWith("isextdc.logmessage " + server));
        assertTrue(notifications.get(4).contains("disk full"));
        assertEquals(5, notifications.size());
        assertEquals(Collections.emptyList(), Host.notifications());
        // Orders is started again and its notifications are drained, so later tests find it
        // running with nothing queued.
        Host.server.getPackage("Orders").start();
        Host.notifications();
    }

    @Test
    public void portEvents() throws Exception {
        // A port added while monitoring is on gives isextdc.created for its name, the first entry
        // expected below.
        HTTPPort added = new HTTPPort(5556, "WmRoot");
        Host.server.addPort(added);
        // The new port's status is asked before any of its events, as the first port's was in a_.
        // The failure expected below has this port as its source.
        Host.attributes(IsHttpPort.createObjectName("HTTPListener@5556"), "ObjectStatus");
        // A request from a denied host must throw. The expected list shows it as an "access
        // denied" logmessage with the server, not the port, as source.
        added.denyIPAccessFromHost("badhost");
        try {
            added.invoke("badhost", "orders:receive", Host.data());
            fail();
        } catch (Exception expected) {
        }
        // Once service access is denied by default, a request from another host fails too, giving
        // the service's "access denied" message.
        added.denySvcAccessByDefault();
        try {
            added.invoke("goodhost", "orders:receive", Host.data());
            fail();
        } catch (Exception expected) {
        }
        // The two failures are handled differently. The SocketException becomes a logmessage that
        // names the exception, while the IllegalStateException becomes isextdc.failure for the
        // port.
        added.fail(new SocketException("reset"));
        added.fail(new IllegalStateException("bind"));
        Host.server.removePort(added);
        String name = IsHttpPort.createObjectName("HTTPListener@5556");
        assertEquals(list("isextdc.created " + name,
                "isextdc.logmessage " + server + " [The IP Address 'badhost' access denied]",
                "isextdc.logmessage " + server + " [The service 'orders:receive' access denied]",
                "isextdc.logmessage " + server + " [Socket 'java.net.SocketException: reset' Exception]",
                "isextdc.failure " + name, "isextdc.deleted " + name), Host.notifications());
        assertFalse(ISResourceManager.getResourceManager().isRegisteredObjectName(name));
    }

    @Test
    public void packageEventsOfLoadedAndNewPackages() throws Exception {
        Host.notifications();
        // A restart of a loaded package gives four notifications in the order stopped, starting,
        // operational, reloaded.
        Host.server.getPackage("Orders").restart();
        assertEquals(list("isextdc.stopped " + orders, "isextdc.starting " + orders, "isextdc.operational " + orders,
                "isextdc.reloaded " + orders), Host.notifications());

        // A package loaded at run time gives created for itself and then for each of its services.
        // The expected names make billing:charge an IsService and db:bill an AdapterService.
        // Starting and operational follow.
        Host.userPackage("Billing", "Example Corp", "billing:charge", "db:bill");
        String billing = IsPackage.createObjectName("Billing");
        assertEquals(list("isextdc.created " + billing, "isextdc.created " + IsService.createObjectName("Billing", "billing:charge"),
                "isextdc.created " + AdapterService.createObjectName("Billing", "db:bill"),
                "isextdc.starting " + billing, "isextdc.operational " + billing), Host.notifications());
        assertTrue(ISResourceManager.getResourceManager().isRegisteredObjectName(billing));
        // Removing the package gives a single deleted, for the package only, not for its services.
        PackageManager.removePackage("Billing");
        assertEquals(list("isextdc.deleted " + billing), Host.notifications());
    }

    @Test
    public void clusterEventsBefore90ReadTheClusterSettings() throws Exception {
        Host.notifications();
        // After the JOINED event is published, the current user of this thread is null.
        ISCluster.publish(new ISClusterEvent(ISClusterEvent.JOINED, "node2:5555"));
        assertNull("the event's thread keeps its user", InvokeState.getCurrentUser());
        ISCluster.publish(new ISClusterEvent(ISClusterEvent.DELETED, "east"));
        // On this 8.0 server the cluster's name comes from the settings given in load(). JOINED
        // gives created for the cluster with ",node2:5555" appended, plus created for the cluster
        // server. DELETED gives deleted for a name built from "east" alone.
        String cluster = IsCluster.createObjectName("east discoveryAddress=discoveryhost discoveryPort=7");
        assertEquals(list("isextdc.created " + cluster + ",node2:5555",
                "isextdc.created " + IsClusterServer.createObjectName("east server=node2:5555"),
                "isextdc.deleted " + IsCluster.createObjectName("east")), Host.notifications());
    }

    @Test
    public void journalEntriesUpToTheFilterLevelAndServerStartsAndStops() throws Exception {
        Host.notifications();
        // Facility 78 gets a name, which must come back as Component:Orders Facility in the
        // notification.
        JournalLogger.addFacility(78, "Orders Facility");
        JournalLogger.logError(78, 3, "db down");
        // Only the logError entry may be queued. The 5 notifications counted below are this one
        // plus four server state changes.
        JournalLogger.logInfo(78, 4, "below the filter level");
        // Stopping and starting the server gives stopping, stopped, starting and operational for
        // the server, after the journal entry.
        Host.server.stop();
        Host.server.start();
        List<String> notifications = Host.notifications();
        assertEquals(5, notifications.size());
        // Each field is checked separately. The error logged with major code 78 and minor code 3
        // must show Severity:2 and ProductId:ISS.
        for (String message : new String[] {"db down", "Component:Orders Facility", "MajorCode:78", "MinorCode:3", "Severity:2", "ProductId:ISS"}) {
            assertTrue(message, notifications.get(0).contains(message));
        }
        assertEquals(list("isextdc.stopping " + server, "isextdc.stopped " + server, "isextdc.starting " + server,
                "isextdc.operational " + server), notifications.subList(1, 5));
    }

    @Test
    public void failingServicesAreReportedWithTheirErrorDump() throws Exception {
        Host.notifications();
        try {
            // The "fail" input makes orders:receive throw. The caller still sees the
            // IllegalStateException, and one logmessage carries the service name and the exception
            // as ErrorDump.
            Service.doInvoke(NSName.create("orders:receive"), Host.data("fail", "no stock"));
            fail();
        } catch (IllegalStateException expected) {
        }
        List<String> notifications = Host.notifications();
        assertEquals(1, notifications.size());
        assertTrue(notifications.get(0).startsWith("isextdc.logmessage " + server));
        assertTrue(notifications.get(0).contains("ServiceName:orders:receive"));
        assertTrue(notifications.get(0).contains("ErrorDump:java.lang.IllegalStateException: no stock"));
    }

    @Test
    public void usersServicesSendTheirOwnNotifications() throws Exception {
        Host.notifications();
        // The service is not yet monitored, so the expected source is the server. Severity MAJOR
        // comes back as 2, type FAILURE as isextdc.failure, and origObject names the service.
        Service.doInvoke(NSName.create("orders:receive"), Host.data("messages", new String[] {"order 1"}, "severity", "MAJOR",
                "notificationType", "FAILURE", "correctiveMessage", "restart the database"));
        // The raw entries are read through the GetNotifications service, because the strings from
        // Host.notifications() hold only type and source.
        IData[] queued = (IData[]) Host.get(Host.invoke("GetNotifications.getNotifications"), "notifications");
        assertEquals(Arrays.asList("isextdc.failure", server, 2, receive, "restart the database"), Arrays.asList(
                Host.get(queued[0], "notifType"), Host.get(queued[0], "notifSource"), Host.get(queued[0], "severity"),
                Host.get(queued[0], "origObject"), Host.get(queued[0], "correctiveMessage")));

        // Once getAttributes has been asked for the service, its own messages have the service as
        // source and default to isextdc.logmessage.
        Host.attributes(receive, "ObjectStatus");
        Service.doInvoke(NSName.create("orders:receive"), Host.data("messages", new String[] {"order 2"}));
        assertEquals(list("isextdc.logmessage " + receive + " [order 2]"), Host.notifications());
        try {
            // Called directly without messages, sendNotification throws a ServiceException with
            // exactly this text.
            Service.doInvoke("com.wm.isextdc.userNotification", "sendNotification", Host.data());
            fail();
        } catch (ServiceException expected) {
            assertEquals("Error: Service call does not have any messages.", expected.getMessage());
        }
    }

    @Test
    public void theQueueSettingsAreSavedAndFollowed() throws Exception {
        Host.notifications();
        // The file where the setters must save the two settings, read back below as properties.
        File queueConfig = new File(ServerAPI.getPackageConfigDir("WmISExtDC"), "queue.cfg");
        try {
            // The setters and getters exchange the values as strings. The file keys start with a
            // capital letter.
            Host.invoke("notification.ISDCNotificationQueue.setMaxNotificationQueueLength", "maxNotificationQueueLength", "2");
            Host.invoke("notification.ISDCNotificationQueue.setOnlySendMonitoredObjectNotification", "onlySendMonitoredObjectNotification", "false");
            assertEquals("2", Host.get(Host.invoke("notification.ISDCNotificationQueue.getMaxNotificationQueueLength"), "maxNotificationQueueLength"));
            assertEquals("false", Host.get(Host.invoke("notification.ISDCNotificationQueue.getOnlySendMonitoredObjectNotification"), "onlySendMonitoredObjectNotification"));
            Properties saved = new Properties();
            try (InputStream in = new FileInputStream(queueConfig)) {
                saved.load(in);
            }
            assertEquals("2", saved.getProperty("MaxNotificationQueueLength"));
            assertEquals("false", saved.getProperty("OnlySendMonitoredObjectNotification"));

            // With a limit of 11, twelve sends from the unregistered sources s0 to s11 must leave
            // s1 to s11. The oldest entry is dropped and the rest stay in order. They pass at all
            // only because only-monitored was switched off above.
            Host.invoke("notification.ISDCNotificationQueue.setMaxNotificationQueueLength", "maxNotificationQueueLength", "11");
            List<String> expected = new ArrayList<String>();
            for (int i = 0; i < 12; i++) {
                ISDCNotificationQueue.sendNotification("isextdc.logmessage", "s" + i, 1, 5);
                if (i > 0) expected.add("isextdc.logmessage s" + i);
            }
            assertEquals("the oldest is dropped, the rest come in order", expected, Host.notifications());
        } finally {
            // The finally block restores 6000 and true, so the rest of this test and
            // usersServicesSendTheirOwnNotifications run with these values even if an assertion
            // fails.
            Host.invoke("notification.ISDCNotificationQueue.setMaxNotificationQueueLength", "maxNotificationQueueLength", "6000");
            Host.invoke("notification.ISDCNotificationQueue.setOnlySendMonitoredObjectNotification", "onlySendMonitoredObjectNotification", "true");
        }
        // With only-monitored back on, the logmessage from the unregistered source "a" is dropped,
        // but the deleted one still passes.
        ISDCNotificationQueue.sendNotification("isextdc.logmessage", "a", 1, 5);
        ISDCNotificationQueue.sendNotification("isextdc.deleted", "a", 1, 5);
        assertEquals("only registered objects, and created or deleted ones", list("isextdc.deleted a"), Host.notifications());

        // The same object is kept so that removeISDCNotification can be given it. The remove must
        // take out only that entry and keep b, c and d in order.
        ISDCNotification first = new ISDCNotification("isextdc.logmessage", "a", 1, 5);
        ISDCNotificationQueue.addISDCNotification(first);
        ISDCNotificationQueue.addISDCNotification(new ISDCNotification("isextdc.logmessage", "b", 2, 5));
        ISDCNotificationQueue.removeISDCNotification(first);
        ISDCNotificationQueue.addISDCNotification(new ISDCNotification("isextdc.logmessage", "c", 3, 5));
        ISDCNotificationQueue.addISDCNotification(new ISDCNotification("isextdc.logmessage", "d", 4, 5));
        assertEquals("a removal loses no other", list("isextdc.logmessage b", "isextdc.logmessage c", "isextdc.logmessage d"), Host.notifications());
    }
}
