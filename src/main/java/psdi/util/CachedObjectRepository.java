package psdi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

public class CachedObjectRepository
{
	private Map<Integer,Map<Long,CachedObject>> cacheMap =  new ConcurrentHashMap<Integer,Map<Long,CachedObject>> () ;
	



	/**
	 * returns the master flavor information
	 * 
	 */
	public CachedObject getMasterInfo(long id)
	{
		Map<Long,CachedObject> mMap = cacheMap.get(0);
	
		if (mMap == null) {
			return null;
		} else {
			return mMap.get(id);
		}
	}



	/**
	 * return the tenant specific flavor
	 * 
	 */
	public CachedObject getTenantInfo(long id)
	{
		Map<Long,CachedObject> mMap = cacheMap.get(getTenantId());
		
		if (mMap == null) {
			return null;
		} else {
			return mMap.get(id);
		}
	
	}

	
	


	/**
	 * get the appropriate flavor
	 * 
	 */
	public CachedObject getResolvedInfo(long id)
	{	
		CachedObject v = getTenantInfo(id);
		
		if (v == null) {
			v = getMasterInfo(id);
			if (v  == null) {
				String[] params = new String[] {""+id};
				throw new RuntimeException("missingcacheref");
			}

		}

		return v;
	}

	
	


	/**
	 * adds an object to the bucket of the tenant it belongs to.
	 * In a tenant context an already cached master flavor is not overwritten
	 */
	synchronized public CachedObject cacheInfo( CachedObject info)
	{
		int tenantId = info.getTenantId();		
		
		Map<Long,CachedObject> map = cacheMap.get(tenantId);
		
		if (map == null) {
			map = new ConcurrentHashMap<Long,CachedObject>();
			
			
			cacheMap.put(tenantId, map);
			
		
		}
		
		if (MXServer.isMasterContext()) {
			//for master context always overwrite regardless
			map.put(info.getID(), info);
			return info;
		} else {
			if (info.isMasterInfo()) {
				
				CachedObject currentInfo = map.get(info.getID());
								
				if (currentInfo == null) {
					map.put(info.getID(), info);
					return info;
				}
				//for a tenant context don't overwrite if the object already exists 
				return currentInfo;									
			} else {
				map.put(info.getID(), info);					
				return info;
			}
		}
	}
	
	
	/**
	 * removes the whole bucket of the current tenant
	 */
	public Map<Long,CachedObject> clearTenant() {
		int tenantId = getTenantId();		
		return cacheMap.remove(tenantId);
	}
	
	/**
	 * clears all buckets; only allowed in the master context
	 * @throws MXException 
	 */
	public void clear () throws MXException {
		if (isMasterContext()) {
			cacheMap.clear();
		} else {
			MXSystemException e = new MXSystemException("mt", "tenantclearnotallowed");		
			e.printStackTrace();
			throw e;				 
		}
	}
	
	/**
	 * removes a specific tenant domain info
	 */
	public  CachedObject clearTenant(long id) {
		int tenantId = getTenantId();
		Map<Long,CachedObject> map = cacheMap.get(tenantId);
		
		if (map != null) {
			return map.remove(id);		
		}
		
		return null;		
	}
	
	

	public void clearAllTenants() throws MXException {
		if (isMasterContext()) {
			Map<Long,CachedObject> map = cacheMap.get(getTenantId());
			cacheMap.clear();
			if (map != null) {
				cacheMap.put(0, map);
			}
		} else {
			MXSystemException e = new MXSystemException("mt", "tenantclearnotallowed");		
			e.printStackTrace();
			throw e;				 
		}		
	}
	
	
	
	
	

	/*
	 * need to distinguish between master and non-master context
	 */
	private int getTenantId() {
		
		int tenantId = MXServer.getTenantContext();
		
		// flavor information for master and 0 tenant are store together in master cache space 
		if (tenantId == 1) {
			tenantId = 0;
		}
		return tenantId;
	}
	
	
	private boolean isMasterContext() {
		return getTenantId() == 0;
	}
	
	
	

}
