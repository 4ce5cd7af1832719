/*
 * Stands in for the server in each test class: the static server field starts one ISServer per JVM
 * under a fresh home, and the helpers build packages and pipelines, call the package's services by
 * a short name, and turn their outputs into lists and maps that tests compare. Each service call
 * goes through invoke, which prefixes com.wm.isextdc to the folder part. attributes, model and
 * notifications wrap getAttributes, getModel and getNotifications.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.mon.ISServer;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plays the server for a test class (each runs in a JVM of its own) and reads pipelines. */
public final class Host {
    /**
     * Set on first use of Host, so the home and port properties exist before any test touches the
     * server.
     */
    static final ISServer server = start();

    private static ISServer start() {
        try {
            // A new temp directory under target for each JVM keeps config files written by one
            // test class away from another's.
            File target = new File("target");
            target.mkdirs();
            System.setProperty("watt.server.home", Files.createTempDirectory(target.toPath(), "is-home").toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("watt.server.port", "5555");
        return ISServer.create();
    }

    /** Loads WmISExtDC as the server does: its startup service, then the server-ready callback. */
    static void loadPackage() {
        // The package is rooted at the working directory, which holds the package's own files when
        // tests run from the project.
        PackageManager.loadPackage(new Package("WmISExtDC", new File(System.getProperty("user.dir"))));
        server.serverReady();
    }

    /** A package with its manifest and flow services run by Host.run, or adapter services (name starting "db:"). */
    static Package userPackage(String name, String publisher, String... services) throws Exception {
        // The manifest's version 1.0 and publisher are what getAttributes later reports as
        // ProductVersion and Publisher.
        File dir = new File(Server.getHomeDir(), "packages/" + name);
        Values manifest = new Values();
        manifest.put("version", "1.0");
        manifest.put("publisher", publisher);
        new XMLCoder().writeToFile(new File(dir, "manifest.v3"), manifest);
        Package pkg = new Package(name, dir);
        for (String service : services) {
            // For example "db:insert" becomes an adapter service and "orders:receive" a flow
            // service; every service runs Host.run.
            String type = service.startsWith("db:") ? "AdapterService/JDBC" : "flow";
            Namespace.current().putNode(new NSService(NSName.create(service), pkg, new NSServiceType(type), Host.class.getName(), "run"));
        }
        PackageManager.loadPackage(pkg);
        return pkg;
    }

    /** The body of the user services: fails when asked, sends a notification when given messages. */
    public static void run(IData pipeline) throws Exception {
        // A "fail" key throws with its value as message; a "messages" key passes the whole
        // pipeline on to userNotification.sendNotification.
        if (get(pipeline, "fail") != null) throw new IllegalStateException((String) get(pipeline, "fail"));
        if (get(pipeline, "messages") != null) Service.doInvoke("com.wm.isextdc.userNotification", "sendNotification", pipeline);
    }

    static IData data(Object... entries) {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        // Entries are key/value pairs in order; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i += 2) cursor.insertAfter((String) entries[i], entries[i + 1]);
        return data;
    }

    static Object get(IData data, String key) {
        IDataCursor cursor = data.getCursor();
        // Returns null both when the key is absent and when its value is null.
        return cursor.first(key) ? cursor.getValue() : null;
    }

    static IData invoke(String service, Object... inputs) throws Exception {
        // Splits at the last dot: "GetModel.getModel" calls service getModel in
        // com.wm.isextdc.GetModel.
        return Service.doInvoke("com.wm.isextdc." + service.substring(0, service.lastIndexOf('.')),
                service.substring(service.lastIndexOf('.') + 1), data(inputs));
    }

    /** The object names of a model, depth first. */
    static List<String> names(IData[] model) {
        List<String> names = new ArrayList<String>();
        // A null array yields no names; each name is added before the names of its "contains"
        // children.
        for (int i = 0; model != null && i < model.length; i++) {
            names.add((String) get(model[i], "objectname"));
            names.addAll(names((IData[]) get(model[i], "contains")));
        }
        return names;
    }

    static List<String> model(Object... inputs) throws Exception {
        return names((IData[]) get(invoke("GetModel.getModel", inputs), "model"));
    }

    /** getAttributes for one object: attribute to value, or null when the object is left out. */
    static Map<String, Object> attributes(String objectName, String... attributes) throws Exception {
        IData[] out = (IData[]) get(invoke("GetAttributes.getAttributes",
                "ObjectNames", new IData[] {data("objectname", objectName, "Attributes", attributes)}), "ObjectNames");
        // An empty ObjectNames means the object was left out of the answer.
        if (out.length == 0) return null;
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (IData attribute : (IData[]) get(out[0], "Attributes")) {
            values.put((String) get(attribute, "attributename"), get(attribute, "attributevalue"));
        }
        return values;
    }

    /** Drains the queue: each notification as "type source [messages]". */
    static List<String> notifications() throws Exception {
        List<String> list = new ArrayList<String>();
        for (IData n : (IData[]) get(invoke("GetNotifications.getNotifications"), "notifications")) {
            String[] messages = (String[]) get(n, "messages");
            // For example "isextdc.created x [a, b]", with no bracket part when a notification has
            // no messages.
            list.add(get(n, "notifType") + " " + get(n, "notifSource") + (messages == null ? "" : " " + Arrays.toString(messages)));
        }
        return list;
    }
}
