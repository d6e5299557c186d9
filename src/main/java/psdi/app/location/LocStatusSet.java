/*
 * Set of location status history rows; getMboInstance makes each row it creates a LocStatus built
 * on this set, and all else comes from MboSet.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of status history rows of locations (LOCSTATUS).
 */
public class LocStatusSet extends MboSet
{
	public LocStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LocStatus(ms);
	}
}
