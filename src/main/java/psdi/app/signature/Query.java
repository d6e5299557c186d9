package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A saved query of an application (QUERY row: APP, CLAUSENAME, CLAUSE, DESCRIPTION).
 */
public class Query extends Mbo
{
	public Query(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
