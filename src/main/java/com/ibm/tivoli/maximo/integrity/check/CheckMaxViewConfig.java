/*
 * Configures a ConfigTableCheck for MAXVIEW with VIEWNAME as the single key and MAXVIEWID as the
 * one column to ignore. conditionsCheck reports whether the database has a MAXVIEWCFG table, and
 * getTitle gives the integrity message ChkViewCfg with its default text.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXException;

/**
 * Compares the views (MAXVIEW against MAXVIEWCFG): rows whose configured values differ from the active ones.
 */
public class CheckMaxViewConfig extends ConfigTableCheck {
	public CheckMaxViewConfig(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		setTableAndKeys("MAXVIEW", "VIEWNAME");
		setColumnsToIgnore("MAXVIEWID");
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkViewCfg", "Checking view configurations.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return di.hasTable("MAXVIEWCFG");
		}
	}
