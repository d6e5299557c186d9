package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The MAXVARS settings. The second argument names the organization or site the value is wanted
 * for; null or "" asks for the system-wide value.
 */
public interface MaxVarServiceRemote extends ServiceRemote
{
	public String getString(String varName, String orgSiteId) throws MXException, RemoteException;

	public boolean getBoolean(String varName, String orgSiteId) throws MXException, RemoteException;
}
