package psdi.security.ldap;

/**
 * A search in the LDAP server, the part the user and the group searches share: base DN, filter,
 * scope (subtree or onelevel) and the attributes to return (null: all).
 */
abstract class SearchSettings
{
	private String baseDN;
	private String searchFilter;
	private String searchScope;
	private String[] attributes;

	SearchSettings(String baseDN, String searchFilter, String searchScope, String[] attributes)
	{
		this.baseDN = baseDN;
		this.searchFilter = searchFilter;
		this.searchScope = searchScope;
		this.attributes = attributes;
	}

	public String getBaseDN()
	{
		return baseDN;
	}

	public String getSearchFilter()
	{
		return searchFilter;
	}

	public String getSearchScope()
	{
		return searchScope;
	}

	public String[] getAttributeArray()
	{
		return attributes;
	}
}
