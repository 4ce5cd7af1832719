package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Managed bean for Scheduler Task 
 *
 */
public class IsSchedulerTask extends ISExtDCBaseObjectBean {
    
    private String taskId ="";
    private static HashMap attributeMethodMap = new HashMap(4);
    private String target="";
    /**
     * Raw next-run value from the task info. It is parsed to a number only in getNextRun().
     */
    private String nextRunValueFromgetTaskInfo ="";
    private String executionState = "";

    public IsSchedulerTask(String objectName) {
        // Everything after the first "taskId=" is the id. For example, "...,name=svc:run
        // taskId=42" gives "42".
        taskId =objectName.substring(objectName.indexOf("taskId=") + 7);
        createAttributeMethodMap();
    }
    
    public static String createObjectName(String serviceName, String taskId)
    {
       // The service name and task id are joined by " taskId=", which is the marker the
       // constructor parses back.
       String tempString = serviceName + " taskId="+ taskId;
       return "com.wm.isextdc.IsSchedulerTask:host=" +
           utils.findCanonicalHostName(LocalHostName.getLocalHostName()) +
           ",port=" + utils.getLocalPortNumber() + ",name=" +
           tempString;
    }

    static IsSchedulerTask createBean(String objectName) throws ISExtDCException
    {
       return new IsSchedulerTask(objectName);
    }
    
    /**
     * This method uses the IS service to request task information for a specified task. 
     * @param taskId specifies the id of a task for which information is requested
     * @return An ArrayList of information about a task 
     * @throws ServiceException
     */
    private ArrayList getTaskInfo(String taskId) throws ServiceException {
        ArrayList taskInfoList;
        try {
        	taskInfoList  = new ArrayList();
            IData task = IDataFactory.create();
            IDataCursor taskCur = task.getCursor();
            taskCur.first();
            // The service expects the id under the key "taskID".
            taskCur.insertAfter("taskID", taskId);            
            NSName srvc = NSName.create("pub.scheduler:getTaskInfo");    //service to be invoked    
            IData schedulerTaskInfo = Service.doInvoke(srvc, task);            
            IDataCursor taskInfoCur = schedulerTaskInfo .getCursor();
            taskInfoCur.first();
            // Collect the values of all output entries in order
            while (taskInfoCur.hasMoreData()){             
                // Only values are kept, not keys. Callers depend on each value's position in the
                // service output.
                taskInfoList.add(taskInfoCur.getValue());
                taskInfoCur.next();
            }
            
                                   
        } catch (Exception e) {
            e.printStackTrace();
            ISExtLogging.logError(e);   
            throw new ServiceException(e);
        }
        return taskInfoList;
    }
    
    /**
     * @mbean.attribute
     * @mbean.attribute-display-name
     */
    public String getTarget() {
        if (target == null) {
            return null;
        }
        // The label is written back into the field, so later calls return it unchanged. This is
        // why getNextRun() accepts both "$all" and "All Servers".
        if (target.equalsIgnoreCase("$all")) {
            target = "All Servers";
        } else if (target.equalsIgnoreCase("$any")) {
            target = "Any Server";
        }
        return target;
    }
    
    /**
     * @mbean.attribute primary="true" sequence="9"
     * @mbean.attribute-display-name
     * @mbean.constant name="OPERATIONAL" descriptionKey="connection.operational"   
     * @mbean.constant name="FAILED" descriptionKey="connection.failed" 
     * 
     */
    public String getObjectStatus() throws ISExtDCException {  
        // Only states "0" and "1" are operational. Any other value, including "2" or a failed
        // fetch (null), is reported as failed.
        if (executionState== null) {
            return STATUS_FAILED;
        }else if (executionState.equals("0") || executionState.equals("1")){            
            return STATUS_OPERATIONAL;
        }else{           
            return STATUS_FAILED;
        }  
       
    }
    /**
     * @mbean.attribute 
     * @mbean.attribute-display-name
     */
    public String getexecutionState() {
        return executionState;
    }
    
