package psdi.plusc.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The tool status check of a work order (non-persistent PLUSCWTCHECKTOOLSTATUS): its rows are
 * PlusCWTCheckToolStatus records.
 */
public class PlusCWTCheckToolStatusSet extends NonPersistentMboSet
{
	public PlusCWTCheckToolStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusCWTCheckToolStatus(ms);
	}
}
