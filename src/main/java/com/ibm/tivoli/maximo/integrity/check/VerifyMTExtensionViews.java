/*
 * Reports, in one ERROR message, each persistent view object of MAXOBJECT that has no entry under
 * the current schema in the database catalog.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds the views of the data dictionary that are missing from the database (multi-tenant databases only).
 */
public class VerifyMTExtensionViews extends ListQueryCheck {
	public VerifyMTExtensionViews(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "MissingView", "Views that are missing:");
		}

	@Override
	protected String getQuery() {
		// syscat.tables is the Db2 catalog, which lists views as well as tables. The schema name
		// is quoted into the text, so schema MAXIMO yields tabschema = 'MAXIMO'. Both isview and
		// persistent must be 1 for an object to be checked.
		return "select objectname from maxobject where isview = 1 and persistent = 1 and objectname not in (select tabname from syscat.tables where tabschema = '" + di.getSchema() + "')" + getTenantClause() + " order by objectname";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyMTViews", "Checking multi-tenant extension views.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// False unless multi-tenancy is enabled.
		return di.isMTEnabled();
		}
	}
