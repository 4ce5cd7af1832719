// Stand-in for webMethods Integration Server: the server's connection to a Broker. INACTIVE
// until the host configures a brokerHost ("host:port"), then OPERATIONAL while connected and
// FAILED while not. Its other figures are the settings the host gives.
package com.wm.app.b2b.server.mon;

public class ISBrokerCommInfo extends ManagedObject {
    private static final ISBrokerCommInfo broker = new ISBrokerCommInfo();

    private ISBrokerCommInfo() {
        super("Broker");
    }

    public static ISBrokerCommInfo create() {
        return broker;
    }

    public synchronized String getObjectStatus() throws ISMException {
        setStatus(get("brokerHost") == null ? "INACTIVE" : flag("connected") ? "OPERATIONAL" : "FAILED");
        return status;
    }

    public synchronized long getLastStatusChange() throws ISMException {
        getObjectStatus();
        return lastStatusChange;
    }

    public String getBrokerName() throws ISMException { return string("brokerName"); }
    public String getBrokerHost() throws ISMException { return string("brokerHost"); }
    public String getClientGroup() { return string("clientGroup"); }
    public String[] getClientIDs() throws ISMException { return (String[]) get("clientIDs"); }
    public boolean isConnected() throws ISMException { return flag("connected"); }
    public long getNumDocsSent() { return number("docsSent"); }
    public long getNumDocsRecv() { return number("docsReceived"); }
}
