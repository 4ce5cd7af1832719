/*
 * Builds the service output for a notification query. It reads the notification map held by the
 * shared ISDCNotificationQueue and copies each ISDCNotification's fields into its own IData
 * record. It then puts the records into the pipeline as an IData array under "notifications".
 */
package com.wm.isextdc;

import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.isextdc.notification.ISDCNotification;
import com.wm.isextdc.notification.ISDCNotificationQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class GetNotifications
{
	// --- <<IS-START-IMPORTS>> ---
	// --- <<IS-END-IMPORTS>> ---

	public GetNotifications ()
	{
	}

	// --- <<IS-START-SHARED>> ---
	// --- <<IS-END-SHARED>> ---

	public static final void getNotifications (IData pipeline)
        throws ServiceException
	{
		try
		{	
			ArrayList notifList = new ArrayList();
			
			// This is a TreeMap, so the loop below visits notifications in ascending key order and
			// the output array keeps that order; an empty map gives a zero-length array rather
			// than a missing key.
			TreeMap notifMap = ISDCNotificationQueue.getISDCNotificationQueue().getNotifications();
			
			// create for every notification from DC an IData-Object
			Iterator iter = notifMap.values().iterator();
			while (iter.hasNext())
			{
				ISDCNotification notification = (ISDCNotification)iter.next();
				IData notifIData = IDataFactory.create();
				IDataCursor notifCursor = notifIData.getCursor();
				notifCursor.first();
				notifCursor.insertAfter("notifType", notification.getType());
				notifCursor.insertAfter("notifSource", notification.getSource());
				// Timestamp and severity are primitives, so they are boxed before going into the
				// IData record.
				notifCursor.insertAfter("notifTimestamp", new Long(notification.getTimestamp()));
				notifCursor.insertAfter("severity", new Integer(notification.getSeverity()));
				notifCursor.insertAfter("origObject", notification.getOrigObject());
				notifCursor.insertAfter("messages", notification.getMessages());
				notifCursor.insertAfter("correctiveMessage", notification.getCorrectiveMessage());
				
				// add the new IData-Object to the ArrayList
				notifList.add(notifIData);
				notifCursor.destroy();
			}
			
			IDataCursor cursor = pipeline.getCursor();
			cursor.first();
			cursor.insertAfter("notifications",
				(IData[]) notifList.toArray(new IData[0]));
		
			cursor.destroy();
			
			ISExtLogging.logVerbose("Finish calling getNotifications.");
		}
		catch (Exception e)
		{
			// Any failure, including a bad cast of a map value, is logged and then rethrown
			// wrapped as a ServiceException for the service caller.
			ISExtLogging.logError(e);
			throw new ServiceException(e);
		}
	}
}
