package psdi.mbo;

import psdi.util.CachedObjectPointer;

/**
 * A domain whose body (DomainInfoBase) sits in the cached-object repository
 * BMX.MAXIMODD.DOMAININFO, reached through a pointer by id; made by name, it holds its details itself.
 */
public abstract class NewDomainInfo extends DomainInfo
{
	static final long serialVersionUID = 1L;

	protected CachedObjectPointer cachedObjectPointer = null;

	public NewDomainInfo(String name)
	{
		super(name);
	}

	NewDomainInfo(long id)
	{
		super();
		cachedObjectPointer = new CachedObjectPointer(id);
		cachedObjectPointer.setParent(this);
	}

	public String getCacheName()
	{
		return DomainInfoBase.CACHE_NAME;
	}

	DomainInfoBase getReference()
	{
		return (DomainInfoBase) cachedObjectPointer.getReference(getCacheName());
	}

	public String getName()
	{
		if (cachedObjectPointer != null)
			return getReference().getName();
		return super.getName();
	}

	public Object getDetail(Object[] signature)
	{
		if (cachedObjectPointer != null)
			return getReference().getDetail(signature);
		return super.getDetail(signature);
	}

	public boolean needToConsiderSiteOrg()
	{
		if (cachedObjectPointer != null)
		{
			DomainInfoBase b = getReference();
			return !(b.allInfo.size() == 1 && b.allInfo.containsKey("|"));
		}
		return super.needToConsiderSiteOrg();
	}
}
