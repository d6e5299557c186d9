package psdi.security.ldap;

/**
 * The search for the users in the LDAP server: base DN, filter, scope (subtree or onelevel) and the
 * attributes to return (null: all).
 */
public class UserSettings extends SearchSettings
{
	public UserSettings(String baseDN, String searchFilter, String searchScope, String[] attributes)
	{
		super(baseDN, searchFilter, searchScope, attributes);
	}
}
