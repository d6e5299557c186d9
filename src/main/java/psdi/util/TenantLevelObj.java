/*
 * Holds one object per tenant id in a concurrent map, with most methods keying on the current
 * tenant context from MXServer. Tenant id 0 is treated as the master: clearAllTenants keeps its
 * entry and only a master context may clearByMaster. Null objects are never stored, so a null from
 * get means no entry.
 */
package psdi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

public class TenantLevelObj<E> {
	private Map<Integer, E> map = new ConcurrentHashMap<Integer, E>();

	public void set(int tenantID, E obj) {
		if (obj == null) return;
		map.put(tenantID, obj);
	}
	
	public void set(E obj) {
		if (obj == null) return;
		
		int tenantID = MXServer.getTenantContext();
		set(tenantID, obj);
	}
	
	protected E get(int tenantID) {
		if (!map.containsKey(tenantID)) return null;
		return map.get(tenantID);
	}

	public E get() {
		int tenantID = MXServer.getTenantContext();
		return get(tenantID);
	}
	
	public boolean hasObjectInCurrentContext() {
		int tenantID = MXServer.getTenantContext();
		return map.containsKey(tenantID);
		
	}

	public E removeObjectInContext() {
		int tenantID = MXServer.getTenantContext();
		return map.remove(tenantID);
	}

	public void clearAllTenants() {
		E obj = map.get(0);
		map.clear();
		if (obj != null) {
			map.put(0, obj);
		}
	}
	
	public void clearByMaster() throws MXException {
		if (isMasterContext()) {
			map.clear();
			return;
		}
		// Non-master callers get a printed stack trace and a system exception; nothing is removed.
		MXSystemException e = new MXSystemException("mt","tenantclearnotallowed");
		e.printStackTrace();
		throw e;
	}
	
	public void clearTenant() {
		map.remove(getTenantId());
	}
	
	private int getTenantId() {
		return MXServer.getTenantContext();
	}
	
	private boolean isMasterContext() {
		return ((getTenantId() == 0)?true:false);
	}

}
