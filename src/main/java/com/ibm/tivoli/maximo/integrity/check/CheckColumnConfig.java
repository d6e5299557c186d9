/*
 * Configures a ConfigTableCheck for MAXATTRIBUTE, naming OBJECTNAME and ATTRIBUTENAME as the key
 * of each row and passing a fixed set of columns as ones to ignore. conditionsCheck reports
 * whether the database has a MAXATTRIBUTECFG table, and getTitle supplies the integrity message
 * ChkColCfg with its default text.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXException;

/**
 * Compares the columns of objects (MAXATTRIBUTE against MAXATTRIBUTECFG): rows whose configured values differ from the active ones.
 */
public class CheckColumnConfig extends ConfigTableCheck {
	public CheckColumnConfig(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		setTableAndKeys("MAXATTRIBUTE", "OBJECTNAME", "ATTRIBUTENAME");
		setColumnsToIgnore("MAXATTRIBUTEID", "ATTRIBUTENO", "ISLDOWNER", "ISPOSITIVE", "RESTRICTED", "TEXTDIRECTION", "COMPLEXEXPRESSION", "AUTOKEYNAME", "PRIMARYKEYCOLSEQ", "SEARCHTYPE", "EAUDITENABLED", "ESIGENABLED");
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkColCfg", "Checking column configurations.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// Any SQLException from hasTable reaches the caller unchanged.
		return di.hasTable("MAXATTRIBUTECFG");
		}
	}
