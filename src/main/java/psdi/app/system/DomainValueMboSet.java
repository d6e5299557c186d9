package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/**
 * Base of the sets of domain detail rows; the subclasses make their rows.
 */
public abstract class DomainValueMboSet extends MboSet
{
	public DomainValueMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
