// Stand-in for webMethods Integration Server: a repository v2 server known to the server
// (before 7.1), with the settings the host gives it; start and stop change its status.
package com.wm.app.b2b.server.mon;

public class ISRepoV2 extends ManagedObject {
    private final String systemName;

    public ISRepoV2(String systemName) {
        super(systemName);
        this.systemName = systemName;
    }

    public String getSystemName() throws ISMException { return systemName; }
    public LString getProductResourceName() throws ISMException { return lstring("productResourceName"); }
    public LString getProductSuiteName() throws ISMException { return lstring("productSuiteName"); }
    public LString getCommandLine() throws ISMException { return lstring("commandLine"); }
    public String getHost() throws ISMException { return string("host"); }
    public String getPatchLevel() throws ISMException { return string("patchLevel"); }
    public String getVendor() throws ISMException { return string("vendor"); }
    public String getVersion() throws ISMException { return string("version"); }
    public int getServerPort() throws ISMException { return number("port"); }
    public boolean getEnabled() { return flag("enabled"); }
    public String getRepoConfigPath() throws ISMException { return string("repoConfigPath"); }
    public String getRepoDBDriver() throws ISMException { return string("repoDBDriver"); }
    public String getRepoDBUrl() throws ISMException { return string("repoDBUrl"); }
    public String getRepoDBUser() throws ISMException { return string("repoDBUser"); }
    public boolean isRepoFileSystemBased() throws ISMException { return flag("fileSystemBased"); }
    public boolean isPrimaryServer() throws ISMException { return flag("primary"); }

    public synchronized long getLastStatusChange() { return lastStatusChange; }

    public void start() throws ISMException { setStatus("OPERATIONAL"); }
    public void stop() throws ISMException { setStatus("INACTIVE"); }

    public void restart() throws ISMException {
        stop();
        start();
    }

    private LString lstring(String key) {
        String value = string(key);
        return value == null ? null : new LString(value);
    }
}
