package psdi.app.common;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Tells whether the utilities variant of the product is installed: its licence key UTILITIES
 * (none is installed, so it is not).
 */
public class CheckUtility
{
	private static final CheckUtility checkUtility = new CheckUtility();

	public static CheckUtility getCheckUtility()
	{
		return checkUtility;
	}

	public boolean getVersion() throws RemoteException
	{
		try
		{
			return MXServer.getMXServer().getLicenseKeys().contains("UTILITIES");
		}
		catch (MXException e)
		{
			return false;
		}
	}
}
