/*
 * Runs one query for the parameter rows of one task instance and gathers them into a map keyed by
 * the upper-cased parameter name. It then builds the connection, user-search and group-search
 * settings from that map in a single pass. An SQLException from the query becomes an
 * LdapSyncException, while missing parameters leave the matching setting null or at its default.
 */
package psdi.security.ldap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

/**
 * Reads the settings of an LDAP sync cron task instance from its parameters (CRONTASKPARAM):
 * HOST, PORT, PRINCIPAL, CREDENTIAL, SSLENABLED, and USER/GROUP + BASEDN, FILTER, SCOPE,
 * ATTRIBUTES (a comma-separated list; empty: all attributes).
 */
public class LoadSyncSettingsLoader
{
	private Connection connection;
	private UserInfo userInfo;

	public LoadSyncSettingsLoader(Connection connection, UserInfo userInfo)
	{
		this.connection = connection;
		this.userInfo = userInfo;
	}

	/**
	 * Names are matched regardless of case because they are upper-cased before storing, so a later
	 * row whose upper-cased name matches an earlier one replaces it.
	 */
	public LoadSyncSettings load(String taskName, String instanceName) throws LdapSyncException
	{
		Map<String, String> params = new HashMap<String, String>();
		try (PreparedStatement ps = connection.prepareStatement(
				"select parameter, value from crontaskparam where crontaskname = ? and instancename = ?"))
		{
			ps.setString(1, taskName);
			ps.setString(2, instanceName);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					params.put(rs.getString(1).toUpperCase(), rs.getString(2));
			}
		}
		catch (SQLException e)
		{
			throw new LdapSyncException("system", "abstractldapsynchronizer01", e);
		}

		LdapContextSettings ctx = new LdapContextSettings();
		ctx.setHost(params.get("HOST"));
		// Parsed only when present and after trimming, so " 636 " gives 636.
		if (params.get("PORT") != null)
			ctx.setPort(Integer.parseInt(params.get("PORT").trim()));
		ctx.setPrincipal(params.get("PRINCIPAL"));
		ctx.setCredential(params.get("CREDENTIAL"));
		String ssl = params.get("SSLENABLED");
		// Values are compared so that 1, TRUE or Y turn SSL on; yes, 0 or a missing value leave it
		// off.
		ctx.setSSLEnabled(ssl != null && (ssl.equals("1") || ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("y")));
		return new LoadSyncSettings(ctx,
			new UserSettings(params.get("USERBASEDN"), params.get("USERFILTER"), params.get("USERSCOPE"), attributes(params.get("USERATTRIBUTES"))),
			new GroupSettings(params.get("GROUPBASEDN"), params.get("GROUPFILTER"), params.get("GROUPSCOPE"), attributes(params.get("GROUPATTRIBUTES"))));
	}

	private static String[] attributes(String list)
	{
		// Null or blank gives null, meaning all attributes; otherwise each entry is trimmed, so
		// "cn, mail" gives [cn, mail].
		if (list == null || list.trim().length() == 0)
			return null;
		String[] attrs = list.split(",");
		for (int i = 0; i < attrs.length; i++)
			attrs[i] = attrs[i].trim();
		return attrs;
	}
}
