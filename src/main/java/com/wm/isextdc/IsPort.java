package com.wm.isextdc;

import com.wm.app.b2b.server.mon.ISMException;
import com.wm.app.b2b.server.mon.ISPort;
import com.wm.app.b2b.server.mon.InexistentPortException;
import com.wm.app.b2b.server.mon.LString;

import java.util.Date;

/**
 * Base bean for one Integration Server listener port. It wraps ISPort calls and converts
 * ISMException into ISExtDCException.
 */
public abstract class IsPort extends ISExtDCBaseObjectBean
{
	private ISPort isPort;
	private String displayName;
	private String systemName;
	private String protocol;

	protected String objectName;


	public IsPort(ISPort isPort)
			throws ISExtDCException
//	Constructor
	{
		try
		{
			// The display and system names are read once here. Changes made outside setDisplayName
			// are not seen by the getters.
			this.displayName = isPort.getDisplayName().getValue();
			this.systemName = isPort.getSystemName();
			this.isPort = isPort;
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getDisplayName()
//	This function gets the displayName of the port
	{
		return this.displayName;
	}

	public void setDisplayName(String displayName)
			throws ISExtDCException
//	This function sets the displayName of the port
	{
		try
		{
			this.isPort.setDisplayName(new LString(displayName));
			// The cache is updated only after the server call succeeds.
			this.displayName = displayName;
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}

	}

	public String getObjectStatus()
			throws ISExtDCException
//	This function gets the current state that an object in the product is in
	{
		try
		{
			return this.isPort.getObjectStatus();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public Date getLastStatusChange()
			throws ISExtDCException
//	This function gets the last time that an object changed state
	{
		try
		{
			return new Date(this.isPort.getLastStatusChange());
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public int getListenerPort()
			throws ISExtDCException
//	This function gets the TCP port number of the port End point
	{
		try
		{

			// Same pattern in the getters below: a port that no longer exists is converted through
			// portException, which logs it, and any other ISMException goes through utils.
			return this.isPort.getListenerPort();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getPackage()
			throws ISExtDCException
//	This function gets the name of the package this port belongs to
	{
		try
		{
			return this.isPort.getPackage();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getProtocol()
//	This function gets the protocol of the port
	{
		return this.protocol;

	}

	public boolean getPrimary()
			throws ISExtDCException
//	This function tells whether or not the port is a primary port
	{
		try
		{

			return this.isPort.isPrimary();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public boolean getDefaultIPAccess()
			throws ISExtDCException
//	This function tells whether or not the defaut IP acces control setting is true or false
	{
		try
		{

			return isPort.getDefaultIPAccess();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public boolean getDefaultSvcAccess()
			throws ISExtDCException
//	This function tells whether or not the default service access control setting is true or false
	{
		try
		{

			return isPort.getDefaultSvcAccess();
		}
		catch (InexistentPortException e)
		{
			ISExtLogging.logError(e);
			throw portException(e);
		}
		catch (ISMException e)
		{
			ISExtLogging.logError(e);
			throw utils.isextdcException(e);
		}
		catch (Exception ex) {
			ISExtLogging.logError(ex);

		}
//		Any other failure is reported as no default service access

		return false;
	}

	public String[] getIPAccessList()
			throws ISExtDCException
//	This function gets the IP access list of the port
	{
		try
		{
			return isPort.getIPAccessList();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String[] getSvcAccessList()
			throws ISExtDCException
//	This function gets the service access list of the port
	{
		try
		{
			return isPort.getSvcAccessList();
		}
		catch (InexistentPortException e)
		{
			throw portException(e);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public String getSystemName()
//	This function gets the system name of the port
	{
		return this.systemName;
	}

	public void allowIPAccessByDefault()
			throws ISExtDCException
//	This function sets the IP Access setting of the port to allow by default
	{
		try
		{
			isPort.allowIPAccessByDefault();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void allowIPAccessFromHost(String host)
			throws ISExtDCException
//	This function grants access to the port from a host
	{
		try
		{
			isPort.allowIPAccessFromHost(host);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void allowSvcAccessByDefault()
			throws ISExtDCException
//	This function sets the service access setting of the port to allow by default
	{
		try
		{
			isPort.allowSvcAccessByDefault();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void denyIPAccessByDefault()
			throws ISExtDCException
//	This function sets the IP Access setting of the port to deny by default
	{
		try
		{
			isPort.denyIPAccessByDefault();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void denyIPAccessFromHost(String host)
			throws ISExtDCException
//	This function denies access to the port from a host
	{
		try
		{
			isPort.denyIPAccessFromHost(host);
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void denySvcAccessByDefault()
			throws ISExtDCException
//	This function sets the service access setting of the port to deny by default
	{
		try
		{
			isPort.denySvcAccessByDefault();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void start()
			throws ISExtDCException
//	This function starts a port
	{
		try
		{
// A port that is already operational is left as it is
			if (isPort.getObjectStatus().equals("OPERATIONAL"))
				return;

			// Other statuses go to the server's start. The check compares against the exact string
			// "OPERATIONAL".
			isPort.start();
		}
		catch (ISMException e)
		{

			throw utils.isextdcException(e);
		}
	}

	public void restart()
			throws ISExtDCException {
		try
		{
			// Unlike start, there is no status check, so an operational port is restarted as well.
			isPort.restart();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void stop()
			throws ISExtDCException
//	This function stops a port
	{
		try
		{
			isPort.stop();
		}
		catch (ISMException e)
		{
			throw utils.isextdcException(e);
		}
	}

	public void cleanup()
//	This function runs cleanup code and invalidates an object
	{
		// Only the reference is dropped. After this, calls that reach isPort throw
		// NullPointerException, while the cached display and system names are still returned.
		this.isPort = null;
	}

	public String getBeanResourceBundleName() {
		// Ports have no resource bundle of their own.
		return null;
	}


	/**
	 * Logs the error and returns the converted exception. Callers throw it themselves.
	 */
	protected ISExtDCException portException(InexistentPortException e)
	{
		ISExtLogging.logError(e);
		return new ISExtDCException(e.getLocalizedMessage(), e.getProductCode(), e.getMajorCode(), e.getMinorCode());
	}


}
