package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.mon.event.ISMonEvtMgr;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.isextdc.notification.ISDCNotificationQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <code>GetAttributes</code> retrieves the attribute value of the various
 * attributes of the MBeans representing the resource
 */

public final class GetAttributes {

	/**
	 * One manager for all calls; instances registered here are reused by later requests.
	 */
	private static ISResourceManager rsMgr = ISResourceManager.createISResourceManager();

	public final static void getAttributes(IData pipeline)
			throws ServiceException {

		// Runs only on the first call. The flag is set before the level is applied, so a failure
		// to apply it is logged and never retried.
		if (!ISDCNotificationQueue.isMonitored()) {
			ISDCNotificationQueue.setMonitored(true);
			// if it the first time the GetAttribute has been called since
			// server is up, set the configured journal log filter level
			// (i.e. turn the Journal log on)!
			ISMonEvtMgr isMonMgr = ISDCNotificationQueue.getISMonEvtMgr();
			if (isMonMgr != null) {
				try {
					int logFilterLevel = ISDCNotificationQueue.getJournalLogFilterLevel();
					isMonMgr.setJournalLogFilterLevel(logFilterLevel);
					ISExtLogging.logVerbose("Journal log filter level set to "
							+ logFilterLevel);
				} catch (Exception e) {
					ISExtLogging
							.logVerbose("Error while setting Journal Log Level "
									+ e.toString());
				}
			}
		}

		// Loaded outside the try block so that the catch block can build its message from it.
		ResourceBundle resbundle = ResourceBundle.getBundle("com.wm.isextdc.resources.GetModelBundle");

		// map for used to include the attribute name that caused exception,
		// for error message.
		HashMap errorMap = new HashMap();

		try {
			IntegrationServer.initRestOfIs();
			ArrayList returnObjectNameArrayList = new ArrayList();

			IDataCursor cursor = pipeline.getCursor();

			HashMap otherPackageObjs = new HashMap();

			if (cursor.first(DefaultDefines.OBJECTNAMES)) {

				IData[] objectNames = (IData[]) cursor.getValue();
				// Returns without changing the pipeline. When the key is absent instead, an empty
				// result array is still written.
				if (objectNames == null)
				// special case when an IDataCursor with no element is send as
				// input
				{
					ISExtLogging.logVerbose("No monitored object!");
					return;
				}
				for (int i = 0; i < objectNames.length; i++) {
					IDataCursor objCursor = objectNames[i].getCursor();
					objCursor.first(DefaultDefines.objectname);
					String objectName = (String) objCursor.getValue();

					// keeps track of the attribute which getting after, for
					// error message
					errorMap.put(DefaultDefines.objectname, objectName);
					// Get the information for this object.
					ISExtLogging.logVerbose("GetAttributes: objectname "
							+ objectName);

					Object objInstance = rsMgr.getRegisteredObjectInstance(objectName);
					String pkgName = rsMgr.getPackageNameObjectNameBelong2(objectName);

					// Objects owned by this package are read here. Every other object is grouped
					// by its owning package and handed to that package's service below.
					if ("WmISExtDC".equals(pkgName)) {
						IData returnObjectName = IDataFactory.create();
						IData[] returnAttributeIData = null;
						IDataCursor returnObjectNameCursor = returnObjectName.getCursor();
						returnObjectNameCursor.first();
						returnObjectNameCursor.insertAfter (DefaultDefines.objectname, objectName);
						// Created lazily and registered. If creation throws or returns null, the
						// object is dropped from the output rather than failing the whole call.
						if (objInstance == null) {
							try {
								// Instantiate the object instance using the class
								// name
								objInstance = ISExtDCObjectFactory.create(objectName);
							} 
							catch (Throwable t) {
								ISExtLogging.logVerbose("Error encountered getting object instance " + t.toString());
								// just leave out this objectName from the returning IData[] 
								continue;
							}
							if (objInstance == null) { // object instance doesn't exist failed to get
								// just leave out this objectName from the returning IData[]
								continue;
							}
							rsMgr.registerObject(objectName, objInstance);
						}

						// An object given without an attribute list is left out of the result.
						if (objCursor.first(DefaultDefines.ATTRIBUTES)) {

							// Get all the attributes asked for
							// a String array containing all the attributes
							// for each asstdim.

							String[] attributes = (String[]) objCursor.getValue();
							// One slot per requested attribute, in request order, so index j
							// matches the request.
							returnAttributeIData = new IData[attributes.length];

							if (objInstance != null) {
								for (int j = 0; j < attributes.length; j++) {
									returnAttributeIData[j] = IDataFactory.create();

									IDataCursor returnAttributesCursor = returnAttributeIData[j].getCursor();
									returnAttributesCursor.first();
									String attributeName = attributes[j];

									// keeps track of the attribute which
									// getting after, for error message
									errorMap.put(DefaultDefines.attributename, attributeName);
									try {
										Object attributeValue = null;

										// These two types also take the index j of the attribute.
										if (objInstance instanceof IsSchedulerTask) {
											attributeValue = ((IsSchedulerTask) objInstance).getAttribute(attributeName, j);
										}
										else if (objInstance instanceof IsClusterServer) {
											attributeValue = ((IsClusterServer) objInstance).getAttribute( attributeName, j);
										}
										else {
											// Any other type is cast to the base bean. A
											// ClassCastException here is caught below and affects
											// this attribute only.
											attributeValue = ((ISExtDCBaseObjectBean) objInstance).getAttribute(attributeName);
										}
										// The name is inserted only after the value has been read,
										// so a failed attribute leaves an empty IData in its slot,
										// not null.
										returnAttributesCursor.insertAfter(DefaultDefines.attributename, attributeName);
										ISExtLogging.logVerbose(" Attribute name " + attributeName   + " with value " + attributeValue);
										returnAttributesCursor.insertAfter (DefaultDefines.attributevalue, attributeValue);
									}
									catch (Throwable t) {
										ISExtLogging.logVerbose("getting attibute " + attributeName + " throw exception " + t.getMessage());
										// simply skip if unable to retrieve for any reason; the
										// entry for this attribute is left empty.
									}                                
								}
							}
							returnObjectNameCursor.insertAfter(DefaultDefines.ATTRIBUTES, returnAttributeIData);

							returnObjectNameArrayList.add(returnObjectName);
						}
					} else {
						Collection objCollection = (Collection) otherPackageObjs.get(pkgName);
						if (objCollection == null) {
							objCollection = new ArrayList();
						}
						// The caller's original IData entry is passed through to the owning
						// package unchanged.
						objCollection.add(objectNames[i]);
						otherPackageObjs.put(pkgName, objCollection);
					}
				}
			}

			Set pkgNameSet = otherPackageObjs.keySet();
			Iterator iter = pkgNameSet.iterator();
			while (iter.hasNext()) {
				String pkgName = (String) iter.next();
				IData pkgInputIData = IDataFactory.create();
				IDataCursor pkgInputCursor = pkgInputIData.getCursor();
				pkgInputCursor.first();
				pkgInputCursor.insertAfter(DefaultDefines.OBJECTNAMES,
						((Collection) otherPackageObjs.get(pkgName)).toArray(new IData[0]));
				IData result = null;
				try {
					// One service call per package; any failure skips all of that package's
					// objects.
					result = Service.doInvoke(rsMgr.getGetAttributesMethodFolderName(pkgName), 
							                  rsMgr.getMethodNameForGetAttribues(pkgName), pkgInputIData);
				} 
				catch (Throwable t) {
					ISExtLogging.logVerbose("Error getting attibute from package: " + pkgName + " Exception " + t.getMessage());
					continue;
				}

				IDataCursor returnedIDataCursor = result.getCursor();
				returnedIDataCursor.first(DefaultDefines.OBJECTNAMES);
				IData[] returnedObjectNames = (IData[]) returnedIDataCursor.getValue();
				if (returnedObjectNames == null) {
					ISExtLogging.logVerbose("No Monitored Object returns from package " + pkgName);
					continue;
				} 
				else {
					ISExtLogging.logVerbose("return # " + returnedObjectNames.length + " of package " + pkgName + " monitor object ");
                }
				for (int i = 0; i < returnedObjectNames.length; i++) {
					returnedIDataCursor = returnedObjectNames[i].getCursor();
					// exception handling will give context regarding what threw
					returnedIDataCursor.first(DefaultDefines.objectname);
					errorMap.put(DefaultDefines.objectname, (String) returnedIDataCursor.getValue());
					ISExtLogging.logVerbose("return objectname " + (String) returnedIDataCursor.getValue());

					// Returned objects without attributes are not added to the output.
					if (returnedIDataCursor.first(DefaultDefines.ATTRIBUTES)) {
						IData[] attributeData = (IData[]) returnedIDataCursor
								.getValue();
						ArrayList attriList = new ArrayList();
						// Each attribute entry is rebuilt as a new IData with the name first and
						// then the value, and the array is replaced in place.
						for (int j = 0; j < attributeData.length; j++) {
							IDataCursor attributeCursor = attributeData[j]
									.getCursor();
							attributeCursor.first(DefaultDefines.attributename);
							IData newIData = IDataFactory.create();
							IDataCursor newCursor = newIData.getCursor();
							newCursor.first();
							newCursor.insertAfter(DefaultDefines.attributename,
									(String) attributeCursor.getValue());
							errorMap.put(DefaultDefines.attributename,
									(String) attributeCursor.getValue());
							ISExtLogging.logVerbose("AttributeName "
									+ attributeCursor.getValue());
							attributeCursor.next(DefaultDefines.attributevalue);
							newCursor.insertAfter(
									DefaultDefines.attributevalue,
									attributeCursor.getValue());
							attriList.add(newIData);

							attributeCursor.next(DefaultDefines.attributename);
						}
						returnedIDataCursor.setValue(
								(IData[]) attriList.toArray(new IData[0]));
						returnObjectNameArrayList.add(returnedObjectNames[i]);
					}

				}
			}

			IDataCursor returnIDataCursor = pipeline.getCursor();
			returnIDataCursor.delete();
			returnIDataCursor.first();
			// Local objects come first, then the objects delegated to other packages. Packages
			// appear in HashMap iteration order, not in input order.
			returnIDataCursor.insertAfter(DefaultDefines.OBJECTNAMES, returnObjectNameArrayList.toArray(new IData[0]));
			
			// apparently we need to explicitly do this within the java layer
			// whenever the function returns
			// Remove the previous objectname from the pipeline
			cursor.first();
			while (cursor.hasMoreData()) {
				cursor.delete();
			}
		} 
		catch (Throwable t) {
			// The object and attribute named here are the last ones recorded, which may belong to
			// an item that had already succeeded.
			ISExtLogging.logError(resbundle.getString("E_GETATTR_ERROR"), new Object[] {
					errorMap.get(DefaultDefines.objectname),
					errorMap.get(DefaultDefines.attributename), t.toString() });

			throw new ServiceException(t);
		}
	}
}
