package psdi.util;

import java.util.HashMap;
import java.util.Map;

import psdi.server.MXServer;

public class CacheInfoRepository<V>
{
	private Map<Integer,Map<Long,V>> cacheMap = new HashMap<Integer,Map<Long,V>>();
	



	/**
	 * returns the master flavor information
	 * 
	 */
	public V getMasterInfo(long id)
	{
		Map<Long,V> mMap = cacheMap.get(0);
	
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
	public V getTenantInfo(long id)
	{
		Map<Long,V> mMap = cacheMap.get(getTenantId());
		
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
	public V getResolvedInfo(long id)
	{	
		V v = getTenantInfo(id);
		if (v == null) {
			v = getMasterInfo(id);
		}

		return v;
	}

	
	


	/**
	 * adds an info object to the bucket of the current tenant
	 */
	public void cacheInfo(long id, V info)
	{
		int tenantId = getTenantId();
		
		if (tenantId == 1) {
			tenantId = 0;
		}

		Map<Long,V> map = cacheMap.get(tenantId);

		if (map == null) {
			map = new HashMap<Long,V>();
			cacheMap.put(tenantId, map);
		
		}
		
		
		map.put(id, info);
	}
	
	/**
	 * removes the whole bucket of the current tenant
	 */
	public Map<Long,V> removeAllTenantInfo() {
		int tenantId = getTenantId();		
		return cacheMap.remove(tenantId);
	}
	
	/**
	 * clears all tenant buckets
	 */
	public void clear () {
		cacheMap.clear();
	}
	
	/**
	 * removes a specific tenant domain info
	 */
	public  V removeTenantInfo(long id) {
		int tenantId = getTenantId();
		Map<Long,V> map = cacheMap.get(tenantId);
		
		if (map != null) {
			return map.remove(id);		
		}
		
		return null;		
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
	

}
