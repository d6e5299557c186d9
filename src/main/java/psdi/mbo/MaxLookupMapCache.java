/*
 * Caches lookup key mappings under keys of the form TARGET|SOURCE|ATTR in upper case. Each value
 * is an array of {target attribute, source key, allow-null flag} entries in seqnum order. get
 * searches this cache, then a master cache, then the object that a view extends. reload rebuilds
 * every entry from maxlookupmap, and the three-argument reload refreshes a single key. Under
 * multi-tenancy the tenant context decides which rows are kept, and setLookupKeyMap writes into
 * the master cache when one exists.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

public class MaxLookupMapCache implements MaximoCache, FixedLoggers
{
	/**
	 * Each value is an Object[] of Object[3] entries: targetattr string, sourcekey string, Boolean
	 * allownull.
	 */
	HashMap<String, Object[]> lookupKeyMap = new HashMap<String, Object[]>();
	/**
	 * Null for a cache with no master. When set, get falls back to it and setLookupKeyMap may
	 * write into it.
	 */
	MaxLookupMapCache refToMasterCache = null;

	public MaxLookupMapCache(MaxLookupMapCache master)
	{
		this.refToMasterCache = master;
	}
	/**
	 * Get the lookup key mapping for targetObj, ref obj/followed by its extending object and master tenant
	 * 
	 */
	public Object[] get(String target, String source, String attr)
	{
		return get(target, source, attr, true);
	}
	
	/**
	 * With a source, the search order is: this map; then the master without the extending lookup;
	 * then the mapping for the object this view extends, searched recursively; then the master
	 * again with the extending lookup. For example, if a view has no mapping of its own, the key
	 * built from its base object is tried.
	 */
	public Object[] get(String target, String source, String attr, boolean lookExtendingObject)
	{
		Object found = null;
		if(source != null) 
		{
			String key = composeKey(target, source, attr);
			synchronized (this)
			{
				found = this.lookupKeyMap.get(key);
			}
			if (found == null) 
			{
				// Check master tenant's keys first
				if(refToMasterCache != null)
					found = refToMasterCache.get(target, source, attr, false);
				
				// If not present in the master too, check the extending object
				if(found == null && lookExtendingObject)
				{
					String extendingObjName = getExtendingObject(source);
					if(extendingObjName != null)
						found = get(target, extendingObjName, attr);
				}
				
				// If not present, then verify if it's not there in master one more time
				if(found == null && lookExtendingObject && refToMasterCache != null)
					found = refToMasterCache.get(target, source, attr, true);
			}
			return (Object[]) found;
		}
		// Without a source, the first key that starts with TARGET| and ends with |ATTR wins.
		// HashMap order is unspecified, so when several sources match, which mapping is returned
		// is not fixed. If none matches, the master is asked while this lock is still held.
		synchronized (this)
		{
			// without a source, take the first mapping for the target and attribute
			Iterator it = this.lookupKeyMap.keySet().iterator();
			while (it.hasNext())
			{
				String key = (String)it.next();
				if (key.startsWith(target.toUpperCase() + "|") && key.endsWith("|" + attr.toUpperCase()) ) {
					found = this.lookupKeyMap.get(key);
					break;
				}
			}
			if (found == null && refToMasterCache != null)
				found = refToMasterCache.get(target, source,attr);
		}
		return (Object[]) found;
	}

	/*
	 * Returns the object extended by the given view, or null
	 */
	public String getExtendingObject( String objName)
	{
		// Returns null when the object is not a view or when the metadata lookup throws, for
		// example for an unknown name.
		try
		{
			MboSetInfo  msi=MXServer.getMXServer().getMaximoDD().getMboSetInfo(objName);
			
			if(!msi.isView())
				return null;
		
			return msi.getExtendsObject();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/* (non-Javadoc)
	 * @see psdi.util.MaximoCache#init()
	 */
	public void init() throws MXException
	{
		// Swaps in a new empty map without taking the instance lock.
		this.lookupKeyMap = new HashMap<String, Object[]>();		
	}

	/* (non-Javadoc)
	 * @see psdi.util.MaximoCache#reload()
	 */
	public synchronized void reload() throws MXException
	{
		// Tenant context 0 or 2 keeps every group. Any other context keeps a group only if one of
		// its rows has a nonzero tenantid. For example, in context 5 a key with tenants 0 and 0 is
		// dropped, while a key with tenants 0 and 7 is kept.
		int context = MXServer.getTenantContext();
		this.lookupKeyMap.clear();
		PreparedStatement s = null;
		ResultSet rs = null;
		Connection con = null;
		ConnectionKey sKey = null;
		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (con != null)
			{
				if(MXServer.isMTEnabled())
					s = con.prepareStatement("select target, lookupattr, targetattr, sourcekey, allownull, source, tenantid from maxlookupmap order by target, source, lookupattr, seqnum");
				else
					s = con.prepareStatement("select target, lookupattr, targetattr, sourcekey, allownull, source from maxlookupmap order by target, source, lookupattr, seqnum");
				rs = s.executeQuery();
				String lastKey = null, key;
				ArrayList<Object[]> v = null;
				Object[] o;
				boolean keep = true;
				if(context == 0 || context == 2)
					keep = true;
				else
					keep = false;
					
				// The query orders rows by target, source, lookupattr and seqnum, so each key's
				// rows arrive together. A group is stored when the key changes, and keep then
				// returns to the context default.
				while (rs.next())
				{
					key = composeKey(rs.getString("target"), rs.getString("source"), rs.getString("lookupattr"));
					if ((lastKey == null) || (!key.equalsIgnoreCase(lastKey)))
					{
						if(lastKey != null && keep)
						{
							this.lookupKeyMap.put(lastKey, v.toArray());
							if(context == 0 || context == 2)
								keep = true;
							else
								keep = false;
						}
						lastKey = key;
						v = new ArrayList<Object[]>(5);
					}
					o = new Object[3];
					o[0] = rs.getString("targetattr");
					o[1] = rs.getString("sourcekey");
					o[2] = rs.getBoolean("allownull");
					v.add(o);
					if(MXServer.isMTEnabled() && context != 0 && context != 2)
					{
						int tenantID = rs.getInt("tenantid");
						if (tenantID != 0)
							keep = true;
					}
				}
				// The last group is stored here, because no key change follows it inside the loop.
				if(lastKey != null && keep)
				{
					this.lookupKeyMap.put(lastKey, v.toArray());
				}
			}
		}
		catch (SQLException e1)
		{
			// SQL errors are rethrown with the database error code and remote errors as an
			// application error. The system connection is freed in finally whenever one was
			// obtained.
			Object[] params =
			{ Integer.toString(e1.getErrorCode()) };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException remex)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(remex);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ignored)
			{
			}
			try
			{
				if (s != null)
					s.close();
			}
			catch (SQLException ignored)
			{
			}
			try
			{
			    if (con != null)
			        MXServer.getMXServer().getDBManager().freeConnection(sKey);
			}
			catch (Exception ignored)
			{
			}
			
		}
	}

	public synchronized void reload(String target, String source, String attr) throws MXException
	{
		// The parameters are bound exactly as passed, while the stored key is upper case. Context
		// 0 or 2 always stores the result, even an empty array when no rows match. Other contexts
		// store it only if some row's tenantid is neither 0 nor 2.
		int context = MXServer.getTenantContext();
		PreparedStatement s = null;
		ResultSet rs = null;
		Connection con = null;
	    ConnectionKey sKey = null;
		try
		{
			String key = composeKey(target, source, attr);
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (con != null)
			{
				if(MXServer.isMTEnabled())
					s = con.prepareStatement("select targetattr, sourcekey, allownull, tenantid from maxlookupmap where target=? and lookupattr=? and source=? order by seqnum");
				else
					s = con.prepareStatement("select targetattr, sourcekey, allownull from maxlookupmap where target=? and lookupattr=? and source=? order by seqnum");
				s.setObject(1, target);
				s.setObject(2, attr);
				s.setObject(3, source);
				
				rs = s.executeQuery();
				Object[] o;
				boolean keep = true;
				if(context == 0 || context == 2)
					keep = true;
				else
					keep = false;
						
				ArrayList<Object[]> v = new ArrayList<Object[]>(5);
				while (rs.next())
				{
					o = new Object[3];
					o[0] = rs.getString("targetattr");
					o[1] = rs.getString("sourcekey");
					o[2] = rs.getBoolean("allownull");
					v.add(o);
					if(MXServer.isMTEnabled() && context != 0)
					{
						int tenantID = rs.getInt("tenantid");
						if (tenantID != 0 && tenantID != 2)
							keep = true;
					}								
				}
				if(keep)
				{
					this.lookupKeyMap.put(key, v.toArray());
				}
			}
		}
		catch (SQLException e1)
		{
			Object[] params =
			{ Integer.toString(e1.getErrorCode()) };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException remex)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(remex);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ignored)
			{
			}
			try
			{
				if (s != null)
					s.close();
			}
			catch (SQLException ignored)
			{
			}
            try
            {
                if (con != null)
                    MXServer.getMXServer().getDBManager().freeConnection(sKey);
            }
            catch (Exception ignored)
            {
            }

		}
	}

	/* (non-Javadoc)
	 * @see psdi.util.MaximoCache#getName()
	 */
	public String getName()
	{
		return "LookupKeyMap";
	}

	/* (non-Javadoc)
	 * @see psdi.util.MaximoCache#reload(java.lang.String)
	 */
	public void reload(String key) throws MXException
	{
		// The key must have three |-separated parts, otherwise nextToken throws
		// NoSuchElementException. For example, "TGT|SRC|ATTR" reloads target TGT, source SRC and
		// attribute ATTR.
		StringTokenizer st = new StringTokenizer(key, "|");
		reload(st.nextToken(), st.nextToken(), st.nextToken());
	}
	/**
	 * Get the lookup key mapping for targetObj.targetAttr, ref obj, master tenant
	 */
	public Object[] getLookupKeyMap(String target, String source, String attr)
	{
		return get(target, source, attr);
	}

	/**
	 * Set the lookup key mapping for target, source and attr
	 */
	public synchronized void setLookupKeyMap(String target, String source, String attr, Object[] map)
	{
		// With multi-tenancy and a master present, the mapping is stored only in the master, never
		// here. Otherwise it is stored in this cache's map.
		if(MXServer.isMTEnabled() && refToMasterCache != null)
			refToMasterCache.setLookupKeyMap(target, source, attr, map);
		else
		{
			String key = composeKey(target, source, attr);
			this.lookupKeyMap.put(key, map);
		}
	}

	private String composeKey(String target, String source, String attr)
	{
		// A null argument throws NullPointerException. For example, ("tgt","src","attr") becomes
		// "TGT|SRC|ATTR", so lookups ignore case.
		return target.toUpperCase() + "|" + source.toUpperCase() + "|" + attr.toUpperCase();
	}

}
