package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/**
 * Set of the relationships of the objects (MAXRELATIONSHIP), with plain Mbo rows.
 */
public class MaxRelationshipSet extends MboSet implements MaxRelationshipSetRemote
{
	public MaxRelationshipSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
