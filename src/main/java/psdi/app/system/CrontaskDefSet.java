/*
 * Supplies the rows of the cron task definition set: whenever the MboSet framework creates a
 * record, getMboInstance answers with a CrontaskDef.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of cron task definitions (CRONTASKDEF).
 */
public class CrontaskDefSet extends MboSet
{
	public CrontaskDefSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new CrontaskDef bound to the given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CrontaskDef(ms);
	}
}
