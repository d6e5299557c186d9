package psdi.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import psdi.mbo.MaximoCache;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The system properties: the entries of maximo.properties, then the MAXPROPVALUE rows of MAXPROP.
 * A row whose SERVERNAME is this server's name (mxe.name) wins over the global row (SERVERNAME
 * COMMON); a file entry wins over both.
 */
public class MaxPropCache implements MaximoCache
{
	public static final String CACHENAME = "MAXPROP";
	static final String GLOBAL = "COMMON";

	private final MXServer server;
	private final Properties fileProps;
	private volatile Map<String, String> globalValues = new HashMap<String, String>();
	private volatile Map<String, String> instanceValues = new HashMap<String, String>();

	MaxPropCache(MXServer server, Properties fileProps)
	{
		this.server = server;
		this.fileProps = fileProps;
	}

	public void init() throws MXException
	{
		reload();
	}

	public void reload() throws MXException
	{
		Map<String, String> global = new HashMap<String, String>();
		Map<String, String> instance = new HashMap<String, String>();
		load(null, global, instance);
		globalValues = global;
		instanceValues = instance;
	}

	/**
	 * Reloads the one property named by the key.
	 */
	public void reload(String key) throws MXException
	{
		if (key == null)
		{
			reload();
			return;
		}
		Map<String, String> global = new HashMap<String, String>(globalValues);
		Map<String, String> instance = new HashMap<String, String>(instanceValues);
		global.remove(key.toLowerCase());
		instance.remove(key.toLowerCase());
		load(key, global, instance);
		globalValues = global;
		instanceValues = instance;
	}

	public String getName()
	{
		return CACHENAME;
	}

	private void load(String propName, Map<String, String> global, Map<String, String> instance) throws MXException
	{
		DBManager dbm = server.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		String serverName = server.getServerName();
		try
		{
			Connection con = dbm.getConnection(key);
			// the values of the tenant in context (a registered tenant's own rows are not the landlord's)
			String sql = "select p.propname, v.propvalue, v.servername, v.encryptedvalue from maxprop p, maxpropvalue v where v.propname = p.propname"
				+ " and v.tenantid = ?";
			if (propName != null)
				sql = sql + " and p.propname = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			try
			{
				ps.setInt(1, MXServer.getTenantContext());
				if (propName != null)
					ps.setString(2, propName);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					String name = rs.getString(1).toLowerCase();
					// an ENCRYPTED property keeps its value encrypted in ENCRYPTEDVALUE
					String value = rs.getBytes(4) == null ? rs.getString(2) : server.getMXCipher().decData(rs.getBytes(4));
					String valueServer = rs.getString(3);
					if (valueServer == null || valueServer.equalsIgnoreCase(GLOBAL))
						global.put(name, value);
					else if (valueServer.equalsIgnoreCase(serverName))
						instance.put(name, value);
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * The value this server sees for the property, or null.
	 */
	public String getProperty(String propName)
	{
		String value = fileProps.getProperty(propName);
		if (value != null)
			return value;
		String lower = propName.toLowerCase();
		value = instanceValues.get(lower);
		if (value != null)
			return value;
		return globalValues.get(lower);
	}

	/**
	 * The value the user sees for the property on the server of that guid. One tenant and one
	 * server here, so that is the value this server sees.
	 */
	public String getProperty(String propName, UserInfo userInfo, String guid)
	{
		return getProperty(propName);
	}

	String getGlobalProperty(String propName)
	{
		String value = fileProps.getProperty(propName);
		if (value != null)
			return value;
		return globalValues.get(propName.toLowerCase());
	}

	/**
	 * The properties set in maximo.properties, which the MAXPROP rows cannot override.
	 */
	public Set<String> getFilePropNames()
	{
		Set<String> names = new HashSet<String>();
		for (Object o : fileProps.keySet())
			names.add((String) o);
		return Collections.unmodifiableSet(names);
	}

	/**
	 * With one tenant every property is the tenant's own, so it sees them all.
	 */
	public boolean canTenantSee(String propName)
	{
		return true;
	}
}
