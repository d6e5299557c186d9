/*
 * Set of PMs whose rows are PM objects, so each added row starts in DRAFT status and keeps its own
 * unsaved-children list.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of preventive maintenance records (PM).
 */
public class PMSet extends MboSet implements PMSetRemote
{
	public PMSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PM(ms);
	}
}
