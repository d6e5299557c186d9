package psdi.util;

import psdi.server.MXServer;

public class TenantAwareObj<E> extends TenantLevelObj<E> {

	public TenantAwareObj() {
		super();
	}
	
	public E getMasterObject() {
		// Tenant id 0 holds the master object.
		return get(0);
	}

	/** Returns the object belonging to the current tenant, falling back
	 * to the master object
	 */
	public E getObjectInContext() {
		int tenantID = MXServer.getTenantContext();
		// A tenant without its own entry gets the master object.
		E tObj = get(tenantID);
		if (tObj == null) {
			tObj = getMasterObject();
		}
		return tObj;
	}
	
	/** Allows get by tenant when the tenancy situation might not be valid
	 */
	public E get(boolean nocontextIsFine) {
		int tenantID = MXServer.getTenantContext(!nocontextIsFine);
		return get(tenantID);
	}
	
	/** Allow set by tenant when the tenancy situation might not be valid
	 */
	public void set(E obj, boolean nocontextIsFine) {
		// Null is ignored, so this cannot remove a tenant's entry.
		if (obj == null) return;
		
		int tenantID = MXServer.getTenantContext(!nocontextIsFine);
		set(tenantID, obj);
	}
	
}
