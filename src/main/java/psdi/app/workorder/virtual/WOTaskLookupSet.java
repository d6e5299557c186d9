package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The task lookup of a work order (non-persistent WOTASKLOOKUP): its rows are WOTaskLookup records.
 */
public class WOTaskLookupSet extends NonPersistentMboSet
{
	public WOTaskLookupSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WOTaskLookup(ms);
	}
}
