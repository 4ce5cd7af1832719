/*
 * Startup and shutdown hooks of the WmISExtDC package. init creates the notification queue, the
 * resource manager and the integration server object. It registers the package with its seventeen
 * monitorable class names and its getAttributes and getModel services, sets the journal log level,
 * and subscribes the server object and a package listener to server, port, cluster and package
 * events. The static isInit flag makes init run once; shutdown cleans up the queue and the manager
 * and clears the flag, so a later init runs in full again.
 */
package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.mon.ISCluster;
import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.mon.ISPort;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import com.wm.app.b2b.server.mon.filter.ServiceExceptionFilter;
import com.wm.data.IData;
import com.wm.isextdc.notification.ISDCNotificationQueue;

import java.util.ArrayList;

public final class PkgInit {
    /**
     * Static state shared by init and shutdown; is, rsMgr and notifQueue stay null until init
     * runs.
     */
    private static IntegrationServer        is                  = null;
    private static ISResourceManager        rsMgr               = null;
    private static ISDCNotificationQueue	notifQueue          = null;
    private static boolean                  isInit              = false;
    /**
     * One subscriber instance, created at class load, is reused for every package-start event.
     */
    private static NewPackageEventSubscriber pkgIse             = new NewPackageEventSubscriber();

    /**
     * Initialise.
     *
     * @param pipeline the input pipeline
     * @throws ServiceException if something is wrong
     */
    public static final void init(IData pipeline)
            throws ServiceException {

        // isInit is set only after every step succeeds, so an init that threw runs all its steps
        // again on the next call.
        if (isInit) {
            return;
        }
        try {
            // create the utilities
            notifQueue = ISDCNotificationQueue.createISDCNotificationQueue();
            rsMgr = ISResourceManager.createISResourceManager();
            is = IntegrationServer.createIntegrationServer();
            // register the server-is-ready callback
            IntegrationServer.getISServer().registerServerIsReadyCallback(IServInitCallback.create(is));
            // register the package and the monitorable objects
            ArrayList allMonitorableClassTypes = new ArrayList(16);
            // Fully qualified names of the classes whose objects this package exposes, passed to
            // PackageInformation with the package name.
            allMonitorableClassTypes.add("com.wm.isextdc.IntegrationServer");
            allMonitorableClassTypes.add("com.wm.isextdc.AdapterService");
            allMonitorableClassTypes.add("com.wm.isextdc.IsBrokerTransport");
            allMonitorableClassTypes.add("com.wm.isextdc.IsEmailPort");
            allMonitorableClassTypes.add("com.wm.isextdc.IsFtpPort");
            allMonitorableClassTypes.add("com.wm.isextdc.IsHttpPort");
            allMonitorableClassTypes.add("com.wm.isextdc.IsHttpsPort");
            allMonitorableClassTypes.add("com.wm.isextdc.IsSocketPort");
            allMonitorableClassTypes.add("com.wm.isextdc.IsPackage");
            allMonitorableClassTypes.add("com.wm.isextdc.IsService");
            allMonitorableClassTypes.add("com.wm.isextdc.IsRepoV2");
            allMonitorableClassTypes.add("com.wm.isextdc.IsSchedulerTask");
            allMonitorableClassTypes.add("com.wm.isextdc.IsScheduler");
            allMonitorableClassTypes.add("com.wm.isextdc.IsCluster");
            allMonitorableClassTypes.add("com.wm.isextdc.IsClusterServer");
            allMonitorableClassTypes.add("com.wm.isextdc.IsJMSTrigger");
            allMonitorableClassTypes.add("com.wm.isextdc.IsNativeTrigger");
            // Names the package, its attribute service and class, its model service and class, and
            // the class list; rsMgr registers it under the same package name.
            PackageInformation isPackageInformation = new PackageInformation("WmISExtDC",
                                                                   "getAttributes",
                                                                   "com.wm.isextdc.GetAttributes",
                                                                   "getModel",
                                                                   "com.wm.isextdc.GetModel",
                                                                   allMonitorableClassTypes
                                                                  );
            rsMgr.registerPackage("WmISExtDC", isPackageInformation);
            // This inner try keeps a journal-level failure from stopping init: the error is only
            // logged verbosely and the remaining steps still run.
            try {
                // Set the level of Journal Logging.
                ISMonEvtMgr isMonMgr = ISMonEvtMgr.create();
                // The queue keeps the event manager even when no level is set below.
                ISDCNotificationQueue.setISMonEvtMgr(isMonMgr);
                // Servers whose version string starts with "6.1" skip setting the level; on others
                // it is set only when ISDCNotificationQueue.isMonitored() is true.
                if ((IntegrationServer.getISServer().getVersion()).startsWith("6.1")) {
                    ISExtLogging.logVerbose("IS 6.1, do not set Journal Log Level");
                }
                else if (ISDCNotificationQueue.isMonitored()) {
                    // set the default level
                    int logFilterLevel = ISDCNotificationQueue.getJournalLogFilterLevel();
                    isMonMgr.setJournalLogFilterLevel(logFilterLevel);
                    ISExtLogging.logVerbose("Journal log filter level set to " + logFilterLevel);
                }
            }
            catch(Exception e) { ISExtLogging.logVerbose("Error while setting Journal Log Level " + e.toString()); }
            // set the ISserver exception filter
            ServiceExceptionFilter sef = ServiceExceptionFilter.create();
            // Opens the new exception filter to all service exceptions.
            sef.allowAll();
            // subscribe for events
            IntegrationServer.getISServer().subscribe(4, is);
            // The server object subscribes to server event codes 4 and 5, to new ports and to
            // cluster changes; package starts go to pkgIse.
            IntegrationServer.getISServer().subscribe(5, is);
            ISPort.subscribeNewPortStarting(is);
            ISCluster.subscribe(is);
            ISPackage.subscribeNewPkgStarting(pkgIse);
            // The server object is registered under its own object name only after all
            // subscriptions succeed.
            rsMgr.registerObject(is.getObjectName(), is);
            // look for an upgrade
            config.setup();
            isInit = true;
            ISExtLogging.logVerbose("WmISExtDC Package init Successfully!");
        }
        catch (ISExtDCException e) {
            // Both handlers log the cause and wrap it in a ServiceException for the caller;
            // ISExtDCException is caught separately but handled the same way.
            ISExtLogging.logError(e);
            throw new ServiceException(e);
        }
        catch (Exception e) {
            ISExtLogging.logError(e);
            throw new ServiceException(e);
       }
    }

    public static final void shutdown(IData pipeline)
            throws ServiceException {

        try {
            // The queue is cleaned before the resource manager; if init never ran, notifQueue is
            // null, and the resulting NullPointerException is logged and rethrown as a
            // ServiceException with isInit left unchanged.
            notifQueue.cleanup();
            rsMgr.cleanup();
            notifQueue = null;
            rsMgr = null;
            is = null;
            // Clearing the flag lets the next init rebuild everything.
            isInit = false;
            ISExtLogging.logVerbose("WmISExtDC Package Shutdown sucessfully!");
        }
        catch (Exception e) {
            ISExtLogging.logError(e);
            throw new ServiceException(e);
        }
    }
}
