package psdi.mbo;

/**
 * A number that must be one of the values of a numeric domain (NUMERICDOMAIN rows of the domain).
 */
public class NumericDomain extends MAXTableDomain
{
	static final long serialVersionUID = 1L;

	private boolean hasValueCondition = false;

	public NumericDomain(MboValue mbv)
	{
		super(mbv);
	}

	public void setDomainId(String domainId, boolean hasValueCondition)
	{
		this.hasValueCondition = hasValueCondition;
		setDomainId(domainId);
		setRelationship("NUMERICDOMAIN", "domainid = '" + SqlFormat.getSQLString(domainId) + "'" + " and value = :" + getMboValue().getName());
		setListCriteria("domainid = '" + SqlFormat.getSQLString(domainId) + "'");
	}

	public boolean hasValueCondition()
	{
		return hasValueCondition;
	}
}
