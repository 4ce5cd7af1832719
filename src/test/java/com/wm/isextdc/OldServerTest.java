/*
 * Checks a 6.1 server whose server.cnf marks it monitored before the package loads. The repository
 * v2 server repo1 is registered as an IsRepoV2 bean, appears in the model and gives its port and
 * host. The broker transport is neither registered nor in the model, the polling thread runs, and
 * the journal log filter level stays 0.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.mon.ISRepoV2;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A 6.1 server, monitored from the start: its repository v2 servers are monitored, its broker is not configured. */
public class OldServerTest {
    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "6.1");
        // Written before loadPackage, so the package starts out monitored without any
        // getAttributes call.
        ConfigTest.write(new File(Server.getConfDir(), "server.cnf"), DefaultDefines.ISDCMONITORED_PROPERTY, "true");
        Host.server.addRepoV2((ISRepoV2) new ISRepoV2("repo1").set("port", 6000).set("host", "repohost"));
        Host.loadPackage();
    }

    @Test
    public void repositoriesAreRegisteredAndPolledAndTheInactiveBrokerIsNot() throws Exception {
        ISResourceManager registry = ISResourceManager.getResourceManager();
        assertTrue(registry.getRegisteredObjectInstance(IsRepoV2.createObjectName("repo1")) instanceof IsRepoV2);
        // The broker transport's object name is built with createObjectName(null, null).
        assertFalse(registry.isRegisteredObjectName(IsBrokerTransport.createObjectName(null, null)));
        assertTrue(LoadTest.pollingThreadRuns());
        assertTrue(Host.model("includeSystemPackages", "false").contains(IsRepoV2.createObjectName("repo1")));
        assertFalse(Host.model("includeSystemPackages", "false").contains(IsBrokerTransport.createObjectName(null, null)));
        assertEquals(Arrays.asList(6000, "repohost"), Arrays.asList(Host.attributes(IsRepoV2.createObjectName("repo1"), "Port", "HostName").values().toArray()));
        assertEquals("6.1 keeps its journal log level", 0, ISMonEvtMgr.create().getJournalLogFilterLevel());
    }
}
