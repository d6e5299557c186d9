package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of sites.
 */
public interface SiteSetRemote extends MboSetRemote
{
	public void getSitesForBBAudience(String bbId) throws MXException, RemoteException;
}
