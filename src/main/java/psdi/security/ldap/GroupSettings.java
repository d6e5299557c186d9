package psdi.security.ldap;

/**
 * The search for the groups in the LDAP server: base DN, filter, scope (subtree or onelevel) and the
 * attributes to return (null: all).
 */
public class GroupSettings extends SearchSettings
{
	public GroupSettings(String baseDN, String searchFilter, String searchScope, String[] attributes)
	{
		super(baseDN, searchFilter, searchScope, attributes);
	}
}
