/*
 * Set of location systems whose getMboInstance makes each row a LocSystem, so every row keeps its
 * own list of marked ancestor rows.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of location systems (LOCSYSTEM).
 */
public class LocSystemSet extends MboSet
{
	public LocSystemSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LocSystem(ms);
	}
}
