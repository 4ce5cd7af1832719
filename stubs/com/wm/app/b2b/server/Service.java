// Stand-in for webMethods Integration Server: invokes services. A service runs the static
// method javaMethod(IData) of its javaClass on the pipeline it is given, which it returns.
// Each invoke is counted for the service and the server's stats; a failure is published as an
// ISServiceErrorEvent when the ServiceExceptionFilter allows it.
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.StructStats;
import com.wm.app.b2b.server.mon.event.ISServiceErrorEvent;
import com.wm.app.b2b.server.mon.filter.ServiceExceptionFilter;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Service {
    private static final ThreadLocal<List<NSService>> running = new ThreadLocal<List<NSService>>() {
        protected List<NSService> initialValue() {
            return new ArrayList<NSService>();
        }
    };

    /** Runs the Java service name of class folder: its namespace node, or the class itself. */
    public static IData doInvoke(String folder, String name, IData pipeline) throws Exception {
        NSName nsName = NSName.create(folder + ":" + name);
        NSNode node = Namespace.current().getNode(nsName);
        NSService service = node instanceof NSService ? (NSService) node
                : new NSService(nsName, null, new NSServiceType("java"), folder, name);
        return invoke(service, pipeline, 0);
    }

    public static IData doInvoke(NSName name, IData pipeline) throws Exception {
        NSNode node = Namespace.current().getNode(name);
        if (!(node instanceof NSService)) {
            throw new ServiceException("Service " + name + " not found");
        }
        return invoke((NSService) node, pipeline, 0);
    }

    /** The service that invoked the one now running on this thread. */
    public static NSService getCallingService() {
        List<NSService> chain = running.get();
        return chain.size() < 2 ? null : chain.get(chain.size() - 2);
    }

    /** Runs a service received over a protocol (0 local, 1 HTTP, 2 HTTPS, 3 SOAP, 4 FTP, 5 e-mail, 6 broker). */
    public static IData invoke(NSService service, IData pipeline, int protocol) throws Exception {
        List<NSService> chain = running.get();
        boolean session = chain.isEmpty();
        chain.add(service);
        synchronized (service) {
            service.running++;
        }
        StructStats.begin(session);
        long start = System.currentTimeMillis();
        Throwable failure = null;
        try {
            Class.forName(service.getJavaClass()).getMethod(service.getJavaMethod(), IData.class)
                    .invoke(null, pipeline);
            return pipeline;
        } catch (InvocationTargetException e) {
            failure = e.getCause();
        } catch (ReflectiveOperationException e) {
            failure = e;
        } finally {
            long time = System.currentTimeMillis() - start;
            chain.remove(chain.size() - 1);
            synchronized (service) {
                service.running--;
                service.lastRan = start;
                service.protocolInvokes[protocol]++;
                service.protocolRunTime[protocol] += time;
                if (failure != null) service.errorCount++;
            }
            StructStats.end(session, time, failure != null);
        }
        if (ServiceExceptionFilter.create().allows(failure)) {
            ISServer.create().publish(ISServer.SERVICE_ERROR_EVENTS, new ISServiceErrorEvent(service.getNSName(), failure));
        }
        if (failure instanceof Exception) throw (Exception) failure;
        throw (Error) failure;
    }
}
