package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISRepoV2;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A 6.1 server, monitored from the start: its repository v2 servers are monitored, its broker is not configured. */
public class OldServerTest {
    static final ISRepoV2 repo = new ISRepoV2("repo1");

    @BeforeClass
    public static void load() throws Exception {
        Host.server.set("version", "6.1");
        ConfigTest.write(new java.io.File(com.wm.app.b2b.server.Server.getConfDir(), "server.cnf"),
                DefaultDefines.ISDCMONITORED_PROPERTY, "true");
        repo.set("enabled", true).set("port", 6000).set("repoDBUrl", "jdbc:db://repohost/repo").set("primary", true);
        Host.server.addRepoV2(repo);
        Host.loadPackage();
    }

    @Test
    public void repositoriesAreRegisteredAndPolledAndTheInactiveBrokerIsNot() throws Exception {
        ISResourceManager registry = ISResourceManager.getResourceManager();
        assertTrue(registry.getRegisteredObjectInstance(IsRepoV2.createObjectName("repo1")) instanceof IsRepoV2);
        assertFalse(registry.isRegisteredObjectName(IsBrokerTransport.createObjectName(null, null)));
        assertTrue(LoadTest.pollingThreadRuns());
        assertTrue(Host.model("includeSystemPackages", "false").contains(IsRepoV2.createObjectName("repo1")));
        assertFalse(Host.model("includeSystemPackages", "false").contains(IsBrokerTransport.createObjectName(null, null)));
        assertEquals("6.1 keeps its journal log level", 0, ISMonEvtMgr.create().getJournalLogFilterLevel());
    }

    @Test
    public void repositoryAttributesAndOperations() throws Exception {
        String name = IsRepoV2.createObjectName("repo1");
        Map<String, Object> values = Host.attributes(name, "ObjectStatus", "Enabled", "Port", "RepoDBUrl", "PrimaryServer");
        assertEquals("OPERATIONAL", values.get("ObjectStatus"));
        assertEquals(true, values.get("Enabled"));
        assertEquals(6000, values.get("Port"));
        assertEquals("jdbc:db://repohost/repo", values.get("RepoDBUrl"));
        assertEquals(true, values.get("PrimaryServer"));

        IsRepoV2 bean = (IsRepoV2) ISResourceManager.getResourceManager().getRegisteredObjectInstance(name);
        bean.stop();
        bean.setDisplayName("Repository");
        values = Host.attributes(name, "ObjectStatus", "DisplayName");
        assertEquals("INACTIVE", values.get("ObjectStatus"));
        assertEquals("Repository", values.get("DisplayName"));
        assertEquals("Repository", repo.getDisplayName().getValue());
        bean.restart();
        assertEquals("OPERATIONAL", Host.attributes(name, "ObjectStatus").get("ObjectStatus"));
    }
}
