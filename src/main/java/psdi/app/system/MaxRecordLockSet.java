package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxRecordLockSet extends MboSet implements MaxRecordLockSetRemote
{

	/**
	 * @param ms
	 * @throws RemoteException
	 */
	public MaxRecordLockSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * @param ms
	 * @return a new MaxRecordLock
	 * @throws MXException
	 * @throws RemoteException
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{

		return new MaxRecordLock(ms);
	}

	public void commit() throws MXException, RemoteException
	{
		super.commit();
		// Reloads the cache after the commit so lock lookups see the committed rows. The name must
		// match MaxRecordLockCache.getName().
		MXServer.getMXServer().reloadMaximoCache("MAXRECORDLOCKCACHE", true);
	}
}
