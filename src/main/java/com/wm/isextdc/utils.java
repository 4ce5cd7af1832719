/*
 * Static helpers for host names, object names, version strings, the server port and exception
 * conversion. Object names have the form class:key=value,key=value, which getObjectClassType and
 * getObjectNameKeyValue take apart. findCanonicalHostName supplies the host part of such names and
 * getLocalPortNumber the port part.
 */
package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class utils {


	public static String findCanonicalHostName(String target_host_name)
	{
		// Null or empty input yields null.
		if ((target_host_name == null) || (target_host_name.length() < 1))
			return null;
		// A name that starts with a non-digit and holds a dot counts as already qualified and is
		// only lowercased, with no lookup: "Srv1.Domain.LAN" becomes "srv1.domain.lan".
		if (!Character.isDigit(target_host_name.charAt(0)) && target_host_name.indexOf('.') != -1)
			return target_host_name.toLowerCase();
		// if target_host_name is "localhost" or IP address "127.0.0.1", then return localHostname
		if (target_host_name.equals("localhost") ||
		target_host_name.equals("127.0.0.1")) {
			// While LocalHostName's static block is still running this returns null, so the
			// lookups below run instead.
			String result = LocalHostName.getLocalHostName();
			if (result != null)
				return result;
		}

		String hostname;
		try
		{
			// Resolves the name to an address, then resolves that address again to get its reverse
			// name.
			InetAddress forwardAddress = InetAddress.getByName(target_host_name);
			InetAddress reverseAddress = InetAddress.getByName(forwardAddress.getHostAddress());
			// prefer the forward-resolved name when the reverse lookup yields only the address
			if (reverseAddress.getHostName().equals(reverseAddress.getHostAddress())
			&& !forwardAddress.getHostName().equals(forwardAddress.getHostAddress()))
				hostname = forwardAddress.getHostName();
			else
				hostname = reverseAddress.getHostName();
		}
		catch (UnknownHostException e)
		{
	              // An unresolvable name is logged and yields null.
	              ISExtLogging.logError(e);
			return null;
		}
		return hostname.toLowerCase();
	}

    public static String getObjectClassType(String objectName) {
        // "com.wm.isextdc.IsSocketPort:host=h" gives "com.wm.isextdc.IsSocketPort"; a name without
        // ':' throws StringIndexOutOfBoundsException.
        return objectName.substring(0, objectName.indexOf(":"));
    }

    public static String getObjectNameKeyValue(String objectName, String key) {
        String keyval = null;
        try
        {
            // the key stands after the ':' or a ',' and before its '='
            String lowerName = objectName.toLowerCase();
            // Matching is case-insensitive but the value keeps its case: key "NAME" in
            // "X:host=h,name=Sock1" finds ",name=", skips 4 + 2 characters and returns "Sock1",
            // the text up to the next comma or the end.
            int index = lowerName.indexOf(":" + key.toLowerCase() + "=");
            if (index == -1)
                index = lowerName.indexOf("," + key.toLowerCase() + "=");
            if (index == -1)
            {
                return null;
            }
            else
            {
            	String subString = objectName.substring(index + key.length() + 2);
            	index = subString.indexOf(",");
            	if (index == -1)
            		keyval = subString;
            	else
                	keyval = subString.substring(0, index);
            }
        }
        catch(Exception e) {
            // Any failure is logged and the method returns null.
            ISExtLogging.logError(e);
        }
        return keyval;
    }
    
    /** Compares two versions such as 10.5 and 9.0.0 number by number; a missing number counts as 0. */
    public static int compareVersions(String version, String otherVersion) {
        String[] numbers = version.split("\\.");
        String[] otherNumbers = otherVersion.split("\\.");
        for (int i = 0; i < Math.max(numbers.length, otherNumbers.length); i++) {
            // The first non-zero difference is returned, so its sign gives the order: "10.5"
            // against "9.0.0" gives 10 - 9 = 1, and "9.0" against "9.0.0" gives 0.
            int difference = versionNumber(numbers, i) - versionNumber(otherNumbers, i);
            if (difference != 0)
                return difference;
        }
        return 0;
    }

    // the leading digits of the i-th number, as in "12 [Fix3]"
    private static int versionNumber(String[] numbers, int i) {
        // A number with no leading digit, such as "x1", counts as 0.
        String digits = i < numbers.length ? numbers[i].trim().replaceFirst("\\D.*", "") : "";
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    public static String getLocalPortNumber() {
        // Null when the property is unset.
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