     /**
     * @mbean.attribute primary="true" 
     * @mbean.attribute-display-name
     */
    public Long getNextRun() {    
        Long nextRunValueDisplayed = null;
        // Null when the last fetch failed or returned no value for any of the three fields.
        if (target == null || executionState == null || nextRunValueFromgetTaskInfo == null){
        	return nextRunValueDisplayed ;
        }
        // Tasks that run on all servers report no next run.
        if (target.equalsIgnoreCase("$all") || target.equalsIgnoreCase("All Servers")) {
        	nextRunValueDisplayed = null;
        } else {
            if (executionState.equals("2")){
            	// State "2" is reported as -1 instead of a time.
            	nextRunValueDisplayed = new Long("-1");
            }else{               
                // A non-numeric value throws NumberFormatException, which getAttribute() logs
                // before returning null.
                long value = Long.parseLong(nextRunValueFromgetTaskInfo);
                //nextRun time is in milliseconds
                long finalValue = ((value - System.currentTimeMillis())/1000);
                // A time that is due or already past is reported as 0 rather than a negative
                // number.
                if(finalValue <=0){
                    nextRunValueDisplayed = new Long("0");
                }else{   
                    nextRunValueDisplayed = new Long(finalValue);
                }
            }                       
        }         
        return nextRunValueDisplayed ;
    }
    
    /**
     * When called, this method invokes the method from attributeMethodMap and update
     * attributes for the retrieved task info 
     * 
     * @param attribute - The attribute name for which the method needs to be invoked
     * @param count - the first time count = 0, subsequent call count >0; the task info
     *                is only fetched when count = 0
     * @return The method invocation's return value or object status for the attribute
     */
    public Object getAttribute(String attribute, int count) {
      ArrayList taskInfo = null;
      // Task info is fetched only when count is 0. Later calls in the same pass reuse the values
      // from that fetch.
      if (count == 0) {
        // Cleared first so that a failed fetch cannot leave values from an earlier pass.
        target = null;
        executionState = null;
        nextRunValueFromgetTaskInfo = null;   
        try {
            taskInfo = getTaskInfo(taskId);            
        } catch (ServiceException e) {
            ISExtLogging.logError(e);
        } catch (Exception e){     
            ISExtLogging.logError(e);
        }
        // Positions of target, nextRun and executionState in the getTaskInfo output
        if (taskInfo != null) {
            // These lines are outside the try block. The output must have at least ten entries,
            // and positions 5, 8 and 9 must be Strings; otherwise the exception leaves this
            // method.
            target           = (String)taskInfo.get(5);
            nextRunValueFromgetTaskInfo = (String)taskInfo.get(8);
            executionState   = (String)taskInfo.get(9);           
        }
      }
    
      // Delegates to the map lookup, which reads the fields just set.
      return getAttribute(attribute);
    }
    
    public Object getAttribute(String attribute) {
        try {
            Method attributeMethod = (Method) attributeMethodMap.get(attribute);
            if (attributeMethod == null) return null;

            return attributeMethod.invoke(this, null);
        } catch (Exception e) {
            ISExtLogging.logError(e);
        }
        return null;
    }
    
    public String getAttributeMethodName(String attributeName)
    {
       return ((Method)attributeMethodMap.get(attributeName)).getName();
    }
    
    public Method getAttributeMethod(String attributeName)
    {
       return (Method)attributeMethodMap.get(attributeName);
    }
    
    /**
     * Maps each attribute name to its getter method; does nothing once the
     * map is filled.
     *  
     */
    
     static synchronized void createAttributeMethodMap() {
        try {
            // 4 is the number of put calls below, and it must be changed when an attribute is
            // added.
            if (attributeMethodMap.size() == 4) return;
            
            Class isClass = Class.forName("com.wm.isextdc.IsSchedulerTask");
            attributeMethodMap.put("ExecutionState", isClass.getMethod("getexecutionState", null));
            attributeMethodMap.put("Target", isClass.getMethod("getTarget", null));
            attributeMethodMap.put("NextRun", isClass.getMethod("getNextRun", null));
            attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", null));
        } catch (ClassNotFoundException e) {
            ISExtLogging.logError(e);
        } catch (NoSuchMethodException e) {
            ISExtLogging.logError(e);
        }
     }
     
    
    /* Releases all objects */
    public void cleanup() throws ISExtDCException{
        taskId="";
    }

    /**
     * @return null, this bean has no resource bundle 
     **/
    public String getBeanResourceBundleName() {
        return null;
    }

    public void setDisplayName(String displayName) throws ISExtDCException {
        // cannot be set
        return; 
    }   
    public String getDisplayName(){
        return ""; 
    }
    
    public Date getLastStatusChange() throws ISExtDCException {
        return null;
    } 
}
