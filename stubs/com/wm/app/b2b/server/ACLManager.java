// Stand-in for webMethods Integration Server: the ACL groups assigned to namespace nodes, starting
// from the server's <server home>/config/aclmap_sm.cnf.
package com.wm.app.b2b.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class ACLManager {
    private static final Properties aclMap = Server.readConfFile("aclmap_sm.cnf");

    public static void setBrowseAclGroup(String node, String acl) { aclMap.setProperty(node + ".browse", acl); }
    public static void setReadAclGroup(String node, String acl) { aclMap.setProperty(node + ".read", acl); }
    public static void setWriteAclGroup(String node, String acl) { aclMap.setProperty(node + ".write", acl); }
    public static void setAclGroup(String node, String acl) { aclMap.setProperty(node + ".execute", acl); }

    /** Writes every assignment as a line node.permission=acl. */
    public static void saveAclMap(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            aclMap.store(out, "ACL map");
        }
    }
}
