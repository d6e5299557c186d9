/*
 * Builds ACTION records: the set's framework calls getMboInstance for each record, so every row
 * comes back as an Action that can run itself.
 */
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of actions (ACTION).
 */
public class ActionSet extends MboSet
{
	public ActionSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Action(ms);
	}
}
