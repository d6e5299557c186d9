package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Maps the values of synonym domains (SYNONYMDOMAIN): an external value (VALUE, what the records
 * hold) stands for an internal value (MAXVALUE, what the code tests); the default external value
 * of an internal value has DEFAULTS = 1.
 */
public class Translate implements Serializable
{
	static final long serialVersionUID = 1L;

	/** domain -> rows {value, maxvalue, defaults, siteid, orgid} */
	private HashMap<String, List<String[]>> domains = new HashMap<String, List<String[]>>();

	public Translate()
	{
	}

	/** Loads the synonym domains over the system connection. */
	public void init() throws MXException
	{
		DBManager dbm = MaximoDD.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			load(dbm.getConnection(key));
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	void load(Connection con) throws SQLException
	{
		HashMap<String, List<String[]>> d = new HashMap<String, List<String[]>>();
		try (PreparedStatement ps = con.prepareStatement("select domainid, value, maxvalue, defaults, siteid, orgid from synonymdomain order by domainid, defaults desc, value");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				String dom = rs.getString(1).toUpperCase();
				List<String[]> l = d.get(dom);
				if (l == null)
					d.put(dom, l = new ArrayList<String[]>());
				l.add(new String[] { rs.getString(2), rs.getString(3), rs.getInt(4) != 0 ? "1" : "0", rs.getString(5), rs.getString(6) });
			}
		}
		domains = d;
	}

	private List<String[]> rows(String domain) throws MXException
	{
		List<String[]> l = domains.get(domain.toUpperCase());
		if (l == null)
			throw new MXApplicationException("system", "nodomain", new Object[] { domain });
		return l;
	}

	/**
	 * The external values of the internal values (one, or a comma separated list), quoted and
	 * comma separated for a SQL "in (...)".
	 */
	public String toExternalList(String domain, String internalValues) throws MXException
	{
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(internalValues, ",");
		while (st.hasMoreTokens())
		{
			String internal = st.nextToken().trim();
			if (internal.startsWith("'") && internal.endsWith("'") && internal.length() > 1)
				internal = internal.substring(1, internal.length() - 1);
			for (String[] r : rows(domain))
			{
				if (r[1].equalsIgnoreCase(internal))
				{
					if (sb.length() > 0)
						sb.append(",");
					sb.append("'").append(SqlFormat.getSQLString(r[0])).append("'");
				}
			}
		}
		return sb.length() == 0 ? "''" : sb.toString();
	}

	/** The external values of several internal values, as toExternalList(String, String). */
	public String toExternalList(String domain, String[] internalValues) throws MXException
	{
		return toExternalList(domain, String.join(",", internalValues));
	}

	/** The internal value of an external value; an unknown value is refused. */
	public String toInternalString(String domain, String external) throws MXException
	{
		for (String[] r : rows(domain))
		{
			if (r[0].equalsIgnoreCase(external))
				return r[1];
		}
		throw new MXApplicationException("system", "notvalid", new Object[] { external, domain });
	}

	/** As toInternalString, the rows of the mbo's site/org first. */
	public String toInternalString(String domain, String external, MboRemote mbo) throws MXException, RemoteException
	{
		String[] so = siteOrg(mbo);
		return toInternalString(domain, external, so[0], so[1]);
	}

	public String toInternalString(String domain, String external, String siteId, String orgId) throws MXException
	{
		String generic = null;
		String org = null;
		for (String[] r : rows(domain))
		{
			if (!r[0].equalsIgnoreCase(external))
				continue;
			if (siteId != null && siteId.equals(r[3]))
				return r[1];
			if (org == null && r[3] == null && orgId != null && orgId.equals(r[4]))
				org = r[1];
			if (r[3] == null && r[4] == null)
				generic = r[1];
		}
		if (org != null)
			return org;
		if (generic != null)
			return generic;
		return toInternalString(domain, external);
	}

	/** As toInternalString, null instead of an error. */
	public String toInternalStringNoException(String domain, String external, MboRemote mbo)
	{
		try
		{
			return toInternalString(domain, external, mbo);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The default external value (DEFAULTS = 1) of an internal value. */
	public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException, RemoteException
	{
		String[] so = siteOrg(mbo);
		return toExternalDefaultValue(domain, internal, so[0], so[1]);
	}

	public String toExternalDefaultValue(String domain, String internal, String siteId, String orgId) throws MXException
	{
		String any = null;
		for (String[] r : rows(domain))
		{
			if (!r[1].equalsIgnoreCase(internal))
				continue;
			boolean fits = (r[3] == null && r[4] == null) || (siteId != null && siteId.equals(r[3])) || (r[3] == null && orgId != null && orgId.equals(r[4]));
			if (!fits)
				continue;
			if (r[2].equals("1"))
				return r[0];
			if (any == null)
				any = r[0];
		}
		if (any == null)
			throw new MXApplicationException("system", "notvalid", new Object[] { internal, domain });
		return any;
	}

	private static String[] siteOrg(MboRemote mbo) throws MXException, RemoteException
	{
		if (mbo instanceof Mbo)
		{
			Object[] so = ((Mbo) mbo).getSiteOrg();
			return new String[] { (String) so[0], (String) so[1] };
		}
		return new String[] { null, null };
	}
}
