/*
 * Describes one table-based domain. It answers, per signature, the object name, the validation and
 * list where clauses, and the error group and key. When a cached pointer is set, each getter
 * defers to the cached MAXTABLEDomainInfoBase. Otherwise it reads its own Detail, which getDetail
 * finds for the signature. getDomainObject builds the field listener for this domain.
 */
package psdi.mbo;

import java.io.Serializable;

public class MAXTABLEDomainInfo extends NewDomainInfo
{
	static final long serialVersionUID = 2666803115096323439L;

	MAXTABLEDomainInfo(long id)
	{
		super(id);
	}

	public MAXTABLEDomainInfo(String key)
	{
		super(key);
	}

	MAXTABLEDomainInfoBase getReference()
	{
		return (MAXTABLEDomainInfoBase)super.getReference();
	}
	
	public String getObjectName(Object[] signature)
	{
		// cachedObjectPointer is inherited. A non-null value means the details live in the shared
		// cached base object rather than in this instance.
		if(cachedObjectPointer != null)
			return getReference().getObjectName(signature); 
		// The cast assumes that the detail stored for this signature was created by this class's
		// initDetailObject.
		return ((Detail)getDetail(signature)).objectName;
	}
	
	public String getValidationWhere(Object[] signature)
	{
		if(cachedObjectPointer != null)
			return getReference().getValidationWhere(signature); 
		return ((Detail)getDetail(signature)).validationWhere;
	}

	public String getListWhere(Object[] signature)
	{
		if(cachedObjectPointer != null)
			return getReference().getListWhere(signature); 
		return ((Detail)getDetail(signature)).listWhere;
	}

	public String getErrorGroup(Object[] signature)
	{
		if(cachedObjectPointer != null)
			return getReference().getErrorGroup(signature); 
		return ((Detail)getDetail(signature)).errorGroup;
	}

	public String getErrorKey(Object[] signature)
	{
		if(cachedObjectPointer != null)
			return getReference().getErrorKey(signature); 
		return ((Detail)getDetail(signature)).errorKey;
	}

	public MboValueListener getDomainObject(MboValue mbv)
	{
		// Each call makes a new MAXTableDomain for the given value, identified by this domain's
		// name.
		MAXTableDomain dom = new MAXTableDomain(mbv);
		dom.setDomainId(getName());
		return dom;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("MAXIMO table Domain : ");
		sb.append(getName());
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Holds one set of settings for a signature. Every field starts null until it is filled.
	 */
	public class Detail implements Serializable
	{
		static final long serialVersionUID = -2038686625917382228L;

		String objectName = null;
		String validationWhere = null;
		String listWhere = null;
		String errorGroup = null;
		String errorKey = null;
	}
	
	public Detail initDetailObject()
	{
		return new Detail();
	}
}
