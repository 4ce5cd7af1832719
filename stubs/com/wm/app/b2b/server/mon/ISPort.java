// Stand-in for webMethods Integration Server: a listener port. Adding it to the server
// (ISServer.addPort) starts it; stop, start, restart, removal, failures and denied requests
// are published as ISPortEvents to the new-port subscribers. The IP and service access lists
// hold the exceptions to the allow/deny default.
package com.wm.app.b2b.server.mon;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISPortEvent;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ISPort extends ManagedObject {
    private static final CopyOnWriteArraySet<ISEventSubscriber> subscribers = new CopyOnWriteArraySet<ISEventSubscriber>();

    private final String systemName;
    private final int protocol;
    private boolean removed;
    private boolean defaultIPAccess = true;
    private boolean defaultSvcAccess = true;
    private final List<String> ipAccessList = new ArrayList<String>();
    private final List<String> svcAccessList = new ArrayList<String>();

    /** A port of the given kind ("HTTPListener", ...) on a listener port, for a protocol of Service.invoke. */
    protected ISPort(String kind, int listenerPort, String pkg, int protocol) {
        super(kind + "@" + listenerPort);
        this.systemName = kind + "@" + listenerPort;
        this.protocol = protocol;
        set("listenerPort", listenerPort);
        set("package", pkg);
        status = "INACTIVE";
    }

    public static void subscribeNewPortStarting(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.add(subscriber);
    }

    public static void unsubscribeNewPortStarting(ISEventSubscriber subscriber) throws ISMInvParamException {
        if (subscriber == null) throw new ISMInvParamException("no subscriber");
        subscribers.remove(subscriber);
    }

    private void publish(String kind, Object source) {
        ISPortEvent event = new ISPortEvent(kind, systemName, source);
        for (ISEventSubscriber subscriber : subscribers) subscriber.processEvent(event);
    }

    protected synchronized void check() throws ISMException {
        if (removed) throw new InexistentPortException("Port " + systemName + " does not exist");
    }

    public String getSystemName() { return systemName; }
    public int getListenerPort() throws ISMException { check(); return number("listenerPort"); }
    public String getPackage() throws ISMException { check(); return string("package"); }
    public boolean isPrimary() throws ISMException { check(); return flag("primary"); }
    public synchronized boolean getDefaultIPAccess() throws ISMException { check(); return defaultIPAccess; }
    public synchronized boolean getDefaultSvcAccess() throws ISMException { check(); return defaultSvcAccess; }
    public synchronized String[] getIPAccessList() throws ISMException { check(); return ipAccessList.toArray(new String[0]); }
    public synchronized String[] getSvcAccessList() throws ISMException { check(); return svcAccessList.toArray(new String[0]); }

    public synchronized void allowIPAccessByDefault() throws ISMException { check(); defaultIPAccess = true; ipAccessList.clear(); }
    public synchronized void denyIPAccessByDefault() throws ISMException { check(); defaultIPAccess = false; ipAccessList.clear(); }
    public synchronized void allowSvcAccessByDefault() throws ISMException { check(); defaultSvcAccess = true; svcAccessList.clear(); }
    public synchronized void denySvcAccessByDefault() throws ISMException { check(); defaultSvcAccess = false; svcAccessList.clear(); }
    public void allowIPAccessFromHost(String host) throws ISMException { except(ipAccessList, host, !defaultIPAccess); }
    public void denyIPAccessFromHost(String host) throws ISMException { except(ipAccessList, host, defaultIPAccess); }

    /** Makes the host an exception to the default, or takes it off the exceptions. */
    private synchronized void except(List<String> list, String host, boolean exception) throws ISMException {
        check();
        list.remove(host);
        if (exception) list.add(host);
    }

    public void start() throws ISMException {
        check();
        setStatus("OPERATIONAL");
        publish(ISPortEvent.OPERATIONAL, null);
    }

    public void stop() throws ISMException {
        check();
        publish(ISPortEvent.STOPPING, null);
        setStatus("INACTIVE");
        publish(ISPortEvent.STOPPED, null);
    }

    public void restart() throws ISMException {
        stop();
        start();
    }

    /** Called by ISServer when the port is added (started) or removed. */
    void added() {
        publish(ISPortEvent.STARTING, null);
        setStatus("OPERATIONAL");
    }

    void removed() {
        synchronized (this) {
            removed = true;
        }
        publish(ISPortEvent.REMOVED, null);
    }

    /** The port failed: a SocketException is published as such, anything else as a failure. */
    public void fail(Exception cause) {
        setStatus("FAILED");
        publish(cause instanceof SocketException ? ISPortEvent.SOCKET_EXCEPTION : ISPortEvent.FAILED, cause);
    }

    /** A request from a client host for a service, checked against the access lists. */
    public IData invoke(String clientHost, String serviceName, IData pipeline) throws Exception {
        boolean ipAllowed, svcAllowed;
        synchronized (this) {
            ipAllowed = defaultIPAccess != ipAccessList.contains(clientHost);
            svcAllowed = defaultSvcAccess != svcAccessList.contains(serviceName);
        }
        if (!ipAllowed) {
            publish(ISPortEvent.IP_ACCESS_DENIED, clientHost);
            throw new ResourceAccessException("Access denied for " + clientHost);
        }
        if (!svcAllowed) {
            publish(ISPortEvent.SERVICE_ACCESS_DENIED, serviceName);
            throw new ResourceAccessException("Access denied to " + serviceName);
        }
        NSNode node = Namespace.current().getNode(NSName.create(serviceName));
        if (!(node instanceof NSService)) throw new InexistentServiceException(serviceName);
        return Service.invoke((NSService) node, pipeline, protocol);
    }
}
