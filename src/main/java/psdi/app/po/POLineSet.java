/*
 * Set of purchase order lines whose getMboInstance makes each row a POLine built on this set.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of purchase order lines (POLINE).
 */
public class POLineSet extends MboSet
{
	public POLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new POLine(ms);
	}
}
