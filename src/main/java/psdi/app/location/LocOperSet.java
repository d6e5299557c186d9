/*
 * Builds each row of a set of location operating items as a LocOper object, through
 * getMboInstance, the set's factory for its rows.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of operating items of locations (LOCOPER).
 */
public class LocOperSet extends MboSet
{
	public LocOperSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LocOper(ms);
	}
}
