/*
 * Reports, in one ERROR message, each MAXSYSINDEXES entry whose TBNAME matches no MAXTABLE row, on
 * databases that have MAXSYSINDEXES.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds indexes of the data dictionary (MAXSYSINDEXES) on tables that are not defined.
 */
public class VerifyIndexRequired extends ListQueryCheck {
	public VerifyIndexRequired(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "IndexNoTable", "Indexes on undefined tables:");
		}

	@Override
	protected String getQuery() {
		// Rows read like MYIDX1 on MYTABLE and are sorted by index name; the tenant clause limits
		// only the indexes examined, while a table of any tenant counts as defined.
		return "select name || ' on ' || tbname from maxsysindexes where tbname not in (select tablename from maxtable)" + getTenantClause() + " order by name";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyIndexReq", "Checking index definitions.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// False when the database has no MAXSYSINDEXES table, which the query reads.
		return di.hasTable("MAXSYSINDEXES");
		}
	}
