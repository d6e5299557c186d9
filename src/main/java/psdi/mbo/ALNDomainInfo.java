package psdi.mbo;

/**
 * A value-list domain (ALNDOMAIN): a value must be one of the domain's values.
 */
public class ALNDomainInfo extends NewDomainInfo
{
	static final long serialVersionUID = 1L;

	ALNDomainInfo(long id)
	{
		super(id);
	}

	public ALNDomainInfo(String name)
	{
		super(name);
	}

	/** true when MAXDOMVALCOND conditions limit the values for this object */
	public boolean hasValueCondition(String objectName)
	{
		if (cachedObjectPointer != null)
			return ((ALNDomainInfoBase) getReference()).hasValueCondition(objectName);
		return false;
	}

	public MboValueListener getDomainObject(MboValue mbv)
	{
		ALNDomain dom = new ALNDomain(mbv);
		dom.setDomainId(getName());
		return dom;
	}

	public String toString()
	{
		return "ALN Domain : " + getName() + '\n';
	}
}
