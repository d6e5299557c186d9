package com.ibm.db2.jcc;

// Part of the DB2 driver stand-in (see DB2Driver): what the DB2 database does for the ROWSTAMP
// column of each table, as an H2 trigger. Before each update of a row it gives the row the next
// value of the sequence ROWSTAMPSEQ, so that a row's ROWSTAMP changes with every update, also
// when the update sets ROWSTAMP itself.

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class DB2RowStampTrigger implements Trigger
{
	private int column = -1;

	public void init(Connection con, String schema, String trigger, String table, boolean before, int type) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement("select ordinal_position from information_schema.columns"
			+ " where table_schema = ? and table_name = ? and column_name = 'ROWSTAMP'");
		try
		{
			ps.setString(1, schema);
			ps.setString(2, table);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
				column = rs.getInt(1) - 1;
		}
		finally
		{
			ps.close();
		}
	}

	public void fire(Connection con, Object[] oldRow, Object[] newRow) throws SQLException
	{
		if (column < 0 || newRow == null)
			return;
		PreparedStatement ps = con.prepareStatement("select next value for rowstampseq");
		try
		{
			ResultSet rs = ps.executeQuery();
			rs.next();
			newRow[column] = Long.valueOf(rs.getLong(1));
		}
		finally
		{
			ps.close();
		}
	}
}
