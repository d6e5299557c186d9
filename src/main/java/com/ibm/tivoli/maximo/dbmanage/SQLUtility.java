/*
 * Static JDBC helpers. Each opens one Statement on the caller's connection, runs a single SQL
 * string, and closes the statement in a finally block, which also closes its ResultSet. Query
 * helpers read only the first column of the first row, or every row into an AttributeStorage.
 * Execute helpers return update counts. The caller owns the connection and its transaction.
 */
package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransform;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SQLUtility {

	/** Reads the first column of the first row of a query as a string */
	
	public static String selectFirstString( Connection dc, String query ) throws SQLException {
		Statement stmt = dc.createStatement();
		String ret = null;
		try {
			// An empty result returns null, and so does a SQL NULL in the first column.
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				ret = rs.getString(1);
			}
		} finally {
			stmt.close();
		}
		return ret;
	}

	/** Allows rapid retrieval of a list of strings*/
	public static List<String> listAllStrings( Connection dc, String query ) throws SQLException {
		ArrayList<String> list = new ArrayList<String>();
		Statement stmt = dc.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			while (rs.next()) {
				// A NULL value is added as a null element.
				list.add(rs.getString(1));
			}
		} finally {
			stmt.close();
		}
		return list;
	}

	/*
	 * This static method will execute a particular sql statement. It also takes
	 * a boolean value if true will not throw any exception
	 */
	public static int doSql( Connection con, String sql, boolean ignoreError )
			throws SQLException {
		Statement s = con.createStatement();
		int numUpdates = 0;
		try {
			// With ignoreError, a failing statement returns 0 instead of throwing. getUpdateCount
			// gives -1 when the statement produced a result set rather than a count.
			if (ignoreError) {
				try {
					s.execute(sql);
					numUpdates = s.getUpdateCount();
				} catch (SQLException se) {
					// Ignore error if there is a problem.
				}
			} else {
				s.execute(sql);
				numUpdates = s.getUpdateCount();
			}
		} finally {
			s.close();
		}
		return numUpdates;
	}

	public static Integer selectFirstInteger(Connection con, String query) throws SQLException {
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				// getInt returns 0 for SQL NULL, so the text value is checked first to tell NULL
				// apart from 0.
				if (rs.getString(1) == null)
					return null;
				else
					return rs.getInt(1);
			} else {
				return null;
			}
		} finally {
			stmt.close();
		}
	}

	public static boolean exists(Connection dc, String query)
			throws SQLException {
		Statement stmt = dc.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			// True as soon as the query yields at least one row, whatever it contains.
			if (!rs.next()) {
				return false;
			} else {
				return true;
			}
		} finally {
			stmt.close();
		}
	}

	/*
	 * This method will execute an sql statement that will return a value. retStoreDef
	 * Specifies the return columns sent in the query.
	 */

	public static List<AttributeStorage> selectAll( Connection dc, String query, AttributeStorageDefinition retStoreDef) throws SQLException {
		List<AttributeStorage> retList = new ArrayList<AttributeStorage>();
		Statement stmt = dc.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			while (rs.next()) {
				// Each row gets its own AttributeStorage, filled by the columns that retStoreDef
				// describes.
				AttributeStorage as = new AttributeStorage(retStoreDef);
				as.loadFromResultSet(rs);
				retList.add(as);
			}
		} finally {
			stmt.close();
		}
		return retList;
	}

	public static void doSql( Connection con, List<String> sqlList, boolean ignoreError ) throws Exception {
		// Statements run in list order. Without ignoreError, the first failure stops the loop and
		// earlier statements stay executed.
		for (String sql : sqlList) {
			doSql(con, sql, ignoreError);
		}
	}

	public static void doSql( Connection con, List<String> sqlList ) throws Exception {
		doSql(con, sqlList, false );
	}

	public static int doSql( Connection con, String sql ) throws SQLException {
		return doSql(con, sql, false );
	}

	public static AttributeStorage selectFirst( Connection con, String query, AttributeStorageDefinition asd ) throws SQLException {
		AttributeStorage ret = null;
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			// Returns null when no row matches. Any rows after the first are ignored.
			if (rs.next()) {
				ret = new AttributeStorage(asd);
				ret.loadFromResultSet(rs);
			}
		} finally {
			stmt.close();
		}
		return ret;
	}

	public static Boolean selectFirstBoolean(Connection con, String query) throws SQLException {
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				// Only the text "1" gives true. For example, "0" or "Y" give false, and NULL or no
				// row give null.
				if (rs.getString(1) == null)
					return null;
				else
					return rs.getString(1).equals("1");
			} else {
				return null;
			}
		} finally {
			stmt.close();
		}
	}

	public static int doSql(Connection dc, SQLSpecificTransform transform, String sql) throws SQLException {
		// The statement is rewritten for the target database first and then run without ignoring
		// errors.
		return doSql(dc, transform.transform(sql) );
	}

	public static Long selectFirstLong(Connection con, String query) throws SQLException {
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				// As in selectFirstInteger, NULL is detected through getString because getLong
				// would return 0.
				if (rs.getString(1) == null)
					return null;
				else
					return rs.getLong(1);
			} else {
				return null;
			}
		} finally {
			stmt.close();
		}
	}

	public static void doSql(Connection dc, SQLSpecificTransform sqlTransform, String ... sql) throws SQLException {
		// Each statement is transformed and run in turn, and the first failure ends the loop.
		for (String statement : sql) {
			doSql(dc, sqlTransform, statement);
		}
	}

	public static void doCall( Connection con, String call ) throws SQLException {
		// Runs a call statement with no parameters bound and ignores any results.
		CallableStatement s = con.prepareCall( call );
		try {
			s.execute();
		} finally {
			s.close();
		}
	}

	public static Double selectFirstDouble(Connection con, String query) throws SQLException {
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				// As in selectFirstInteger, NULL is detected through getString because getDouble
				// would return 0.
				if (rs.getString(1) == null)
					return null;
				else
					return rs.getDouble(1);
			} else {
				return null;
			}
		} finally {
			stmt.close();
		}
	}


}
