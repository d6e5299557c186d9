package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.connection.MTStorageType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Check that tables with unique columns have a unique index.
 * 
 * Each table that has a unique column needs to have a unique index for the unique column.
 * If the upgrade level is V7500 or later, the unique column also needs to be a BIGINT;
 * SKDLABORHRSTEMP and SKDLABORHRS are excluded from that check.
 */
public class VerifyUniqueColumnIndex extends CheckTenantData {

	public VerifyUniqueColumnIndex(DatabaseInformation mdi, ReportCollector ic) {
		super(mdi, ic);
	}

	@Override
	public MXException getTitle() {
		return new MXApplicationException("configdb", "mxuniqueid");
	}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// Skipped for pre-Merlin databases.
		return !di.isPreMerlin();
	}

	@Override
	public boolean prerequisitesCheck() {
		// nothing here
		return true;
	}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		/**
		 * search query for tables without a unique column that need one: text search enabled
		 * tables, main objects and long description owners.
		 */
		String query = "select tablename from maxtable where uniquecolumnname is null and isaudittable = 0 and \n" +
			"\t((textsearchenabled = 1) or tablename in (select objectname from maxobject where mainobject = 1) or tablename in (select objectname from maxattribute where isldowner = 1))";
		// find all the tables without a unique id
		List<String> noUniqueColumn = SQLUtility.listAllStrings(dc, query);
		// if any tables found
		if (!noUniqueColumn.isEmpty()) {
			// report that these tables don't have a unique column
			ICMessage icm = new ICMessage(Level.ERROR, "NOUNIQUECOLUMN");
			// Reported as an error, while a missing index or a non-BIGINT unique column is only a
			// warning.
			icm.addToList(noUniqueColumn);
			reportProblem(new Report(icm, di));
		}
		// find all the tables without a unique index for their unique column
		findMissingUniqueIndexes(dc);
	    // get the upgrade level and only make this check if the upgrade level is V7500 or greater
	    String maxUpg = di.getMaxUpgVersion();
	    // only check V7500 and later
	    if (maxUpg.compareTo("V7500") < 0) {
	    	// This is a string comparison, not a numeric one: "V7116" sorts before "V7500" and
	    	// stops here. The comparison holds only while versions keep the V-plus-four-digits
	    	// form.
	    	return;
	    }
		// find all cases where the maxtype isn't BIGINT
		String select = "select t.tablename from maxtable t, maxattribute a \n" +
				"where t.tablename = a.objectname and t.uniquecolumnname = a.attributename \n" +
				"and t.uniquecolumnname is not null and a.maxtype != 'BIGINT' \n" +
				"and t.tablename not in ('SKDLABORHRS', 'SKDLABORHRSTEMP') \n" +
				"order by t.tablename";
		// A unique column with no matching maxattribute row drops out of this join and is not
		// reported here.
		List<String> badUniqueMaxtype = SQLUtility.listAllStrings(dc, select);
		// if any tables found
		if (!badUniqueMaxtype.isEmpty()) {
			// report any tables that don't have a BIGINT maxtype as a warning
			ICMessage icm = new ICMessage(Level.WARN, "UNIQUECOLUMNNOTBIGINT");
			icm.addToList(badUniqueMaxtype);
			reportProblem(new Report(icm, di));
		}
	}
	
	/**
	 * Find all the tables without a unique index to define their unique column
	 * @param dc
	 * @throws Exception
	 */
	private void findMissingUniqueIndexes(Connection dc) throws Exception {
		// get a list of all the tables with unique columns and whether or not
		// they are on the system tenant or not
		AttributeStorageDefinition asd = new AttributeStorageDefinition("tablename", "uniquecolumnname");
		// only add the storage type if multi-tenant is enabled
		if (di.isMTEnabled())
			asd.addDefinition("storagetype", AttributeClass.Integer);
		// Storagetype is only selected when multi-tenant is on. It is read at the loop below only
		// under the same condition.
		List<AttributeStorage> tableUniqueList = SQLUtility.selectAll(dc, "select " + asd.getSelectColumns() + " from maxtable where uniquecolumnname is not null", asd);
		// list of each table without a unique index
		LinkedList<String> noUniqueIndex = new LinkedList<String>();
		// query to find unique index for system tables
		String findUniqueIndex = "select name, uniquerule, clusterrule, required, textsearch from maxsysindexes where tbname = ? and \n" +
		  "\t1 = (select count(*) from maxsyskeys where ixname = maxsysindexes.name\n" +
		  "\tand (colname = ? and colseq=1) )\n" +
		  "\tand not exists (select 1 from maxsyskeys where ixname=maxsysindexes.name and colseq > 1)\n" +
		  "\tand uniquerule <> 'D'";
		// for a mt-enabled database
		String findUniqueIndexMT = null;
		// if mt enabled, the searching for a unique index has to be for a unique compound, so that means the
		// index has to have this tenant and unique column only
		if (di.isMTEnabled()) {
			// The index must have exactly two key rows, TENANTID and the unique column, with
			// nothing beyond position 2. The order of those two is not checked.
			findUniqueIndexMT = "select name, uniquerule, clusterrule, required, textsearch from maxsysindexes where tbname = ? and \n" +
				  "\t2 = (select count(*) from maxsyskeys where ixname = maxsysindexes.name\n" +
				  "\tand ((colname = 'TENANTID' ) or (colname = ? )) )\n" +
				  "\tand not exists (select 1 from maxsyskeys where ixname=maxsysindexes.name and colseq > 2)\n" +
				  "\tand uniquerule <> 'D'";
		}
		// Both statements are prepared once and reused for every table. In each, parameter 1 is
		// the table name and parameter 2 is the unique column name.
		PreparedStatement ps = dc.prepareStatement(findUniqueIndex);
		PreparedStatement psmt = null;
		try {
		if (di.isMTEnabled())
			psmt = dc.prepareStatement(findUniqueIndexMT);
		// run through each table with a unique id column
		for (AttributeStorage as : tableUniqueList) {
			// if system table or single-tenant database
			PreparedStatement toUse = ps;
			// System-storage tables in a multi-tenant database still use the single-column search.
			// Only non-system tables need the tenant compound.
			if (di.isMTEnabled() && MTStorageType.getMTStorageType(as.getInt("storagetype")).isNotSystem())
				toUse = psmt;
			// set table and column for search
			toUse.setString(1, as.getString("tablename"));
			toUse.setString(2, as.getString("uniquecolumnname"));
			// find the unique index.
			ResultSet rs = toUse.executeQuery();
			try {
			// if no index was found, then report the table
			if (!rs.next())
				noUniqueIndex.add(as.getString("tablename"));
			} finally {
				rs.close();
			}
		}
		} finally {
		// clean up
		ps.close();
		// if multi-tenant connection
		if (psmt != null)
			psmt.close();
		}
		// if unique columns without indexes found, then print them out
		if (!noUniqueIndex.isEmpty()) {
			// report that these tables don't have a unique column index
			ICMessage icm = new ICMessage(Level.WARN, "NOUNIQUECOLUMNINDEX");
			icm.addToList(noUniqueIndex);
			reportProblem(new Report(icm, di));
		}
	}

}
