/*
 * Configures a ConfigTableCheck for MAXVIEWCOLUMN, keyed by the pair VIEWNAME and VIEWCOLUMNNAME,
 * with MAXVIEWCOLUMNID as the one column to ignore. conditionsCheck reports whether the database
 * has a MAXVIEWCOLUMNCFG table, and getTitle gives the integrity message ChkViewColCfg with its
 * default text.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXException;

/**
 * Compares the view columns (MAXVIEWCOLUMN against MAXVIEWCOLUMNCFG): rows whose configured values differ from the active ones.
 */
public class CheckMaxViewColumnConfig extends ConfigTableCheck {
	public CheckMaxViewColumnConfig(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		setTableAndKeys("MAXVIEWCOLUMN", "VIEWNAME", "VIEWCOLUMNNAME");
		setColumnsToIgnore("MAXVIEWCOLUMNID");
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkViewColCfg", "Checking view column configurations.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return di.hasTable("MAXVIEWCOLUMNCFG");
		}
	}
