/*
 * The actions of a workflow node, built as WFAction records and sorted by actionid unless an order
 * is already set. Both lookups scan the set from the start and return the first match.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The actions of a node (WFACTION), in ACTIONID order.
 */
public class WFActionSet extends MboSet implements WFActionSetRemote
{
	public WFActionSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WFAction(ms);
	}

	public void init() throws MXException, RemoteException
	{
		super.init();
		// An empty order counts as unset, so actionid applies then too.
		if (getOrderBy() == null || getOrderBy().length() == 0)
			setOrderBy("actionid");
	}

	public MboRemote getActionForID(int actionid) throws MXException, RemoteException
	{
		MboRemote action;
		// getMbo returns null past the last record, which ends the scan; with duplicate ACTIONIDs
		// the one that sorts first wins.
		for (int i = 0; (action = getMbo(i)) != null; i++)
		{
			if (action.getInt("ACTIONID") == actionid)
				return action;
		}
		return null;
	}

	/** The first positive (or negative) action, or null. */
	public MboRemote getAction(boolean positive) throws MXException, RemoteException
	{
		MboRemote action;
		for (int i = 0; (action = getMbo(i)) != null; i++)
		{
			if (action.getBoolean("ISPOSITIVE") == positive)
				return action;
		}
		return null;
	}
}
