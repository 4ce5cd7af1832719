package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * Scheduler Management Beans
 * <p>
 * The <code>IsScheduler</code> bean represents the scheduler of the local
 * Integration Server and serves as the parent node of the
 * <code>IsSchedulerTask</code> beans (one per task).
 * 
 */
public class IsScheduler extends ISExtDCBaseObjectBean {

    /**
     * Overwritten on each getObjectStatus() call. It only holds the last value computed.
     */
    private String ObjectStatus;

    /**
     * Sized for the two entries added by createAttributeMethodMap().
     */
    private static HashMap attributeMethodMap = new HashMap(2); 
    
    public IsScheduler() {
        createAttributeMethodMap();
    }

    static IsScheduler createBean() throws ISExtDCException
    {
        return new IsScheduler();
    }
    
    public static String createObjectName() throws ISExtDCException
    {
        // The canonical host name and port make the object name differ per server. The name part
        // is always "IsScheduler".
        return "com.wm.isextdc.IsScheduler:host=" +
               utils.findCanonicalHostName(LocalHostName.getLocalHostName()) +
               ",port=" + utils.getLocalPortNumber() + ",name=IsScheduler";
    }
    
    /**
     * This method uses the IS service to get current running state of the scheduler 
     * @return current running state of the schedule can be either
     * "running", "paused", or "" if can not get the status from IS server
     * @throws ServiceException
     */
    private String getSchedulerState() throws ServiceException {
        try {
            // Read the scheduler state through the IS service interface
            NSName srvc = NSName.create("wm.server.schedule:getSchedulerState");        
            // The service is called with an empty input document.
            IData schedulerStateInfo = Service.doInvoke(srvc, IDataFactory.create());            
            IDataCursor schedulerStateCur = schedulerStateInfo.getCursor();
            // Only the first output entry is read, whatever its key. A missing or non-String value
            // leaves the state as "".
            schedulerStateCur.first();
            
            String schedulerState ="";
            if (schedulerStateCur.getValue() != null && schedulerStateCur.getValue() instanceof String) {
                schedulerState = (String)schedulerStateCur.getValue();
            }                   
            return schedulerState ;
            
        } catch (Exception e) {
            ISExtLogging.logError(e);
            // The original exception is logged here and also kept as the cause.
            throw new ServiceException(e);    
        }
    }
    
    
    /**
     * @mbean.attribute primary="true" sequence="9"
     * @mbean.attribute-display-name
     * @mbean.constant name="OPERATIONAL" descriptionKey="scheduler.operational"
     * @mbean.constant name="STOPPED" descriptionKey="scheduler.stopped"
     * 
     */
    public String getObjectStatus() {
        String schedulerStateString ="";
        try{
            // On failure the state stays "", which maps to STATUS_UNKNOWN below.
            schedulerStateString = getSchedulerState();
        } catch (ServiceException e) {
            e.printStackTrace();
            ISExtLogging.logError(e);            
        } 
        
        // Set the object status as enum defined
        if (schedulerStateString.equalsIgnoreCase("running")) {
            // Matching ignores case. "paused" is reported as stopped.
            ObjectStatus = STATUS_OPERATIONAL;
        } else if (schedulerStateString.equalsIgnoreCase("paused")) {
            ObjectStatus = DefaultDefines.STATUS_STOPPED;
        } else {
            // Any other value, including "" from a failed call, becomes STATUS_UNKNOWN.
            ObjectStatus = STATUS_UNKNOWN;
        }
        
        return ObjectStatus;  
    }
    
    /**
     * This method gets the task IDs from Integration Server and counts them.
     *  
     * @return total number of tasks associated with Scheduler
     * @throws ServiceException
     */
    public int getNumberOfTasksScheduled() throws ServiceException {
        try {
            NSName srvc = NSName.create("pub.scheduler:getTaskIDs");        
            IData schedulerTaskIds = Service.doInvoke(srvc, IDataFactory.create());            
            IDataCursor taskIdCur = schedulerTaskIds.getCursor();
            taskIdCur.first();
            // The task IDs are read as a String[] under the key "taskIDs"
            int  numberOfTasks = 0;  
            // A missing "taskIDs" entry, or one that is not a String[], counts as zero tasks.
            if( taskIdCur.first("taskIDs")) {
                if (taskIdCur.getValue() != null && taskIdCur.getValue() instanceof String[]) {
                    String[] taskIdsArray = (String[]) taskIdCur.getValue();
                    numberOfTasks = taskIdsArray.length;
                }
            }
            return numberOfTasks;
                                   
        } catch (Exception e) {
            e.printStackTrace();
            ISExtLogging.logError(e);   
            // The new exception carries no cause. The original is only printed and logged.
            throw new ServiceException();
        } 
     
     
    }
    
    
    /**
     * Maps each attribute name to its getter method; does nothing once the
     * map is filled.
     *  
     */
    static synchronized void createAttributeMethodMap() {
        try {
            // 2 is the number of put calls below, and it must be changed when an attribute is
            // added.
            if (attributeMethodMap.size() == 2) return;
            
            Class isClass = Class.forName("com.wm.isextdc.IsScheduler");
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", null));
            attributeMethodMap.put("NumberOfTasks", isClass.getMethod("getNumberOfTasksScheduled", null));
           
        } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
    }
    
    
    /* Releases all objects */
    public void cleanup() throws ISExtDCException
    {
    }      
    
    /**
     * When called, this method dynamically invokes and returns the return value of
     * this object's method associated with "attribute" name.
     * 
     * @param attributeName
     *            The name of the attribute whose method needs to be invoked
     * @return The return vale of the method associated with attribute
     */
    public Object getAttribute(String attributeName) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attributeName);
            if (attributeMethod == null) return null;

            return attributeMethod.invoke(this, null);
        } catch (Exception e) {
            ISExtLogging.logError(e);
        }
        return null;
    }
    
    public Method getAttributeMethod(String attributeName) {
        return (Method) attributeMethodMap.get(attributeName);
    }

    public String getAttributeMethodName(String attributeName) {
        // Throws NullPointerException for a name that has no entry.
        return ((Method) attributeMethodMap.get(attributeName)).getName();
    }

    /**
     * @return null, this bean has no resource bundle 
     **/
    public String getBeanResourceBundleName() {
        return null;
    }

    public String getDisplayName() throws ISExtDCException {
        return "";
    }

    public void setDisplayName(String displayName) throws ISExtDCException {
        // The display name is fixed and the argument is ignored.
        return; // cannot be set
    }
    public Date getLastStatusChange() throws ISExtDCException {
        return null;
    }    
}
