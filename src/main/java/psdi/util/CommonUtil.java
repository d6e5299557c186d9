package psdi.util;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;

/**
 * Small helpers shared by applications.
 */
public class CommonUtil
{
	private CommonUtil()
	{
	}

	/**
	 * The description of a value of a value-list domain (ALNDOMAIN, else SYNONYMDOMAIN); the
	 * value itself when the domain has no description for it. The record is the caller's; the
	 * domain is read in the server's own connection.
	 */
	public static String getDomainValDescription(String domainId, String value, MboRemote mbo) throws MXException, RemoteException
	{
		DBManager dbm = MXServer.getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			String desc = description(con, "select description from alndomain where domainid = ? and value = ?", domainId, value);
			if (desc == null)
				desc = description(con, "select description from synonymdomain where domainid = ? and value = ?", domainId, value);
			return desc == null ? value : desc;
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

	private static String description(Connection con, String sql, String domainId, String value) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try
		{
			ps.setString(1, domainId.toUpperCase());
			ps.setString(2, value);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * Whether repair facilities are used in the organization (the organization-level setting
	 * REPAIRFACILITY of MAXVARS); siteId, when given, is asked instead.
	 */
	public static boolean isRepairFacilityEnabled(String orgId, String siteId) throws MXException, RemoteException
	{
		return MXServer.getMXServer().getMaxVar().getBoolean("REPAIRFACILITY", siteId != null ? siteId : orgId);
	}
}
