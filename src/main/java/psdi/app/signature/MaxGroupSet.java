/*
 * Supplies the rows of the security group set: whenever the MboSet framework creates a record,
 * getMboInstance answers with a MaxGroup.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of security groups (MAXGROUP).
 */
public class MaxGroupSet extends MboSet
{
	public MaxGroupSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new MaxGroup bound to the given set, never a shared instance.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxGroup(ms);
	}
}
