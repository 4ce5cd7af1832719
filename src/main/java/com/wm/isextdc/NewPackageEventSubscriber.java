/*
 * Announces a newly started package and its services. For a starting package it wraps the server
 * package and registers it with the resource manager. It then queues a CREATED notification whose
 * parent is the integration server object, followed by one CREATED notification per service with
 * the package object as parent. Events that are not starting are ignored, and any failure is
 * logged without reaching the caller.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISPackage;
import com.wm.app.b2b.server.mon.ISServer;
import com.wm.app.b2b.server.mon.ISService;
import com.wm.app.b2b.server.mon.event.ISEvent;
import com.wm.app.b2b.server.mon.event.ISEventSubscriber;
import com.wm.app.b2b.server.mon.event.ISPackageEvent;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;

import java.util.Date;

public class NewPackageEventSubscriber implements ISEventSubscriber {
    public void processEvent(ISEvent ise) {
        // The cast relies on only package events reaching this subscriber; PkgInit subscribes it
        // through subscribeNewPkgStarting.
        ISPackageEvent event = (ISPackageEvent)ise;
        if (event.isStarting()) {
            String packageName = event.getName();
            // An exception partway through the service loop ends it, so later services get no
            // notification while the package stays registered.
            try {
                ISPackage iSPackage = ISServer.create().getPackage(packageName);
                IsPackage isPackage = new IsPackage(iSPackage);
                String pkgObjectName = isPackage.getObjectName();
                ISResourceManager.getResourceManager().registerObject(pkgObjectName, isPackage);
                ISDCNotificationQueue.sendNotification(ISDCNotification.CREATED_TYPE, pkgObjectName, new Date().getTime(), ISDCNotification.OK_SEVERITY, IntegrationServer.getIntegrationServer().getObjectName());
                ISExtLogging.logVerbose("Adding new package " + pkgObjectName);
                ISService[] isservices = iSPackage.getServices();
                // A package with no services gets only its own notification.
                if (null == isservices) {
                    // no services in the package
                    return ;
                }
                for (int i = 0; i < isservices.length; i++) {
                    // send out notifications communicating that a new service has 
                    // been added to the package
                    String svc = isservices[i].getSystemName();
                    Namespace ns = Namespace.current();
                    // The service's namespace node decides which object-name scheme is used; a
                    // node that is missing or not a service gets no notification but is still
                    // logged below.
                    NSNode node = ns.getNode(NSName.create(svc));
                    if ((node != null) && (node instanceof NSService)) {
                        NSServiceType type = ((NSService)node).getServiceType();
                        // Service types whose value starts with "AdapterService" get
                        // adapter-service object names; all other services get plain service
                        // names, both built from the package and service name.
                        if (type.getValue().startsWith("AdapterService")) {
                            ISDCNotificationQueue.sendNotification(ISDCNotification.CREATED_TYPE, AdapterService.createObjectName(packageName, svc),
                            new Date().getTime(), ISDCNotification.OK_SEVERITY, pkgObjectName);
                        }
                        else {
                            ISDCNotificationQueue.sendNotification(ISDCNotification.CREATED_TYPE, IsService.createObjectName(packageName, svc),
                            new Date().getTime(), ISDCNotification.OK_SEVERITY, pkgObjectName);
                        }
                    }
                    ISExtLogging.logVerbose("new package's " + packageName + " service added " + svc);
                }
            }
            catch(ISMException e) {
                ISExtLogging.logError(e);
            }
            catch(Exception e) { ISExtLogging.logError(e); }
        }
    }
}
