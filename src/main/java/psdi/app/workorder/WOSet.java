/*
 * Each row is built as a WO, so added rows get WO.add's defaults: WAPPR status, report date, and a
 * parent work order's site.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of work orders (WORKORDER).
 */
public class WOSet extends MboSet implements WOSetRemote
{
	public WOSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WO(ms);
	}
}
