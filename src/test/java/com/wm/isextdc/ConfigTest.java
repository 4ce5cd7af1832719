/*
 * Checks package init and the config install and uninstall services on a server whose server.cnf
 * already holds the current config version and the monitored flag. load writes those files and the
 * queue settings before the package loads. Tests run in name order because b_ rewrites files that
 * a_ expects as init left them.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 3 on a server whose saved configuration is current and monitored. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigTest {
    static final ISServer server = Host.server;
    static final File serverConfig = new File(Server.getConfDir(), "server.cnf");
    static final File aclMap = new File(Server.getConfDir(), "aclmap_sm.cnf");

    static Properties read(File file) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        return props;
    }

    /**
     * Entries are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    static void write(File file, String... entries) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < entries.length; i += 2) props.setProperty(entries[i], entries[i + 1]);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }

    @BeforeClass
    public static void load() throws Exception {
        server.set("version", "9.12");
        // Version "1.0" is the current mark, so init treats setup as done; the monitored flag
        // makes it read the queue settings below.
        write(serverConfig, config.VERSION_PROPERTY, "1.0", DefaultDefines.ISDCMONITORED_PROPERTY, "true");
        write(new File(ServerAPI.getPackageConfigDir("WmISExtDC"), "queue.cfg"), "MaxNotificationQueueLength", "3",
                "OnlySendMonitoredObjectNotification", "false", "journalLogFilterLevel", "2");
        Host.loadPackage();
    }

    @Test
    public void a_initSkipsSetupWhenCurrentAndReadsTheQueueSettingsWhenMonitored() throws Exception {
        // No ACL map file exists, which shows init ran no setup.
        assertFalse("setup installs nothing when the version is current", aclMap.exists());
        assertEquals(2, ISMonEvtMgr.create().getJournalLogFilterLevel());
        // The queue services return their values as strings, "3" and "false".
        assertEquals("3", Host.get(Host.invoke("notification.ISDCNotificationQueue.getMaxNotificationQueueLength"), "maxNotificationQueueLength"));
        assertEquals("false", Host.get(Host.invoke("notification.ISDCNotificationQueue.getOnlySendMonitoredObjectNotification"), "onlySendMonitoredObjectNotification"));
    }

    @Test
    public void b_installAndUninstallSaveTheAclsAndTheVersionMark() throws Exception {
        // install writes com.wm.isextdc.browse, read, write and execute to Administrators in
        // aclmap_sm.cnf and stores the version mark 1.0.
        Host.invoke("config.install");
        Properties acls = read(aclMap);
        for (String permission : new String[] {"browse", "read", "write", "execute"}) {
            assertEquals("Administrators", acls.getProperty("com.wm.isextdc." + permission));
        }
        assertEquals("1.0", read(serverConfig).getProperty(config.VERSION_PROPERTY));

        // uninstall removes the version mark but leaves the monitored flag as it was.
        Host.invoke("config.uninstall");
        assertNull(read(serverConfig).getProperty(config.VERSION_PROPERTY));
        assertEquals("true", read(serverConfig).getProperty(DefaultDefines.ISDCMONITORED_PROPERTY));
    }
}
