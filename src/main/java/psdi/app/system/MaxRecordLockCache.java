/*
 * Holds the server-wide record lock cache as one instance, created when the class loads and
 * registered with the server under the name that getName returns. Each query method casts the
 * current cache unit to MaxRecordLockCacheImpl and forwards the call, so lookups read the
 * in-memory lock map and not the database.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;

public class MaxRecordLockCache extends AbstractMaximoMTEnabledCache
{
	/**
	 * Assigned once by the static block below. If construction throws, the error is logged and
	 * this stays null, so getInstance then returns null.
	 */
	private static MaxRecordLockCache recordLockCache = null;

	public static final String SCRIPT_LOGGER = "maximo.script";
	public static final MXLogger MXLOGGER = FixedLoggers.MAXIMOLOGGER;

	static
	{
		try
		{
			recordLockCache = new MaxRecordLockCache();
		}
		catch (Exception e)
		{
			MXLOGGER.error(e.getMessage(), e);
		}
	}

	public static final MaxRecordLockCache getInstance()
	{
		return recordLockCache;
	}

	private MaxRecordLockCache() throws MXException
	{
		super();
		// init runs before registration, so the lock map is loaded before the server can reach
		// this cache by name.
		init();
		try
		{
			MXServer.getMXServer().addToMaximoCache(this.getName(),this);
		}
		catch (RemoteException e)
		{
			MXLOGGER.error(e.getMessage(), e);
		}
	}

	public String getName()
	{
		return "MAXRECORDLOCKCACHE";
	}


	/**
	 * The cast holds because getCachedUnit builds a MaxRecordLockCacheImpl.
	 */
	private MaxRecordLockCacheImpl getTypedCache()
	{
		return (MaxRecordLockCacheImpl) getCache();
	}

	public boolean isRecordLocked(long ownerID, String ownerTable)
	{
		return getTypedCache().isRecordLocked(ownerID, ownerTable);
	}

	public String getRecordLockedByUserId(long ownerID, String ownerTable)
	{
		return getTypedCache().getRecordLockedByUserId(ownerID, ownerTable);
	}

	public String getRecordLockedByDisplayName(long ownerID, String ownerTable)
	{
		return getTypedCache().getRecordLockedByDisplayName(ownerID, ownerTable);
	}

	public boolean isRecordLockedByMe(long lockedSessionID, long ownerID, String ownerTable)
	{
		return getTypedCache().isRecordLockedByMe(lockedSessionID, ownerID, ownerTable);
	}
	public MboSetRemote getLockedRecordsSet() throws RemoteException, MXException 
	{
		return getTypedCache().getLockedRecordsSet();
	}
	
	@Override
	protected MaximoCache getCachedUnit()
	{
		return new MaxRecordLockCacheImpl();
	}
	
	public boolean isLockingAllowed()
	{
		return getTypedCache().isLockingAllowed();
	}

}
