package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of priority calculation rows.
 */
public interface PriCalcSetRemote extends MboSetRemote
{
	/** Gives a new site its own copy of the default rows (those without a site). */
	public void addRowsForNewSite(String siteId, String orgId) throws MXException, RemoteException;
}
