/*
 * Keeps an in-memory map of record locks read from the MAXRECORDLOCK set as the system user: each
 * lock session ID maps to owner IDs, and each owner ID maps to {owner table, user ID, display
 * name}. init turns locking on and loads the map, and reload and reload(key) rebuild it in full.
 * The loader and the lookups synchronize on the same object, so a lookup never sees the map
 * mid-rebuild. Owner tables are compared ignoring case.
 */
package psdi.app.system;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;

import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

public class MaxRecordLockCacheImpl implements MaximoCache, FixedLoggers
{
	MboSetRemote lockedRecords = null;
	/**
	 * Example: session 7 holding a lock on row 42 of WORKORDER gives {7: {42: ["WORKORDER",
	 * userid, displayname]}}. isRecordLockedByMe(7, 42, "workorder") is then true, and (8, 42,
	 * "workorder") is false.
	 */
	HashMap< Long,HashMap<Long, String[]>> sessionCache = new HashMap< Long,HashMap<Long, String[]>>();
	private boolean isLockingAllowed = false;
	

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#init()
	 */
	public void init() throws MXException
	{
		isLockingAllowed = true;
		loadMaxRecordLock();
	}
	
	public boolean isLockingAllowed()
	{
		return this.isLockingAllowed;
	}
	
	private synchronized void loadMaxRecordLock()
	{
		try 
		{
			MboRemote lr;
			// A fresh set is fetched on each load and replaces the held one. Rows are read by
			// index until getMbo returns null.
			lockedRecords = getLockedRecordsSet(true);
			int i=0;
			lr = lockedRecords.getMbo(i);
			// The map is cleared only after the set and its first row are fetched, so a failure
			// while getting the set leaves the previous map in place.
			sessionCache.clear();
			while(lr!=null)
			{
				long ownerID = lr.getLong("OWNERID");
				String ownerTable = lr.getString("OWNERTABLE");
				long locksessionID = lr.getLong("LOCKSESSIONID");
				String userid = lr.getString("USERID");
				String displayname = lr.getString("DISPLAYNAME");
				String[] maxrecordlockdata =new String[] {ownerTable, userid,displayname};
				// one session may hold locks on several records
				HashMap<Long, String[]> maxrecordlock = sessionCache.get(locksessionID);
				if (maxrecordlock == null)
				{
					maxrecordlock = new HashMap<Long, String[]>();
					sessionCache.put(locksessionID, maxrecordlock);
				}
				// The inner map is keyed by owner ID alone, so a later row for the same session
				// and owner ID replaces the earlier one, whatever its table.
				maxrecordlock.put(ownerID,maxrecordlockdata);
				i++;
				lr = lockedRecords.getMbo(i);
				
			}
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		catch (MXException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * true always runs a new query. false returns the held set, querying only when none is held
	 * yet.
	 */
	private MboSetRemote getLockedRecordsSet(boolean reload) throws MXException, RemoteException
	{
		if ( reload)
		{
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			MaxRecordLockSet mrlset = (MaxRecordLockSet) MXServer.getMXServer().getMboSet("MAXRECORDLOCK",userInfo);
			return mrlset;
		}
		else
		{
			return getLockedRecordsSet();
		}
	}
	public MboSetRemote getLockedRecordsSet() throws RemoteException, MXException  
	{
		if (lockedRecords == null)
		{
			lockedRecords = getLockedRecordsSet(true);
		}
		return lockedRecords;
	}
	public synchronized boolean isRecordLockedByMe(long lockedSessionID, long ownerID, String ownerTable)
	{
		if (sessionCache.containsKey(lockedSessionID))
		{
			HashMap<Long, String[]> recMap = sessionCache.get(lockedSessionID);
			String[] owntab = recMap.get(ownerID);
			return(owntab != null && owntab[0].equalsIgnoreCase(ownerTable));
		}
		return false;
	}
	
	/**
	 * Scans every session's map and returns the display name of the first lock whose owner ID
	 * matches and whose table matches ignoring case. Returns an empty string when no lock matches.
	 */
	public synchronized String getRecordLockedByDisplayName(long ownerID, String ownerTable)
	{
		for (Iterator it = sessionCache.keySet().iterator(); it.hasNext();)
		{
			HashMap<Long, String[]> owners = sessionCache.get(it.next());
			if (owners.containsKey(ownerID) && owners.get(ownerID)[0].equalsIgnoreCase(ownerTable))
			{
				return owners.get(ownerID)[2];
			}
		}
		return "";
		
	}
	
	/**
	 * Same scan as the display-name lookup, but returns the user ID slot, or an empty string when
	 * the record is not locked.
	 */
	public synchronized String getRecordLockedByUserId(long ownerID, String ownerTable)
	{
		for (Iterator it = sessionCache.keySet().iterator(); it.hasNext();)
		{
			HashMap<Long, String[]> owners = sessionCache.get(it.next());
			if (owners.containsKey(ownerID) && owners.get(ownerID)[0].equalsIgnoreCase(ownerTable))
			{
				return owners.get(ownerID)[1];
			}
		}
		return "";
		
	}
	
	public synchronized boolean isRecordLocked(long ownerID, String ownerTable)
	{
		for (Iterator it = sessionCache.keySet().iterator(); it.hasNext();)
		{
			HashMap<Long, String[]> owners = sessionCache.get(it.next());
			if (owners.containsKey(ownerID) && owners.get(ownerID)[0].equalsIgnoreCase(ownerTable))
			{
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#reload()
	 */
	public void reload() throws MXException
	{
		loadMaxRecordLock();
		
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#reload(java.lang.String)
	 */
	public void reload(String key) throws MXException
	{
		// The key is ignored, and any keyed reload rebuilds the whole map.
		this.reload();

	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#getName()
	 */
	public String getName()
	{
		return "MAXRECORDLOCKCACHE";
	}
}
