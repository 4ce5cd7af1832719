package com.wm.isextdc;

import com.wm.app.b2b.server.PackageManager;
import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISService;
import com.wm.app.b2b.server.mon.InexistentPackageException;
import com.wm.app.b2b.server.mon.InexistentServiceException;
import com.wm.app.b2b.server.mon.LString;
import com.wm.app.b2b.server.mon.ResourceAccessException;
import com.wm.data.IData;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class IsService extends ISExtDCBaseObjectBean{
	
	protected boolean stoppedServiceFlag = false;

	private static HashMap attributeMethodMap = new HashMap(50);

	protected String displayName;

	protected String objectStatus;

	protected String externalStatus = STATUS_OPERATIONAL;

	protected Date lastStatusChange;

	protected String packageName;

	protected ISService service;

	protected String objectName = null;	

	// Get and set of resource bundle
	private ResourceBundle bundle = ResourceBundle.getBundle(getBeanResourceBundleName(), Locale.getDefault(), getBeanResourceBundleLoader());

	/**
	 * Called from a field initializer, before any subclass constructor body or subclass field
	 * initializers run. An override must therefore return a value that does not depend on subclass
	 * state.
	 */
	public String getBeanResourceBundleName(){
		return "com.wm.isextdc.resources.IsServiceBundle";
	}		

	/**
	 * @param isService   the webMethods Integration Server service
	 * @param packageName the package containing the service
	 */
	public IsService(ISService isService, String packageName) throws ISExtDCException {
		super();
		try {
			this.service = isService;
			this.packageName = packageName;
			// displayName is read once here. getDisplayName returns this cached value rather than
			// asking the service again.
			this.displayName = isService.getDisplayName().getValue();
			this.objectStatus = isService.getObjectStatus();
			// The attribute table is static and shared by every bean; it is filled during
			// construction.
			createAttributeMethodMap();
		} 
		catch (ISMException ex) {
			throw utils.isextdcException(ex);
		}
	}

	/**
	* MBean Attributes
	* 
	**
   * getUniversalNameLocalPart - Get base name of the webMethods Integration Server service name 
   * Local Part and Namespace Part provide the service name
   * Local Part appears first then Namespace Part is added on to the end
   * 
   * @return String
   * @exception ISExtDCException
   */
	public String getUniversalNameLocalPart() throws ISExtDCException {
		try {
			return service.getUniversalNameLocalPart();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
		catch (ISMException e){
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Sets universal name local part. Base name of the webMethods Integration Server service name
	 *
	 * @param localPart 
	 * @exception ISExtDCException
	 */
	public void setUniversalNameLocalPart(String localPart) throws ISExtDCException {
		try {
			service.setUniversalNameLocalPart(localPart);
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
		catch (ISMException e){
			throw utils.isextdcException(e);
		}
	}
	

	/**
    * getUniversalNameNSPart - Get the namespace part of the webMethods Integration Server service name 
    * Local Part and Namespace Part provide the service name
    * Local Part appears first then Namespace Part is added on to the end
    *
    * @return String 
    * @exception ISExtDCException
    */
	public String getUniversalNameNSPart() throws ISExtDCException {
		try {
			return  service.getUniversalNameNSPart();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
		catch (ISMException e){
			throw utils.isextdcException(e);
		}
	}

	/**
	 * Sets universal name namespace part
	 *
	 * @param namespacePart 
	 * @exception ISExtDCException
	 */
	public void setUniversalNameNSPart(String namespacePart) throws ISExtDCException {
		try {
			service.setUniversalNameNSPart(namespacePart);
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
		catch (ISMException e){
			throw utils.isextdcException(e);
		}
	}

	/**
	 * getDisplayName - Gets display name of webMethods Integration Server service
	 * 
	 * @return String
	 */
	public String getDisplayName(){
		return displayName;
	}

	/**
	 * setDisplayName - Sets display name of webMethods Integration Server service
	 * 
	 * @param displayName
	 * @exception ISExtDCException
	 */
	public void setDisplayName(String displayName) throws ISExtDCException{
		try {
			service.setDisplayName(new LString(displayName));
			// The cache is updated only after the server accepts the new name, so a failed set
			// leaves the old value in place.
			this.displayName = displayName;
		}catch (ISMException e){
			throw utils.isextdcException(e);
		}
	}

	/**
	 * getObjectStatus - Gets overall status of this webMethods Integration Server service
	 *  determined by evaluating the following items in the order listed below:
	 *  1.	setExternalStatus attribute
	 *  2.	webMethods Integration Server service state
	 * 
	 * @return String
	 */
	public String getObjectStatus() {
		String s;
		// if stoppedServiceFlag is false then return the status based on either the externalStatus(set by the User)
		// or the service status, whichever is worse
		if (!stoppedServiceFlag) {
			// Not stopped: report the worse of externalStatus and the live service status, with
			// externalStatus winning a tie. For example, external STARTING (1) against service
			// FAILED (5) gives FAILED, and an unrecognized external status (-1) always yields the
			// service status.
			if (getStatusRank(externalStatus) < getStatusRank(service.getObjectStatus())) {
				s = service.getObjectStatus();
			} else {
				s = externalStatus;
			}
		} else {
			// Stopped: report INACTIVE unless externalStatus ranks worse, so only UNKNOWN or
			// FAILED show through. STOPPING, STARTING, OPERATIONAL and unrecognized values all
			// come out as INACTIVE.
			if (getStatusRank(STATUS_INACTIVE) < getStatusRank(externalStatus)) {
				s = externalStatus;
			} else {
				s = STATUS_INACTIVE;
			}
		}
		return s;
	}
	
	/**
	 * Ranks statuses from best to worst: OPERATIONAL 0, STARTING 1, STOPPING 2, INACTIVE 3,
	 * UNKNOWN 4, FAILED 5. Null and any unrecognized string rank -1, below OPERATIONAL, so they
	 * never win a "worse of" comparison.
	 */
	private int getStatusRank(String status) {
		int rank = 0;
		if (status == null ){
			rank = -1;
		}else if (status.equals(STATUS_FAILED)) {
			rank = 5;
		} else if (status.equals(STATUS_UNKNOWN)) {
			rank = 4;
		} else if (status.equals(STATUS_INACTIVE)) {
			rank = 3;
		} else if (status.equals(STATUS_STOPPING)) {
			rank = 2;
		} else if (status.equals(STATUS_STARTING)) {
			rank = 1;
		} else if (status.equals(STATUS_OPERATIONAL)) {
			rank = 0;
		} else { //Default for unrecognized status
			rank = -1;
		}
		return rank;
	}

	/**
	 * Sets the stopped flag of the service and sends a log notification about the status change
	 * 
	 * @param stoppedSvcFlag
	 */
	public void setStoppedServiceFlag(boolean stoppedSvcFlag) {
		String[] msg = new String[1];
		// if the service stoppedSvcFlag changes to true and the externalStatus is OPERATIONAL
		
		if (stoppedServiceFlag != stoppedSvcFlag && stoppedSvcFlag == true) {
		if (externalStatus.equals(STATUS_OPERATIONAL)){
				// Four arguments fill V_STATUS_CHANGED_FROM_TO: from, to, package name and the
				// enabled or disabled reason text. The NOREASON pattern used below gets only from
				// and to.
				Object[] args = {STATUS_OPERATIONAL,STATUS_INACTIVE,packageName,bundle.getString("V_DISABLED")};
				 msg[0] = MessageFormat.format(bundle.getString("V_STATUS_CHANGED_FROM_TO"), args);
			} else if (getStatusRank(STATUS_INACTIVE) > getStatusRank(externalStatus)) {
				Object[] args = {externalStatus,STATUS_INACTIVE,packageName,bundle.getString("V_DISABLED")};
				 msg[0] = MessageFormat.format(bundle.getString("V_STATUS_CHANGED_FROM_TO"), args);
			}
		}
		
		// if the service stoppedSvcFlag changes from true to false and the externalStatus is OPERATIONAL
		if (stoppedServiceFlag != stoppedSvcFlag && stoppedSvcFlag == false) {
		if (externalStatus.equals(STATUS_OPERATIONAL)){
				Object[] args = {STATUS_INACTIVE,STATUS_OPERATIONAL,packageName,bundle.getString("V_ENABLED")};
				 msg[0] = MessageFormat.format(bundle.getString("V_STATUS_CHANGED_FROM_TO"), args);
			} else if (getStatusRank(service.getObjectStatus()) > getStatusRank(externalStatus)) {
				if (getStatusRank(STATUS_INACTIVE) > getStatusRank(externalStatus)) {
					Object[] args = {STATUS_INACTIVE,service.getObjectStatus()};
					msg[0] = MessageFormat.format(bundle.getString("V_STATUS_CHANGED_FROM_TO_NOREASON"), args);
				}else{
					Object[] args = {externalStatus,service.getObjectStatus()};
					msg[0] = MessageFormat.format(bundle.getString("V_STATUS_CHANGED_FROM_TO_NOREASON"), args);
				}
			}
		}
		// Send log message notification
		try { getObjectName(); } catch (ISExtDCException e) { ISExtLogging.logError(e); }
		if (msg[0] != null)
			ISDCNotificationQueue.sendNotification(ISDCNotification.LOGMESSAGE_TYPE, objectName, new java.util.Date().getTime(), ISDCNotification.INFO_SEVERITY, objectName, msg);
		// Assigned last because both transition checks above compare against the previous value of
		// the flag.
		this.stoppedServiceFlag = stoppedSvcFlag;
	}
	
	/**
	 * getLastStatusChange - Time and date of the last change in status
	 * @return Date
	 * @exception ISExtDCException
	 */
	public Date getLastStatusChange() throws ISExtDCException {
		try {
			// The server value is taken as milliseconds since the epoch and wrapped in a Date.
			return new Date(service.getLastStatusChange());
		}
		catch (ISMException e) {
			throw utils.isextdcException(e);
		}
	}


	/**
	 * getCumulativeRunTime - Total execution time  in milliseconds since the last time an webMethods Integration
	 * Server service was enabled
	 * 
	 * @return long
	 */
	public long getCumulativeRunTime() {
		return service.getCulmulativeRunTime();
	}

	/**
	 * getSystemName - Full (including namespace) name of the webMethods Integration Server service 
	 * 
	 * @return String
	 */
	public String getSystemName() {
		return service.getSystemName();
	}

	/**
	 * getStateless - Stateless webMethods Integration Server stateless web service state of this service
	 * 
	 * @return boolean
	 * @exception ISExtDCException
	 */
	public boolean getStateless() throws ISExtDCException{
		try{
			return service.IsStateless();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getType - Type of the webMethods Integration Server service.
	 * Can be a FLOW or JAVA service
	 * 
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getType() throws ISExtDCException{
		try{
			return service.getType().toString();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 
	}

	/**
	 * Number of invocations of this service
	 */
	public long getCount() throws ISExtDCException {
		try{
			return service.getCount();
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	/**
	 * getLastRan - Date the webMethods Integration Server service last ran
	 * 
	 * @return Date
	 * @exception ISExtDCException
	 */
	public Date getLastRan() throws ISExtDCException {
		try{
			return service.getLastRan();
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	/**
	 * Access control list of the webMethods Integration Server service
	 */
	public String getACL() throws ISExtDCException {
		try{
			return service.getACL();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	/**
	 * getCurrentlyRunning - Number of instances of the webMethods Integration Server service currently running
	 * 
	 * @return long
	 * @exception ISExtDCException
	 */
	public long getCurrentlyRunning() throws ISExtDCException {
		try{
			return service.getCurrentlyRunning();
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	public long getCulmulativeRunTime() throws ISExtDCException {
		return service.getCulmulativeRunTime();
	}

	/**
	 * getRetryCount - Returns the number of times an attempt to execute the webMethods Integration
	 * Server service has been tried and has returned in a status of RETRY
	 * 
	 * @return long
	 */
	public long getRetryCount() {
		return service.getRetryCount();
	}

	/**
	 * getErrorCount - Returns the number of times an attempt to execute
	 * the webMethods Integration Server service has been tried and has
	 * resulted in an ERROR_SIGNAL
	 * 
	 * @return long
	 */
	public long getErrorCount() {
		return service.getErrorCount();
	}

	/**
	 * getOutputTemplate Template used to generate the output for the webMethods
	 * Integration Server service
	 * 
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getOutputTemplate() throws ISExtDCException {
		try {
			return service.getOutputTemplate();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	/**
	 * getTemplateType - Type of output generation this service has
	 *
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getTemplateType() throws ISExtDCException {
		try {
			return service.getTemplateType();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * Returns the webMethods Integration Server service caching expiration
	 * @return int
	 * @exception ISExtDCException
	 */
	public int getCachingExpiration() throws ISExtDCException{
		try {
			return service.getCachingExpiration();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getPrefetchActivate - Prefetch loading state of the webMethods Integration Server service
	 *
	 * @return int
	 * @exception ISExtDCException
	 */
	public int getPrefetchActivate() throws ISExtDCException{
		try{
			return service.getPrefetchActivate();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getJavaClass - Java class of the webMethods Integration Server service
	 *
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getJavaClass() throws ISExtDCException {
		try {
			return service.getJavaClass();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getJavaMethod - Java class method of a webMethods Integration Server java service
	 * 
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getJavaMethod() throws ISExtDCException {
		try{
			return service.getJavaMethod();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * Error encountered when loading the java service
	 */
	public String getLoadError() throws ISExtDCException {
		try {
			return service.getLoadError();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getEnforceInternalACL - Whether the internal ACL is enforced for a webMethods Integration Server service
	 * @return boolean
	 * @exception ISExtDCException
	 */
	public boolean getEnforceInternalACL() throws ISExtDCException {
		try {
			return service.doesEnforceInternalACL();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		} 	
	}

	/**
	 * Whether caching can be used for a webMethods Integration Server service
	 */
	public boolean getCaching() throws ISExtDCException {
		try{
			return service.doesCaching();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getCachingPrefetch - Whether prefetch loading is performed for a webMethods Integration Server service 
	 * @return boolean
	 * @exception ISExtDCException
	 */
	public boolean getCachingPrefetch() throws ISExtDCException {
		try{
			return service.doesCachingPrefetch();
		}
		catch (InexistentServiceException e) {
			throw serviceException(e);
		}
		catch (ResourceAccessException e) {
			throw accessException(e);
		}
	}

	/**
	 * getEMAILProtocolCulmulativeRunTime returns the total execution time in milliseconds for the Email requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the Email requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getEMAILProtocolCulmulativeRunTime(){
		// Protocol indexes used by this and the following getters: 1 HTTP, 2 HTTPS, 3 SOAP, 4 FTP,
		// 5 EMAIL, 6 BROKER and XPORT. A run time getter and the invoke count getter for the same
		// protocol must pass the same index.
		return service.getPerProtocolCulmulativeRunTime(5);
	}

	/**
	 * getFTPProtocolCulmulativeRunTime returns the total execution time in milliseconds for the ftp requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the ftp requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getFTPProtocolCulmulativeRunTime(){
		return service.getPerProtocolCulmulativeRunTime(4);
	}

	/**
	 * getSOAPProtocolCulmulativeRunTime returns the total execution time in milliseconds for the SOAP requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the SOAP requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getSOAPProtocolCulmulativeRunTime(){
		return service.getPerProtocolCulmulativeRunTime(3);
	}

	/**
	 * getHTTPProtocolCulmulativeRunTime returns the total execution time in milliseconds for the HTTP requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the HTTP requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getHTTPProtocolCulmulativeRunTime(){
		return service.getPerProtocolCulmulativeRunTime(1);
	}

	/**
	 * getHTTPSProtocolCulmulativeRunTime returns the total execution time in milliseconds for the HTTPS requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the  HTTPS requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getHTTPSProtocolCulmulativeRunTime(){
		return service.getPerProtocolCulmulativeRunTime(2);
	}

	/**
	 * getBROKERXPORTProtocolCulmulativeRunTime returns the total execution time in milliseconds for the BROKER and XPORT requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled.
	 * @return  the total execution time in milliseconds for the BROKER and XPORT requests invoked since 
	 * the last time an  webMethods Integration Server service was enabled
	 */
	public long getBROKERXPORTProtocolCulmulativeRunTime(){
		return service.getPerProtocolCulmulativeRunTime(6);
	}

	/**
	 * getEMAILProtocolNumInvokes returns Total number of Email requests invoked for this webMethods Integration Server service.
	 * @return Total number of Email requests invoked for this webMethods Integration Server service.
	 */
	public long getEMAILProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(5);
	}

	/**
	 * getFTPProtocolNumInvokes returns Total number of FTP requests invoked for this webMethods Integration Server service.
	 * @return Total number of FTP requests invoked for this webMethods Integration Server service.
	 */
	public long getFTPProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(4);
	}

	/**
	 * getHTTPProtocolNumInvokes returns Total number of HTTP requests invoked for this webMethods Integration Server service.
	 * @return Total number of HTTP requests invoked for this webMethods Integration Server service.
	 */
	public long getHTTPProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(1);
	}

	/**
	 * getHTTPSProtocolNumInvokes returns Total number of HTTPS requests invoked for this webMethods Integration Server service.
	 * @return Total number of HTTPS requests invoked for this webMethods Integration Server service.
	 */
	public long getHTTPSProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(2);
	}

	/**
	 * getSOAPProtocolNumInvokes returns Total number of SOAP requests invoked for this webMethods Integration Server service.
	 * @return  Total number of SOAP requests invoked for this webMethods Integration Server service.
	 */
	public long getSOAPProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(3);
	}

	/**
	 * getBROKERXPORTProtocolNumInvokes returns Total number of BROKER and XPORT requests invoked for this webMethods Integration Server service.
	 * @return  Total number of BROKER and XPORT requests invoked for this webMethods Integration Server service.
	 */
	public long getBROKERXPORTProtocolNumInvokes(){
		return service.getPerProtocolNumInvokes(6);
	}

	/**
	 * getMBeanBundleName which contains the string "isextdc.resources.IsServiceBundle"
	 * resource bundle is a series of <key,value> where <key> is used to lookup 
	 * locale specific <value> and is passed into  MessageFormat and its pattern
	 * is substituted with different args[] values to produce a localized string
	 * @return String
	 */
	public String getMBeanBundleName() {
		return "isextdc.resources.IsServiceBundle";
	}

	/**
	* getManifestProperties returns the properties of the manifest
	* of the WmISExtDC package.
	* @return IData
	*/
	public IData getManifestProperties() {
		return PackageManager.getPackage("WmISExtDC").getManifest().getProperties();
	}

	/**
	 * getExternalStatus optional status that the user can define
	 * @return String
	 */
	public String getExternalStatus(){
		return externalStatus;
	}

	/**
	 * setExternalStatus sets optional status that the user can define
	 * @param status
	 */
	public void setExternalStatus(String status){
		// No check is made. A value outside the known statuses ranks -1 and therefore never
		// changes what getObjectStatus reports.
		externalStatus = status;
	}

	/**
	 * getContainsResourceMessage - There is currently not a message bundle or message group defined for this MBean
	 * @return boolean
	 */
	public boolean getContainsResourceMessage(){
		return false;
	}

	/**
	 * getMessageSeverity - Severity of the resource message
	 * @return int
	 */
	public int getMessageSeverity(){
		return 5;
	}

	/**
	 * getObjectName to give the MBean a unique name
	 * @return String
	 * @exception ISExtDCException
	 */
	public String getObjectName() throws ISExtDCException {
		// Built on the first call and reused, so host and port are resolved once per bean. A
		// failure leaves objectName null, and the next call tries again.
		if(objectName == null){
			objectName = createObjectName(packageName, service.getSystemName());
		}
		return objectName;
	}

	/**
	 * Clean up bean
	 */
	public void cleanup()throws ISExtDCException {
		// After cleanup, any method that reaches service throws NullPointerException.
		// getDisplayName and getExternalStatus still answer, and getObjectName does too once the
		// name has been built.
		service = null;
    } 

  /**
    * Create an ISExtDCException and populate it from the resource access exception
    */
	private ISExtDCException accessException(ResourceAccessException accessException) {
		// The localized message and the product, major and minor codes of the server exception are
		// copied over unchanged.
		return new ISExtDCException(accessException.getLocalizedMessage(), 
				accessException.getProductCode(), 
				accessException.getMajorCode(), 
				accessException.getMinorCode());
	}
	
 
  /**
    * Create an ISExtDCException for a missing service, log and populate it
    */
	private ISExtDCException serviceException(InexistentServiceException serviceException) {
		// Each call logs the missing service and builds the message from SERVICE_NOT_EXIST, with
		// the service name as the only argument.
		Object args[] = {serviceException.getServiceName()};
		String errorMsg = MessageFormat.format(bundle.getString("SERVICE_NOT_EXIST"), args);
		ISExtLogging.logError(bundle.getString("SERVICE_NOT_EXIST"), args);
		return new ISExtDCException(errorMsg, 
				serviceException.getProductCode(), 
				serviceException.getMajorCode(), 
				serviceException.getMinorCode());
	}
	
	
    /**
    * createObjectName Construct an MBean object name given a service
    *
    * @param pkgName The Integration Server package name
    * @param svcName The webMethods Integration Server service name
    * @return objName The MBean object name
    */
	public static String createObjectName(String pkgName, String svcName) throws ISExtDCException {
		// Example: pkgName "Default" and svcName "pub.flow:debugLog" give
		// "com.wm.isextdc.IsService:host=<canonical
		// host>,port=<port>,pkg=Default,svc=pub.flow:debugLog". createBean relies on svc staying
		// the last key, because it takes everything after "svc=".
		StringBuffer objName = new StringBuffer();
		objName.append("com.wm.isextdc.IsService" + ":");
		objName.append("host=" +utils.findCanonicalHostName(LocalHostName.getLocalHostName()) + ",");
		objName.append("port=" + utils.getLocalPortNumber() + ",");
		objName.append("pkg="+ pkgName + ",");
		objName.append("svc="+ svcName);
		return objName.toString();
	}

	/**
	 * Builds the shared table from attribute name to getter that getAttribute uses; the class lock
	 * keeps two callers from filling it at once. Each call puts the same 39 keys again, so the map
	 * does not grow past that. If a getter cannot be found, the fill stops there after logging,
	 * and only the entries put before it remain.
	 */
	static synchronized void createAttributeMethodMap(){
		try{
			if (attributeMethodMap.size() == 40)
				return;
			Class isClass = Class.forName("com.wm.isextdc.IsService");
			attributeMethodMap.put("ContainsResourceMessage", isClass.getMethod("getContainsResourceMessage", (Class[])null));
			attributeMethodMap.put("MessageSeverity", isClass.getMethod("getMessageSeverity", (Class[])null));
			attributeMethodMap.put("DisplayName", isClass.getMethod("getDisplayName", (Class[])null));
			attributeMethodMap.put("ObjectStatus", isClass.getMethod("getObjectStatus", (Class[])null));			
			attributeMethodMap.put("LastStatusChange", isClass.getMethod("getLastStatusChange", (Class[])null));
			attributeMethodMap.put("UniversalNameLocalPart", isClass.getMethod("getUniversalNameLocalPart", (Class[])null));
			attributeMethodMap.put("UniversalNameNSPart", isClass.getMethod("getUniversalNameNSPart", (Class[])null));
			attributeMethodMap.put("Stateless", isClass.getMethod("getStateless", (Class[])null));
			attributeMethodMap.put("ACL", isClass.getMethod("getACL", (Class[])null));
			attributeMethodMap.put("CurrentlyRunning", isClass.getMethod("getCurrentlyRunning", (Class[])null));
			// The CumulativeRunTime attribute is read through getCulmulativeRunTime, not
			// getCumulativeRunTime; both return service.getCulmulativeRunTime().
			attributeMethodMap.put("CumulativeRunTime", isClass.getMethod("getCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("OutputTemplate", isClass.getMethod("getOutputTemplate", (Class[])null));
			attributeMethodMap.put("Type", isClass.getMethod("getType", (Class[])null));
			attributeMethodMap.put("TemplateType", isClass.getMethod("getTemplateType", (Class[])null));
			attributeMethodMap.put("CachingExpiration", isClass.getMethod("getCachingExpiration", (Class[])null));
			attributeMethodMap.put("Count", isClass.getMethod("getCount", (Class[])null));
			attributeMethodMap.put("RetryCount", isClass.getMethod("getRetryCount", (Class[])null));
			attributeMethodMap.put("ErrorCount", isClass.getMethod("getErrorCount", (Class[])null));
			attributeMethodMap.put("PrefetchActivate", isClass.getMethod("getPrefetchActivate", (Class[])null));
			attributeMethodMap.put("JavaClass", isClass.getMethod("getJavaClass", (Class[])null));
			attributeMethodMap.put("JavaMethod", isClass.getMethod("getJavaMethod", (Class[])null));
			attributeMethodMap.put("LastRan", isClass.getMethod("getLastRan", (Class[])null));
			attributeMethodMap.put("LoadError", isClass.getMethod("getLoadError", (Class[])null));
			attributeMethodMap.put("CachingPrefetch", isClass.getMethod("getCachingPrefetch", (Class[])null));
			attributeMethodMap.put("Caching", isClass.getMethod("getCaching", (Class[])null));
			attributeMethodMap.put("EnforceInternalACL", isClass.getMethod("getEnforceInternalACL", (Class[])null));
			attributeMethodMap.put("SystemName", isClass.getMethod("getSystemName", (Class[])null));
			attributeMethodMap.put("EMAILProtocolCulmulativeRunTime",isClass.getMethod("getEMAILProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("FTPProtocolCulmulativeRunTime",isClass.getMethod("getFTPProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("HTTPProtocolCulmulativeRunTime",isClass.getMethod("getHTTPProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("HTTPSProtocolCulmulativeRunTime",isClass.getMethod("getHTTPSProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("SOAPProtocolCulmulativeRunTime",isClass.getMethod("getSOAPProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("BROKERXPORTProtocolCulmulativeRunTime",isClass.getMethod("getBROKERXPORTProtocolCulmulativeRunTime", (Class[])null));
			attributeMethodMap.put("EMAILProtocolNumInvokes",isClass.getMethod("getEMAILProtocolNumInvokes", (Class[])null));
			attributeMethodMap.put("FTPProtocolNumInvokes",isClass.getMethod("getFTPProtocolNumInvokes", (Class[])null));
			attributeMethodMap.put("HTTPProtocolNumInvokes",isClass.getMethod("getHTTPProtocolNumInvokes", (Class[])null));
			attributeMethodMap.put("HTTPSProtocolNumInvokes",isClass.getMethod("getHTTPSProtocolNumInvokes", (Class[])null));
			attributeMethodMap.put("SOAPProtocolNumInvokes",isClass.getMethod("getSOAPProtocolNumInvokes", (Class[])null));
			attributeMethodMap.put("BROKERXPORTProtocolNumInvokes",isClass.getMethod("getBROKERXPORTProtocolNumInvokes", (Class[])null));

		} catch (ClassNotFoundException cnfEx) {
			ISExtLogging.logError(cnfEx);
		} catch (NoSuchMethodException nsmEx) {
			ISExtLogging.logError(nsmEx);
	  	}
	}

	static public IsService createBean(String beanName) throws ISExtDCException{
    String svcPkgNameSubstring, pkgName, svcName;
    IsService bean = null;
    ISService isService;

    try{
	  	IntegrationServer.getISServer();

	    // The JMX beanName string is in the following format
	    // com.wm.isextdc.IsService:host=<host>,port=<port>,pkg=<package>,svc=<service>
	    // Parse it to get the package and service name
  	    // NOTE: The service name can have extra ":" in it so first
      	// get the package substring and then get the
	    // the service substring with all remaining information

	    // Get service package name
	    svcPkgNameSubstring = beanName.substring(beanName.indexOf("pkg="));	
      	    // pkgName runs from after "pkg=" up to the first comma after it, so a package name
      	    // containing a comma is cut short. A bean name without "pkg=", or with no comma after
      	    // it, throws StringIndexOutOfBoundsException, which is not caught here.
      	    pkgName = svcPkgNameSubstring.substring(4, svcPkgNameSubstring.indexOf(","));  	  	    
	  	    
	    // Get service name only
		svcName = svcPkgNameSubstring.substring(svcPkgNameSubstring.indexOf("svc=")+4);

		// svcName is everything after the first "svc=" following "pkg=", so colons and commas in
		// the service name are kept. For example, "...,pkg=Default,svc=pub.flow:debugLog" gives
		// pkgName "Default" and svcName "pub.flow:debugLog".
		ISExtLogging.logVerbose("IsService:createBean pkg " + pkgName + " svc name " + svcName);

	    // Look up the webMethods Integration Server service by the name
	    // obtained from the bean name

	    isService = ISService.getService(svcName);

    	if (isService != null){
	  			bean = new IsService(isService, pkgName);
		}else{
			ISExtLogging.logVerbose("IsService:createBean - Could not create service object for service name "
						+ svcName);		
		}
    }catch(InexistentPackageException ipke){
      ISExtLogging.logError(ipke);
    }catch(ISMException e){
      ISExtLogging.logError(e);
    }
    // Null is returned, not thrown, when the service lookup returns null or an ISMException is
    // logged, so callers must check for null.
    return bean;
  }
	
  public Method getAttributeMethod(String attributeName) {
		return (Method)attributeMethodMap.get(attributeName);
  }

  /**
   * An unknown attribute name leaves method null, and getName then throws NullPointerException.
   * getAttributeMethod returns null instead.
   */
  public String getAttributeMethodName(String attributeName) {
		Method   method = (Method)attributeMethodMap.get(attributeName);
		return method.getName();
  }
  
	/**
	 * Rebuilds the table if it looks incomplete. The names come back in HashMap order, not in the
	 * order they were registered.
	 */
	public static String[] getAllAttributeNames() {
		if (attributeMethodMap.size() < 38)
		createAttributeMethodMap();

    	return (String[])attributeMethodMap.keySet().toArray(new String[0]);
  }

  /**
   * Returns null for an unknown attribute, for a getter that returns null, and for any failure
   * inside the getter, including an ISExtDCException wrapped by invoke. A null result alone does
   * not tell these cases apart.
   */
  public Object getAttribute(String attribute) {
    try {
      	Method attributeMethod = (Method)attributeMethodMap.get(attribute);
      	if (attributeMethod == null)
        	return null;
      	return attributeMethod.invoke(this,(Object[])null);
    } catch (Exception e) {
      	return null;
    }
  }
	  
}
