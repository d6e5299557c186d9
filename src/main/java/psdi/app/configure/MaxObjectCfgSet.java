/*
 * Builds the MAXOBJECTCFG set, whose rows are made as MaxObjectCfg objects in getMboInstance.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of MaxObjectCfg (MAXOBJECTCFG).
 */
public class MaxObjectCfgSet extends MboSet
{
	public MaxObjectCfgSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Called for each row the set creates.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxObjectCfg(ms);
	}
}
