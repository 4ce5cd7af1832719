/*
 * Lets flow code send a user notification about the service that calls it. It reads a required
 * messages array and an optional type, severity, corrective message and timestamp from the
 * pipeline, and maps the type and severity strings to notification constants. If the calling
 * service's object name is registered with the resource manager, the notification targets that
 * name; otherwise it targets the integration server object and records the service name as its
 * original object.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;
import com.wm.lang.ns.NSService;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

public final class userNotification {

    /**
     * Messages are loaded for the default locale through this class's own loader.
     */
    private final static ResourceBundle bundle =
    ResourceBundle.getBundle("com.wm.isextdc.resources.UserNotificationBundle",
    Locale.getDefault(), userNotification.class.getClassLoader());

    /**
    * sendNotification
    *
    * @param pipeline the input pipeline
    * @throws ServiceException if something is wrong
    */
    public static final void sendNotification(IData pipeline)
    throws ServiceException {

        IDataCursor idc = pipeline.getCursor();
        try {
            // A missing "messages" key aborts with the NO_MESSAGES text; this ServiceException
            // passes straight out, since only ISExtDCException is caught, and the cursor is still
            // destroyed.
            if (!idc.first("messages")) {
                // create the exception and set the message
                throw new ServiceException(bundle.getString("NO_MESSAGES"));
            }
            else {
                // The value must be a String array, such as {"disk low"}; any other type fails the
                // cast.
                String[] messages = (String[]) idc.getValue();
                String notifType = ISDCNotification.LOGMESSAGE_TYPE;
                if (idc.first("notificationType")) {
                    // Unrecognised type or severity strings fall back to LOGMESSAGE and INFO, the
                    // same defaults used when the keys are absent.
                    notifType = getNotificationType((String)idc.getValue());
                }
                int severity = ISDCNotification.INFO_SEVERITY;
                if (idc.first("severity")) {
                    severity = getNotificationSeverity((String) idc.getValue());
                }
                String correctiveMessage = null;
                if (idc.first("correctiveMessage")) {
                    correctiveMessage = (String) idc.getValue();
                }
                long timeStamp = new Date().getTime();
                if (idc.first("timeStamp")) {
                    // A supplied timeStamp must be a Long; it replaces the current time.
                    timeStamp = ((Long)idc.getValue()).longValue();
                }
                // The calling service supplies the package name and the service name used to build
                // its object name.
                NSService  node = Service.getCallingService();
                String pkg = node.getPackage().getName();
                String svc = node.toString();
                String svcObj = null;
                String nodeType = node.getServiceType().getValue();
                if (nodeType.startsWith("AdapterService")) {
                    svcObj = AdapterService.createObjectName(pkg, svc);
                }
                else {
                    svcObj = IsService.createObjectName(pkg, svc);
                }

                // Only objects known to the resource manager are used as targets; an unregistered
                // service is reported through the server object instead.
                if (ISResourceManager.getResourceManager().isRegisteredObjectName(svcObj)) {
                    ISDCNotification notif = new ISDCNotification(notifType, svcObj, timeStamp,severity);
                    notif.setMessages(messages);
                    notif.setCorrectiveMessage(correctiveMessage);
                    ISDCNotificationQueue.addISDCNotification(notif);
                }
                else {
                    ISDCNotification notif = new ISDCNotification(
                    notifType,
                    IntegrationServer.createObjectName(),
                    timeStamp, severity);
                    notif.setMessages(messages);
                    notif.setCorrectiveMessage(correctiveMessage);
                    notif.setOrigObject(svcObj);
                    ISDCNotificationQueue.addISDCNotification(notif);
                }
            }
        }
        catch (ISExtDCException e) {
            ISExtLogging.logError(e);
            throw new ServiceException(e);
        }
        finally {
            // Runs on every path, including the thrown ServiceException, so the cursor is always
            // released.
            idc.destroy();
        }
    }

    /**
     * Matching is exact and case-sensitive; "failure" does not match "FAILURE" and yields
     * LOGMESSAGE.
     */
    private static String getNotificationType(String notifStr) {
        if (notifStr.equals("FAILURE"))
            return ISDCNotification.FAILURE_TYPE;
        if (notifStr.equals("LOGMESSAGE"))
            return ISDCNotification.LOGMESSAGE_TYPE;
        if (notifStr.equals("OPERATIONAL"))
            return ISDCNotification.OPERATIONAL_TYPE;
        if (notifStr.equals("STARTING"))
            return ISDCNotification.STARTING_TYPE;
        if (notifStr.equals("STOPPING"))
            return ISDCNotification.STOPPING_TYPE;
        if (notifStr.equals("STOPPED"))
            return ISDCNotification.STOPPED_TYPE;
        return ISDCNotification.LOGMESSAGE_TYPE;
    }

    /**
     * Same exact matching; anything else, such as "HIGH", yields INFO.
     */
    private static int getNotificationSeverity(String severityStr) {
        if (severityStr.equals("CRITICAL"))
            return ISDCNotification.CRITICAL_SEVERITY;
        if (severityStr.equals("INFO"))
            return ISDCNotification.INFO_SEVERITY;
        if (severityStr.equals("MAJOR"))
            return ISDCNotification.MAJOR_SEVERITY;
        if (severityStr.equals("MINOR"))
            return ISDCNotification.MINOR_SEVERITY;
        if (severityStr.equals("OK"))
            return ISDCNotification.OK_SEVERITY;
        if (severityStr.equals("WARNING"))
            return ISDCNotification.WARNING_SEVERITY;
        return ISDCNotification.INFO_SEVERITY;
    }
}
