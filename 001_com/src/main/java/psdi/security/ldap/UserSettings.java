package psdi.security.ldap;

/**
 * The search for the users in the LDAP server: base DN, filter, scope (subtree or onelevel) and the
 * attributes to return (null: all).
 */
public class UserSettings
{
	private String baseDN;
	private String searchFilter;
	private String searchScope;
	private String[] attributes;

	public UserSettings(String baseDN, String searchFilter, String searchScope, String[] attributes)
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
