// Stand-in for webMethods Integration Server: an outbound proxy setting of the server.
package com.wm.app.b2b.server.mon;

public class StructOutboundProxy {
    private final String host;
    private final int port;
    private final String user;

    public StructOutboundProxy(String host, int port, String user) {
        this.host = host;
        this.port = port;
        this.user = user;
    }

    public String getHost() throws ISMException { return host; }
    public int getPort() throws ISMException { return port; }
    public String getUser() throws ISMException { return user; }
}
