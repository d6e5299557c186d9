package psdi.util;

import java.util.concurrent.ConcurrentHashMap;

import psdi.server.MXServer;

public class TenantLocks {
	
	private volatile ConcurrentHashMap<Integer, Object> tenantLocks = new ConcurrentHashMap<Integer, Object>();
	
	// Ensures that only one lock object can ever be created for a tenant id.
	public Object getTenantLockObj() {
		int tid = MXServer.getTenantContext();
		Object lock = this.tenantLocks.get(tid);
		if(lock == null) {
			// The map is read again under the lock so that two threads cannot each create and
			// return a different lock for the same tenant. Once a lock exists, it is found without
			// synchronizing.
			synchronized(this) {
				lock = this.tenantLocks.get(tid);
				if (lock == null) {
					lock = new Object();
					this.tenantLocks.put(tid, lock);
				}
			}
		}
		return lock;
	}

	

}
