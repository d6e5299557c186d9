package psdi.mbo;

/**
 * A value that must be one of the external values of a synonym domain (SYNONYMDOMAIN.VALUE);
 * Translate maps it to its internal value (MAXVALUE).
 */
public class SynonymDomain extends MAXTableDomain
{
	static final long serialVersionUID = 1L;

	public SynonymDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setDomainId(String domainId)
	{
		super.setDomainId(domainId);
		setRelationship("SYNONYMDOMAIN", "domainid = '" + SqlFormat.getSQLString(domainId) + "'" + " and value = :" + getMboValue().getName());
		setListCriteria("domainid = '" + SqlFormat.getSQLString(domainId) + "'");
	}
}
