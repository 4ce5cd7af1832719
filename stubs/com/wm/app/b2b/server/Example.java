// Stand-in for webMethods Integration Server: plays the server. It sets up a small server,
// loads WmISExtDC as a server does (its startup service PkgInit.init, then the server-ready
// callback), invokes getModel, getAttributes on every object of the model and
// getNotifications, prints their output, and unloads the package (PkgInit.shutdown).
// Argument: includeSystemPackages (default false).
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.dispatcher.trigger.TriggerManagementUtil;
import com.wm.app.b2b.server.jms.JMSSubsystem;
import com.wm.app.b2b.server.jms.consumer.JMSTrigger;
import com.wm.app.b2b.server.mon.EMailPort;
import com.wm.app.b2b.server.mon.FTPPort;
import com.wm.app.b2b.server.mon.HTTPPort;
import com.wm.app.b2b.server.mon.HTTPSPort;
import com.wm.app.b2b.server.mon.ISBrokerCommInfo;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.SocketPort;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Example {
    private static final String[][] ATTRIBUTES = {
        {"IntegrationServer", "ProductVersion", "JavaVersion", "UsedMemory", "NumCompletedRequests"},
        {"IsPackage", "ProductVersion", "Publisher", "LoadStatus"},
        {"IsService", "Count", "LastRan", "Type"},
        {"AdapterService", "Count", "CumulativeRunTime"},
        {"Port", "ListenerPort", "DefaultIPAccess", "IPAccessList"},
        {"IsScheduler", "NumberOfTasks"},
        {"IsSchedulerTask", "Target", "NextRun"},
        {"IsCluster", "NumberOfServers"},
        {"IsClusterServer", "NumberOfRequests", "TotalServiceErrors"},
        {"IsJMSTrigger", "BatchSize"},
        {"IsNativeTrigger", "ProcessingState", "QueueCapacity"},
        {"IsBrokerTransport", "BrokerHost", "Connected"}};

    public static void main(String[] args) throws Exception {
        if (System.getProperty("watt.server.port") == null) System.setProperty("watt.server.port", "5555");
        ISServer server = ISServer.create();
        server.set("version", "9.12").set("build", "1").set("vendor", "Example").set("maxServiceThread", 75);

        File ordersDir = new File(Server.getHomeDir(), "packages/Orders");
        Values manifest = new Values();
        manifest.put("version", "2.1");
        manifest.put("publisher", "Example Corp");
        new XMLCoder().writeToFile(new File(ordersDir, "manifest.v3"), manifest);
        Package orders = new Package("Orders", ordersDir);
        Namespace.current().putNode(new NSService(NSName.create("orders:receive"), orders,
                new NSServiceType("flow"), Example.class.getName(), "receive"));
        Namespace.current().putNode(new NSService(NSName.create("orders.db:insert"), orders,
                new NSServiceType("AdapterService/JDBC"), Example.class.getName(), "insert"));
        PackageManager.loadPackage(orders);

        HTTPPort http = new HTTPPort(5555, "WmRoot");
        server.addPort(http);
        server.addPort(new HTTPSPort(5443, "WmRoot"));
        FTPPort ftp = new FTPPort(8021, "WmRoot");
        server.addPort(ftp);
        server.addPort(new EMailPort(110, "Orders"));
        server.addPort(new SocketPort(7000, "Orders"));
        BuiltInServices.addTask("taskID", "t1", "service", "orders:receive", "type", "repeat", "description", "poll",
                "runAsUser", "Administrator", "target", "$any", "startDate", "", "endDate", "",
                "nextRun", Long.toString(System.currentTimeMillis() + 90000), "execState", "0");
        IData host = data("server", server.getHostname() + ":5555", "reqTotal", "12", "reqAvg", "40",
                "endReqPM", "2", "newReqPM", "1", "errSvc", "0", "errSys", "0");
        IData cluster = data("currentlyClustered", "true", "clusterName", "east", "tsaURLs", "localhost:9510",
                "hosts", new IData[] {host});
        BuiltInServices.setClusterSettings(cluster);
        Values jms = new Values();
        jms.put("batchSize", 10);
        JMSSubsystem.getInstance().getJMSTriggerConfiguration().addJMSTrigger(new JMSTrigger("orders.jms:trigger", jms));
        Values nativeTrigger = new Values();
        nativeTrigger.put("processingState", "active");
        nativeTrigger.put("retrievalState", "active");
        nativeTrigger.put("maxDocsPrefetch", 10);
        TriggerManagementUtil.addTrigger("orders.broker:trigger", nativeTrigger);
        ISBrokerCommInfo.create().set("brokerName", "Broker #1").set("brokerHost", "localhost:6849").set("connected", true);

        PackageManager.loadPackage(new Package("WmISExtDC", new File(System.getProperty("user.dir"))));
        server.serverReady();

        IData model = invoke("com.wm.isextdc.GetModel", "getModel", "includeSystemPackages", args.length > 0 ? args[0] : "false");
        List<IData> objects = new ArrayList<IData>();
        IDataCursor mc = model.getCursor();
        mc.first("model");
        collect((IData[]) mc.getValue(), objects);
        invoke("com.wm.isextdc.GetAttributes", "getAttributes", "ObjectNames", objects.toArray(new IData[0]));
        // what happens after monitoring is on becomes notifications
        http.invoke("localhost", "orders:receive", IDataFactory.create());
        ftp.restart();
        invoke("com.wm.isextdc.GetNotifications", "getNotifications");
        server.getPackage("WmISExtDC").stop();
        System.exit(0); // the server process ends: the package's polling thread runs until then
    }

    /** The flow service of the Orders package: it sends its own notification. */
    public static void receive(IData pipeline) throws Exception {
        invoke("com.wm.isextdc.userNotification", "sendNotification", "messages", new String[] {"order received"});
    }

    /** The adapter service of the Orders package. */
    public static void insert(IData pipeline) {
    }

    private static IData data(Object... entries) {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        for (int i = 0; i < entries.length; i += 2) cursor.insertAfter((String) entries[i], entries[i + 1]);
        return data;
    }

    private static IData invoke(String folder, String name, Object... inputs) throws Exception {
        IData out = Service.doInvoke(folder, name, data(inputs));
        if (!name.equals("sendNotification")) {
            System.out.println("== " + folder + ":" + name);
            print(out, "  ");
        }
        return out;
    }

    /** Every object name of the model, with the attributes the example asks for its type. */
    private static void collect(IData[] model, List<IData> objects) {
        for (int i = 0; model != null && i < model.length; i++) {
            IDataCursor cursor = model[i].getCursor();
            cursor.first("objectname");
            String name = (String) cursor.getValue();
            for (String[] attributes : ATTRIBUTES) {
                if (name.substring(0, name.indexOf(':')).endsWith(attributes[0])) {
                    String[] asked = attributes.clone();
                    asked[0] = "ObjectStatus";
                    objects.add(data("objectname", name, "Attributes", asked));
                }
            }
            cursor.first("contains");
            collect((IData[]) cursor.getValue(), objects);
        }
    }

    private static void print(IData data, String indent) {
        IDataCursor cursor = data.getCursor();
        for (boolean more = cursor.first(); more; more = cursor.next()) {
            Object value = cursor.getValue();
            if (value instanceof IData[]) {
                System.out.println(indent + cursor.getKey() + ":");
                for (IData item : (IData[]) value) print(item, indent + "  - ");
            } else {
                System.out.println(indent + cursor.getKey() + ": "
                        + (value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value));
            }
            indent = indent.replace('-', ' ');
        }
    }
}
