package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Admin mode: while it is on, only administrators work on the server. The state is the property
 * mxe.adminmode: ON, PENDING (being turned on; users are being signed off) or anything else for
 * off. reload() reads it again.
 */
public class AdminModeManager implements MaximoCache
{
	private volatile String state = null;

	public void init() throws MXException
	{
	}

	public void reload() throws MXException
	{
		try
		{
			String value = MXServer.getMXServer().getProperty("mxe.adminmode");
			state = value == null ? null : value.trim().toUpperCase();
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	public void reload(String key) throws MXException
	{
		reload();
	}

	public String getName()
	{
		return AdminModeManagerFactory.CACHENAME;
	}

	public boolean isAdminModeOn()
	{
		return "ON".equals(state);
	}

	public boolean isAdminModePending()
	{
		return "PENDING".equals(state);
	}
}
