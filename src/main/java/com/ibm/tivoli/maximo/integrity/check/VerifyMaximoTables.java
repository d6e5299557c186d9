/*
 * Reports, in one ERROR message, each MAXTABLE entry that has no table under the current schema in
 * the Db2 catalog.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds tables of the data dictionary that are missing from the database.
 */
public class VerifyMaximoTables extends ListQueryCheck {
	public VerifyMaximoTables(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "MissingTable", "Tables that are missing:");
		}

	@Override
	protected String getQuery() {
		// Names must match the catalog exactly, case included, since the comparison is a plain
		// string comparison. The tenant clause limits only the MAXTABLE rows examined, and the
		// result is sorted by table name.
		return "select tablename from maxtable where tablename not in (select tabname from syscat.tables where tabschema = '" + di.getSchema() + "')" + getTenantClause() + " order by tablename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyMaxTables", "Checking Maximo tables.");
		}
	}
