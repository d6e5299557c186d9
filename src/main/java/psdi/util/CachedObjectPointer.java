/*
 * Points by id at a CachedObject and, given a repository name, resolves it to the current tenant's
 * entry or else the master entry. The result is kept only through a weak reference, so it can be
 * collected and looked up again. The strong ref field is filled only for serialization, so a
 * deserialized pointer carries its object with it. getReferenceForSet copies a shared entry into
 * the current tenant before handing it out for changes. The parent NewDomainInfo supplies the
 * cache name used when serializing.
 */
package psdi.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import psdi.mbo.NewDomainInfo;
import psdi.server.MXServer;

/**
 * 
 * Returns a pointer to the appropriate flavor in a consular environment and caches the most recent lookup in a weak reference 
 */
public class CachedObjectPointer  implements Serializable {
		
	private long id = 0;	
	
	protected transient WeakReference<CachedObject> coRef = null;
	
	protected CachedObject ref = null;
	
	NewDomainInfo parent = null;
	
	public CachedObjectPointer (long id) {
		this(id,true,null);
	}
	
	
	private CachedObjectPointer(long id,boolean lazy,String repositoryName) {
		
		this.id = id;
		
		if (lazy == false && repositoryName != null) {
			setReference(repositoryName);
		}		
	}
	
	
	
	public boolean isSameTenantAsReference(String name) {
		int tenantId = MXServer.getTenantContext();

		return getReference(name).getTenantId() == tenantId;
	}
	
	
	
	
	public void setID(long id) {
		this.id = id;
	}
	
	
	public long getID() {
		return id;
	}

	
	public String getCacheName() {
		if(parent != null) {
			return parent.getCacheName();			
		}
		return null;		
	}
	
	

			
	public CachedObject getReference(String name) {
		
		if (ref != null) {
			return ref;
		}
		
		CachedObject cached = (coRef != null) ? coRef.get() : null;
		if (cached != null) {
			return cached;
		}
		
		//get the reference as normal
		CachedObjectRepository cor = CachedObjectRepositoryFactory.getInstance().getRepository(name);
		CachedObject co = cor.getResolvedInfo(getID());
		coRef = new WeakReference<CachedObject>(co);
		
		return co;
	}
	
	/**
	 * Resolves the referenced object so that it is serialized along with this pointer
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		
		if (ref == null) {
			// Requires parent to be set, since the repository name comes from the parent's cache
			// name.
			CachedObjectRepository cor = CachedObjectRepositoryFactory.getInstance().getRepository(getCacheName());
			ref = cor.getResolvedInfo(getID());			
		} 
		out.defaultWriteObject();
		// Resetting ref after writing keeps the live pointer on weak lookups; the stream already
		// holds the object.
		ref = null;		
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// ref stays as read from the stream, so getReference on a deserialized pointer returns
		// that object without consulting a repository.
		coRef = new WeakReference<CachedObject>(ref);
	}
	

	
	public CachedObject getReferenceForSet(String name) {
		
		if (ref != null) {
			return ref;
		}
		
		CachedObject current = (coRef != null) ? coRef.get() : null;
		if (current == null) {
			
			//get the reference as normal
			CachedObjectRepository cor = CachedObjectRepositoryFactory.getInstance().getRepository(name);
			current = cor.getResolvedInfo(getID());
			coRef = new WeakReference<CachedObject>(current);
		}
		
		
		// Copy on write: in tenant context 5, a resolved master entry with tenant id 0 is cloned
		// and stamped 5. The clone is added to the repository, which files it in bucket 5, so
		// later resolves in tenant 5 find the copy first.
		if (current.getTenantId() != MXServer.getTenantContext()) {
			CachedObject clonedCo = current.getClonedInfo();
			clonedCo.addToRepository();
			current = clonedCo;
			coRef = new WeakReference<CachedObject>(clonedCo);	
		}
		
		return current;
	}
	

		
	public void setReference(String name) {

		CachedObjectRepository cacheRepository = CachedObjectRepositoryFactory.getInstance().getRepository(name);
		coRef = new WeakReference<CachedObject>(cacheRepository.getResolvedInfo(getID()));
	}	

	
	
	public void setTenantReference(String name) {		
		
		CachedObject copyInfo = getClonedInfo();
		copyInfo.addToRepository();
		setReference(name);			
	}
	
	
	public CachedObject getClonedInfo() {

		throw new RuntimeException("clone not supported");
		
	}

	
	


	public NewDomainInfo getParent() {
		return parent;
	}


	public void setParent(NewDomainInfo parent) {
		this.parent = parent;
	}
	
	
}
