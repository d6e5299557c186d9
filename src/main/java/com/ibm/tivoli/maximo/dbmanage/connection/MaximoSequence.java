/*
 * Finds the largest value already stored in the table columns that a named sequence feeds, and
 * drops or creates database sequences. The table and column pairs come from the maxsequence rows
 * for that sequence, and each column's max() is folded into one running largest value. When
 * maxvars marks multitenancy as enabled, tables stored per tenant, per template or as master are
 * queried once under each context. The server type is read once in the constructor; on SQL Server,
 * drop and create do nothing.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXSystemException;

// handle maximo sequences
public class MaximoSequence {

	private Connection con;
	private ServerType serverType;
	
	public MaximoSequence(Connection con) throws SQLException {
		this.con = con;
		// Detected once here, so dropSequence and createSequence branch on this value rather than
		// querying the connection on every call.
		serverType = ServerType.findServerType(con);
	}
	
	/**
	 * finds the largest value used by the specified sequence
	 * based on the value being fetched from the table/column defined in the maxsequence entry
	 * for this sequence name
	 * @param sequenceName
	 * @return
	 * @throws SQLException
	 */
	public Long getLargestTargetValue(String sequenceName) throws SQLException {
		// The flag comes from maxvars, and any error while reading it counts as not enabled.
		boolean mtEnabled = mtEnabled(con);
		MTConnection mtc = null;
		if (mtEnabled) { mtc = con.unwrap(MTConnection.class); }
		AttributeStorageDefinition asd = new AttributeStorageDefinition("tbname","name");
		// The name is uppercased and single quotes are doubled so it stays inside the literal:
		// o'seq becomes O''SEQ.
		String query = "select " + asd.getSelectColumns() + " from maxsequence where sequencename = '" + sequenceName.toUpperCase().replace("'", "''") +  "' ";
		List<AttributeStorage> places = SQLUtility.selectAll(con, query, asd);
		Long largest = null;
		
		// Each row names one table and column, and the result is the largest value across all of
		// them. It stays null when no rows match or every column is empty.
		for (AttributeStorage as : places) {
			String table = as.getString("tbname").toLowerCase();
			String column = as.getString("name").toLowerCase();
			String fetch = "select max(" + column + ") from " + table;
			if (mtEnabled) { 
				MTStorageType st = mtc.getStorageType(table.toUpperCase());
				// These storage types need the query under each context. Resetting the target
				// context to null afterwards keeps later queries on the connection from staying
				// bound to the last tenant.
				if (st != null && (st.isTenant() || st.isTemplate() || st.isMaster())) {
					for (MTContext c : mtc.getAllContexts()) {
						mtc.setTargetContext(c);
						largest = getLargest(con, fetch, largest);
					}
					mtc.setTargetContext(null);
				} else {
					largest = getLargest(con, fetch, largest);
				}
			} else {
				largest = getLargest(con, fetch, largest);
			}
			
		}
		return largest;
	}
	
	private static boolean mtEnabled(Connection con)
	{
		try {
			return SQLUtility.exists(con, "select 1 from maxvars where varname = 'MTENABLED' and varvalue = '1' ");
		} catch (Exception e) {
			return false;
		}
	}
	
	private Long getLargest(Connection con, String fetch, Long largest) throws SQLException {
		Long large = SQLUtility.selectFirstLong(con, fetch);
		// A null result leaves the running value as it is. For example, largest 40 and large 55
		// give 55, while large null keeps 40.
		if (large != null && (largest == null || large > largest)) { largest = large; }
        return largest;
	}
	
	/**
	 * drops the specified sequence
	 * @param sequenceName
	 * @throws SQLException
	 */
	public void dropSequence(String sequenceName) throws SQLException {
		if (! serverType.equals(ServerType.SQLServer)) {
			SQLUtility.doSql(con, "drop sequence " + sequenceName.toLowerCase(), true);
		}
	}

	/**
	 * creates the named sequence, starting with the specified max value
	 * @param sequenceName
	 * @param maxReserved
	 * @throws Exception 
	 */
	public void createSequence(String sequenceName, Long maxReserved) throws Exception {
		if (serverType.equals(ServerType.SQLServer)) { return; }
		// The increment comes from maxvars. A missing row means 1, a non-numeric value raises
		// sequenceInvalidNumber, and anything below 1 raises sequenceLessThanOne.
		String seqInc = SQLUtility.selectFirstString(con, "select varvalue from maxvars where varname = 'SEQUENCEINCREMENT'");
		int interval = 1;
		try {
		 if (seqInc != null) { interval = Integer.parseInt(seqInc); }
		} catch (NumberFormatException nfe) {
			throw new MXSystemException("system", "sequenceInvalidNumber");
		}
		if (interval < 1) {
			throw new MXSystemException("system", "sequenceLessThanOne");
		}
		if (serverType.equals(ServerType.Oracle)) {
			StringBuilder sql = new StringBuilder();
			 sql.append("create sequence ").append(sequenceName.toLowerCase())
			.append(" nocycle nomaxvalue start with ").append(maxReserved);
			// The increment clause is added only when it differs from the default of 1; an
			// interval of 5 appends "increment by 5".
			if (interval != 1) {
				sql.append(" increment by ").append(interval);
			}
			SQLUtility.doSql(con, sql.toString());
		} else if (serverType.equals(ServerType.DB2)) {
			StringBuilder sql = new StringBuilder();
			sql.append("create sequence ").append(sequenceName.toLowerCase())
			.append(" nocycle nomaxvalue order start with ").append(maxReserved);
			if (interval != 1) {
				sql.append(" increment by ").append(interval);
			}
			SQLUtility.doSql(con, sql.toString());
		}
	}
}
