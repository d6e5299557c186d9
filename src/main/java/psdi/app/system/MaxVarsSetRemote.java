package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of settings (MAXVARS).
 */
public interface MaxVarsSetRemote extends MboSetRemote
{
	/** Adds the settings kept per site (or per organization) for the owning site (organization). */
	public void addSiteOrgMaxvars() throws MXException, RemoteException;
}
