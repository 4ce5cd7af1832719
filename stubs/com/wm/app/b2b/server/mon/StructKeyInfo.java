// Stand-in for webMethods Integration Server: the licence information the server is configured with (none unless the host sets it).
package com.wm.app.b2b.server.mon;

import java.util.Date;

public class StructKeyInfo {
    private final String key;
    private final Date expiration;
    private final int maxLicensedSessions;

    public StructKeyInfo(String key, Date expiration, int maxLicensedSessions) {
        this.key = key;
        this.expiration = expiration;
        this.maxLicensedSessions = maxLicensedSessions;
    }

    public String getKey() throws ISMException { return key; }
    public Date getExpiration() throws ISMException { return expiration; }
    public int getMaxLicensedSessions() throws ISMException { return maxLicensedSessions; }
}
