/*
 * Applies the shared configuration comparison to MAXOBJECT and runs it only on databases that have
 * MAXOBJECTCFG, so a database without that table gets no object comparison.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXException;

/**
 * Compares the objects (MAXOBJECT against MAXOBJECTCFG): rows whose configured values differ from the active ones.
 */
public class CheckObjectConfig extends ConfigTableCheck {
	public CheckObjectConfig(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		// OBJECTNAME is the key that pairs each active object row with its configured row.
		setTableAndKeys("MAXOBJECT", "OBJECTNAME");
		setColumnsToIgnore("MAXOBJECTID");
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkObjCfg", "Checking object configurations.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		// False when the database has no MAXOBJECTCFG table, since there is then nothing to
		// compare against.
		return di.hasTable("MAXOBJECTCFG");
		}
	}
