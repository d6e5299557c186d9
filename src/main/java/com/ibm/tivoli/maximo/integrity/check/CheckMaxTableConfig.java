/*
 * Configures a ConfigTableCheck for MAXTABLE with TABLENAME as the single key and MAXTABLEID as
 * the one column to ignore. conditionsCheck reports whether the database has a MAXTABLECFG table,
 * and getTitle gives the integrity message ChkMaxTblCfg with its default text.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXException;

/**
 * Compares the tables (MAXTABLE against MAXTABLECFG): rows whose configured values differ from the active ones.
 */
public class CheckMaxTableConfig extends ConfigTableCheck {
	public CheckMaxTableConfig(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		setTableAndKeys("MAXTABLE", "TABLENAME");
		setColumnsToIgnore("MAXTABLEID");
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkMaxTblCfg", "Checking MAXTABLE configurations.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return di.hasTable("MAXTABLECFG");
		}
	}
