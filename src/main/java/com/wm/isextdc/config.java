/*
 * Installs the package's access settings and records which configuration version is installed.
 * install gives the Administrators group browse, read, write and general access, saves the ACL
 * map, then writes the version property and saves the server configuration. uninstall clears that
 * property. setup runs install only when the stored version is lower than CONFIG_VERSION.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.util.Config;

import java.io.File;
import java.io.IOException;

public final class config {

    /**
     * Server property key under which the installed configuration version is stored.
     */
    static final String VERSION_PROPERTY = "watt.com.wm.isextdc.configVersion";
    /**
     * A stored value below this number makes setup run install again.
     */
    static final double CONFIG_VERSION = 1.0;

    public static final void install(IData pipeline)
            throws ServiceException {

        // install the ACLs for all services we have allowed access to
        ACLManager.setBrowseAclGroup("com.wm.isextdc", "Administrators");
        ACLManager.setReadAclGroup("com.wm.isextdc", "Administrators");
        ACLManager.setWriteAclGroup("com.wm.isextdc", "Administrators");
        ACLManager.setAclGroup("com.wm.isextdc", "Administrators");
        try {
            // save the ACLs
            ACLManager.saveAclMap(new File(Server.getConfDir(), "aclmap_sm.cnf"));
        }
        catch (IOException ex) {
            ISExtLogging.logError(ex);
            // Throwing here skips writing the version marker, so the next setup still finds an old
            // version and retries the install.
            throw new ServiceException(ex);
        }
        // mark the current version
        Config.setProperty(VERSION_PROPERTY, Double.toString(CONFIG_VERSION));
        // Persists the version property set just above, so setup on a later start skips the
        // install.
        saveConfiguration();
    }

    public static final void uninstall(IData pipeline)
            throws ServiceException {

        // clear the version marker
        Config.setProperty(VERSION_PROPERTY, null);
        saveConfiguration();
    }

    private static void saveConfiguration()
            throws ServiceException {

        try {
            // save the configuration
            Server.saveConfiguration();
        }
        catch (IOException ex) {
            ISExtLogging.logError(ex);
            throw new ServiceException(ex);
        }
    }

    static void setup()
            throws ServiceException {

        String versionString = Config.getProperty(VERSION_PROPERTY);
        // Starting at 0.0 means a missing or unparsable property counts as older than
        // CONFIG_VERSION, so install runs.
        double version = 0.0;
        if (versionString != null) {
            try {
                // For example, "1.0" parses to 1.0, which is not below 1.0, so install is skipped;
                // "0.5" triggers it.
                version = Double.valueOf(versionString);
            }
            catch (NumberFormatException ex) {
                // ignore
            }
        }
        // install never reads its pipeline argument, so setup passes null.
        if (version < CONFIG_VERSION) {
            // install any pre-requisite configuration
            install(null);
        }
    }
}
