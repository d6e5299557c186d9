package psdi.security.ldap;

/**
 * The settings of one LDAP sync cron task instance: the connection, the user search and the group
 * search.
 */
public class LoadSyncSettings
{
	private LdapContextSettings ldapContextSettings;
	private UserSettings userSettings;
	private GroupSettings groupSettings;

	public LoadSyncSettings(LdapContextSettings ldapContextSettings, UserSettings userSettings, GroupSettings groupSettings)
	{
		this.ldapContextSettings = ldapContextSettings;
		this.userSettings = userSettings;
		this.groupSettings = groupSettings;
	}

	public LdapContextSettings getLdapContextSettings()
	{
		return ldapContextSettings;
	}

	public UserSettings getUserSettings()
	{
		return userSettings;
	}

	public GroupSettings getGroupSettings()
	{
		return groupSettings;
	}
}
