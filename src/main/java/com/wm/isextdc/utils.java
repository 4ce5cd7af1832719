package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class utils {


	public static String findCanonicalHostName(String target_host_name)
	{
		if ((target_host_name == null) || (target_host_name.length() < 1))
			return null;
		if (!Character.isDigit(target_host_name.charAt(0)) && target_host_name.indexOf('.') != -1)
			return target_host_name.toLowerCase();
		// if target_host_name is "localhost" or IP address "127.0.0.1", then return localHostname
		if (target_host_name.equals("localhost") ||
		target_host_name.equals("127.0.0.1")) {
			String result = LocalHostName.getLocalHostName();
			if (result != null)
				return result;
		}

		String hostname;
		try
		{
			InetAddress first = InetAddress.getByName(target_host_name);
			InetAddress second = InetAddress.getByName(first.getHostAddress());
			// prefer the forward-resolved name when the reverse lookup yields only the address
			if (second.getHostName().equals(second.getHostAddress())
			&& !first.getHostName().equals(first.getHostAddress()))
				hostname = first.getHostName();
			else
				hostname = second.getHostName();
		}
		catch (UnknownHostException e)
		{
	              ISExtLogging.logError(e);
                      target_host_name = null;
			return target_host_name;
		}
		return hostname.toLowerCase();
	}

    public static String getObjectClassType(String objectName) {
        return objectName.substring(0, objectName.indexOf(":"));
    }

    public static String getObjectNameKeyValue(String objectName, String key) {
        String keyval = null;
        try
        {
            int index = objectName.indexOf(key.toLowerCase());
            if (index == -1)
            {
                return null;
            }
            else
            {
            	String subString = objectName.substring(index + key.length() + 1);
            	index = subString.indexOf(",");
            	if (index == -1)
            		keyval = subString;
            	else
                	keyval = subString.substring(0, index);
            }
        }
        catch(Exception e) {
            ISExtLogging.logError(e);
        }
        return keyval;
    }
    
    public static String getLocalPortNumber() {
        return System.getProperty("watt.server.port");
    }


    public static ISExtDCException isextdcException(ISMException e) {
	
	//Log it.
	ISExtLogging.logError(e);
	//Create a new one and return it.
	return new ISExtDCException(e.getLocalizedMessage(),
				    e.getProductCode(),
				    e.getMajorCode(),
				    e.getMinorCode());
    }


}
