/*
 * Base for objects kept in a named CachedObjectRepository under an id and a tenant id. In the
 * current path, getClonedInfo copies an object for the active tenant and addToRepository stores
 * it. The deprecated constructors instead build an unloaded object that holds only an id. That
 * object forwards its tenant id to the repository entry resolved by getCacheName and that id, and
 * remembers the entry through a weak reference.
 */
package psdi.util;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import psdi.server.MXServer;

public abstract class CachedObject implements Serializable, Cloneable {

	private long id = 0;	
	private int tenantId = 0;
	
	/**
	 * @deprecated
	 */
	@Deprecated
	private boolean loaded = true;
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	protected transient WeakReference<CachedObject> coRef = null;
	

	
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public CachedObject(long id) {
		this(id,false);		
	}

	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public CachedObject(long id,boolean lazy) {

		this.id = id;
		// Marks the object unloaded, so getTenantId and isSameTenantAsReference read from the
		// resolved repository entry instead of this object's own field.
		this.loaded = false;
		
		if (!lazy) {
			setReference();
		}
	}
	
	
	
	
	
	public CachedObject() {
		this.loaded = true;
	}
	
	
	
	public abstract String getCacheName();
	
	
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public boolean isSameTenantAsReference() {
		
		int tenantId = MXServer.getTenantContext();
		
		if (isLoaded() == false && tenantId != getReference().getTenantId()) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public boolean isLoaded() {
		return loaded;
	}
	

	
	public void setID(long id) {
		this.id = id;
	}
	
	
	public long getID() {
		return id;
	}
	
	
	public void setTenantId (int tenantId) {
		this.tenantId = tenantId;
	}
	

	public int getTenantId () {
		
		if (isLoaded() == false) {
			return getReference().getTenantId();
		}
		
		return tenantId;
	}
	
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public CachedObject getReference() {
			
			CachedObject ref = (coRef != null) ? coRef.get() : null;
			if (ref != null) {
				return ref;				
			} else {
				
				//get the reference as normal
				synchronized(this) {
					// The repository named by getCacheName must already exist through
					// CachedObjectRepositoryFactory.createRepository. The lookup prefers the
					// current tenant's entry and falls back to the master one. Because only a weak
					// reference is kept, the collector may drop the entry, and the next call then
					// looks it up again.
					CachedObject co = CachedObjectRepositoryFactory.getInstance().getRepository(getCacheName()).getResolvedInfo(getID());
					coRef = new WeakReference<CachedObject>(co);
					return co;
				}		
			}		
	}
	
	
	

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setReference() {

		CachedObjectRepository cacheRepository = CachedObjectRepositoryFactory.getInstance().getRepository(getCacheName());
		coRef = new WeakReference<CachedObject>(cacheRepository.getResolvedInfo(getID()));

	}
	
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public void setTenantReference() {
		try {
			CachedObject copyInfo = getClonedInfo();

			copyInfo.addToRepository();
			setReference();				
		
		} catch (Exception e) {

		}
	}
	
	
	
	public CachedObject getClonedInfo() {
		try {
			// Object.clone copies fields shallowly, so the clone shares every referenced object
			// with this one and differs only in its tenant id.
			CachedObject co = (CachedObject)super.clone();
			co.setTenantId(MXServer.getTenantContext());
			return co;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public CachedObject addToRepository() {		
		// Returns what the repository keeps: in a tenant context, an already cached master-flavor
		// object with the same id is returned instead of this one.
		return CachedObjectRepositoryFactory.getInstance().getRepository(getCacheName()).cacheInfo(this);
	}
	
	
	public boolean isMasterInfo() {
		// Tenant ids 0 and 1 both count as master.
		return getTenantId() == 0 ||  getTenantId() == 1;
	}

	


}
