package com.wm.isextdc;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.mon.ISServer;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Job 3: the configuration services, read back from the files the server saved. */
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

    @Test
    public void initSkipsSetupWhenTheSavedVersionIsCurrentAndInstallUninstallSaveTheirFiles() throws Exception {
        Properties saved = new Properties();
        saved.setProperty(config.VERSION_PROPERTY, "1.0");
        try (OutputStream out = new FileOutputStream(serverConfig)) {
            saved.store(out, null);
        }
        Host.loadPackage();
        assertFalse("setup installs nothing when the version is current", aclMap.exists());

        Host.invoke("config.install");
        Properties acls = read(aclMap);
        for (String permission : new String[] {"browse", "read", "write", "execute"}) {
            assertEquals("Administrators", acls.getProperty("com.wm.isextdc." + permission));
        }
        assertEquals("1.0", read(serverConfig).getProperty(config.VERSION_PROPERTY));

        Host.invoke("config.uninstall");
        assertNull(read(serverConfig).getProperty(config.VERSION_PROPERTY));
        assertEquals("false", read(serverConfig).getProperty(DefaultDefines.ISDCMONITORED_PROPERTY));
    }
}
