// Stand-in for webMethods Integration Server: the server's reverse invoke (reverse HTTP gateway) settings.
package com.wm.app.b2b.server.mon;

public class StructRIPInfo {
    private final String type;
    private final String[] connections;

    public StructRIPInfo(String type, String... connections) {
        this.type = type;
        this.connections = connections;
    }

    public String[] getConnections() throws ISMException { return connections; }
    public LString getType() throws ISMException { return new LString(type); }
}
