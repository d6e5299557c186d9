package psdi.mbo;

/**
 * A value that must be one of the values of an ALN domain (ALNDOMAIN rows of the domain).
 */
public class ALNDomain extends MAXTableDomain
{
	static final long serialVersionUID = 1L;

	public ALNDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setDomainId(String domainId)
	{
		super.setDomainId(domainId);
		setRelationship("ALNDOMAIN", "domainid = '" + SqlFormat.getSQLString(domainId) + "'" + " and value = :" + getMboValue().getName());
		setListCriteria("domainid = '" + SqlFormat.getSQLString(domainId) + "'");
	}
}
