package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The linear search criteria of a work order (non-persistent WOLINEARSEARCH): its rows are
 * WOLinearSearch records.
 */
public class WOLinearSearchSet extends NonPersistentMboSet implements WOLinearSearchSetRemote
{
	public WOLinearSearchSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WOLinearSearch(ms);
	}
}
