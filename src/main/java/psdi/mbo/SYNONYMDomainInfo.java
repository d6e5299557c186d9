package psdi.mbo;

/**
 * A synonym domain (SYNONYMDOMAIN): external values, each standing for an internal value (MAXVALUE).
 */
public class SYNONYMDomainInfo extends NewDomainInfo
{
	static final long serialVersionUID = 1L;

	SYNONYMDomainInfo(long id)
	{
		super(id);
	}

	public MboValueListener getDomainObject(MboValue mbv)
	{
		SynonymDomain dom = new SynonymDomain(mbv);
		dom.setDomainId(getName());
		return dom;
	}

	public String toString()
	{
		return "Synonym Domain : " + getName() + '\n';
	}
}
