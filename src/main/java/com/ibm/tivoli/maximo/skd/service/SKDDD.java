package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXSystemException;

/**
 * The scheduler's data dictionary: the properties of the scheduler objects (SKDPROPERTY,
 * SKDPROPERTYMAP) and the objects handled alike (SKDOBJECT rows with the same data manager class).
 * Read from the database on each call, so edits of the definitions show at once.
 */
public class SKDDD
{
	private static final SKDDD SKDDD = new SKDDD();

	public static SKDDD getSKDDD()
	{
		return SKDDD;
	}

	/**
	 * The properties of the scheduler object (e.g. SKDACTIVITY) mapped to an attribute of the
	 * object, by property name; empty when none is.
	 */
	public HashMap<String, SKDPropertyInfo> getPropertyInfoMap(String skdObjectName, String objectName) throws MXSystemException, RemoteException
	{
		HashMap<String, SKDPropertyInfo> map = new HashMap<String, SKDPropertyInfo>();
		query(null, "select p.propertyname, m.attributename, p.persistent, p.internal, p.applinkobject, p.applinkapps, p.skdattrname "
				+ "from skdproperty p, skdpropertymap m where p.skdobjectname = ? and m.skdobjectname = p.skdobjectname "
				+ "and m.propertyname = p.propertyname and m.objectname = ? and m.attributename is not null", rs -> {
			String apps = rs.getString(6);
			List<String> appList = apps == null ? null : new ArrayList<String>(Arrays.asList(apps.split(",")));
			map.put(rs.getString(1), new SKDPropertyInfo(rs.getString(7), rs.getString(2), rs.getInt(3) != 0, rs.getInt(4) != 0,
					rs.getString(5), appList));
		}, skdObjectName, objectName);
		return map;
	}

	/**
	 * The objects of the scheduler object that share the data manager of the object (the object
	 * itself included), e.g. WORKORDER, WOCHANGE, WORELEASE and WOACTIVITY.
	 */
	public Set<String> getAllSameAsObjectNames(String skdObjectName, String objectName) throws MXSystemException, RemoteException
	{
		TreeSet<String> names = new TreeSet<String>();
		names.add(objectName);
		query(null, "select o.objectname from skdobject o, skdobject x where x.skdobjectname = ? "
				+ "and x.objectname = ? and o.skdobjectname = x.skdobjectname and o.classname = x.classname", rs -> names.add(rs.getString(1)),
				skdObjectName, objectName);
		return names;
	}

	/** Reads a row of a query's result. */
	interface RowReader
	{
		void read(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs the query with the string parameters on a connection of the key (the system connection
	 * when null) and hands each row to the reader.
	 */
	static void query(ConnectionKey key, String sql, RowReader reader, String... params) throws MXSystemException, RemoteException
	{
		DBManager dbm = MXServer.getMXServer().getDBManager();
		if (key == null)
			key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement(sql);
			try
			{
				for (int i = 0; i < params.length; i++)
					ps.setString(i + 1, params[i]);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					reader.read(rs);
			}
			finally
			{
				ps.close();
			}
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
}
