package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The MAXVARS service, over the rows of the tenant in context. A value set for the asked
 * organization or site wins over the system-wide row (no ORGID and no SITEID).
 */
public class MaxVarService extends AppService implements MaxVarServiceRemote
{
	public MaxVarService() throws RemoteException
	{
		super();
	}

	public MaxVarService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * The VARVALUE of the variable, or null when MAXVARS has no row for it.
	 */
	public String getString(String varName, String orgSiteId) throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement(
				"select varvalue, orgid, siteid from maxvars where varname = ? and tenantid = ?");
			try
			{
				ps.setString(1, varName.toUpperCase());
				ps.setInt(2, MXServer.getTenantContext());
				ResultSet rs = ps.executeQuery();
				String systemValue = null;
				while (rs.next())
				{
					String org = rs.getString(2);
					String site = rs.getString(3);
					if (org == null && site == null)
						systemValue = rs.getString(1);
					else if (orgSiteId != null && (orgSiteId.equalsIgnoreCase(site) || (site == null && orgSiteId.equalsIgnoreCase(org))))
						return rs.getString(1);
				}
				return systemValue;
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
	 * True for the values 1, Y and TRUE (any case); false for anything else and for no row.
	 */
	public boolean getBoolean(String varName, String orgSiteId) throws MXException, RemoteException
	{
		String value = getString(varName, orgSiteId);
		if (value == null)
			return false;
		value = value.trim();
		return value.equals("1") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("TRUE");
	}
}
