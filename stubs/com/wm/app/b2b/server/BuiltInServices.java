// Stand-in for webMethods Integration Server: the server's own services the package invokes,
// answering from the scheduler tasks, scheduler state and cluster settings the host gives.
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BuiltInServices {
    private static final Map<String, IData> tasks = new LinkedHashMap<String, IData>();
    private static String schedulerState = "running";
    private static IData clusterSettings = IDataFactory.create();

    public static List<NSService> nodes() {
        List<NSService> nodes = new ArrayList<NSService>();
        String[][] services = {
            {"pub.scheduler:getTaskIDs", "getTaskIDs"},
            {"pub.scheduler:getTaskInfo", "getTaskInfo"},
            {"wm.server.schedule:getSchedulerState", "getSchedulerState"},
            {"wm.server.query:getClusterSettings", "getClusterSettings"}};
        for (String[] service : services) {
            nodes.add(new NSService(NSName.create(service[0]), null, new NSServiceType("java"),
                    BuiltInServices.class.getName(), service[1]));
        }
        return nodes;
    }

    /** Adds a scheduler task: its info entries as alternating keys and values, taskID among them. */
    public static synchronized void addTask(String... entries) {
        IData task = IDataFactory.create();
        IDataCursor cursor = task.getCursor();
        for (int i = 0; i + 1 < entries.length; i += 2) cursor.insertAfter(entries[i], entries[i + 1]);
        cursor.first("taskID");
        tasks.put((String) cursor.getValue(), task);
        cursor.destroy();
    }

    public static synchronized void setSchedulerState(String state) {
        schedulerState = state;
    }

    public static synchronized void setClusterSettings(IData settings) {
        clusterSettings = settings;
    }

    public static synchronized void getTaskIDs(IData pipeline) {
        IDataCursor cursor = pipeline.getCursor();
        cursor.insertAfter("taskIDs", tasks.keySet().toArray(new String[0]));
        cursor.destroy();
    }

    /** Replaces the pipeline's entries by those of the task named by its taskID. */
    public static synchronized void getTaskInfo(IData pipeline) throws ServiceException {
        IDataCursor cursor = pipeline.getCursor();
        cursor.first("taskID");
        IData task = tasks.get(cursor.getValue());
        if (task == null) throw new ServiceException("No task " + cursor.getValue());
        cursor.first();
        while (cursor.delete() || cursor.next()) {
            // empties the pipeline
        }
        copy(task, cursor);
    }

    public static synchronized void getSchedulerState(IData pipeline) {
        IDataCursor cursor = pipeline.getCursor();
        cursor.insertAfter("state", schedulerState);
        cursor.destroy();
    }

    public static synchronized void getClusterSettings(IData pipeline) {
        copy(clusterSettings, pipeline.getCursor());
    }

    private static void copy(IData from, IDataCursor to) {
        IDataCursor source = from.getCursor();
        for (boolean more = source.first(); more; more = source.next()) {
            to.insertAfter(source.getKey(), source.getValue());
        }
        source.destroy();
        to.destroy();
    }
}
