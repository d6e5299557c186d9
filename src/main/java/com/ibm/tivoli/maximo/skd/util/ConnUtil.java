package com.ibm.tivoli.maximo.skd.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connection helpers of the scheduler: the database session id of a connection, for the debug log.
 */
public class ConnUtil
{
	/**
	 * The session id of the connection (H2's SESSION_ID()), or "" when it can't be read.
	 */
	public static String getSPID(Connection con)
	{
		if (con == null)
			return "";
		try
		{
			Statement st = con.createStatement();
			try
			{
				ResultSet rs = st.executeQuery("values session_id()");
				return rs.next() ? rs.getString(1) : "";
			}
			finally
			{
				st.close();
			}
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
