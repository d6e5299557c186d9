/*
 * Reports, in one ERROR message, each audited object whose audit table name matches no MAXTABLE
 * row.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds audited objects whose audit table (MAXTABLE.EAUDITTBNAME) is no table of the data dictionary.
 */
public class ValidAuditTable extends ListQueryCheck {
	public ValidAuditTable(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "BadAuditTable", "Audit tables that are not defined:");
		}

	@Override
	protected String getQuery() {
		// A row reads like WORKORDER.A_WORKORDER; the tenant clause filters only the outer rows,
		// so an audit table defined for any tenant counts as defined, and rows with no audit table
		// are skipped.
		return "select tablename || '.' || eaudittbname from maxtable where eaudittbname is not null and eaudittbname not in (select tablename from maxtable)" + getTenantClause() + " order by tablename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ValidAudit", "Checking audit tables.");
		}
	}
