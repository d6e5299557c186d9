package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Lists tables of the schema that look like backup copies (BAK or BKP in front, _BAK or _BKP at the end).
 */
public class CheckForBackupTables extends CheckTenantData {
	public CheckForBackupTables(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select tabname from syscat.tables where tabschema = '" + di.getSchema() + "' and type = 'T' and (tabname like 'BAK%' or tabname like 'BKP%' or tabname like '%\\_BAK' escape '\\' or tabname like '%\\_BKP' escape '\\') order by tabname");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.WARN, new MXExceptionWithDefault("integrity", "BackupTables", "Tables that look like backup copies:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "CheckBackup", "Checking for backup tables.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return true;
		}

	@Override
	public boolean prerequisitesCheck() {
		return !di.hasPendingChanges();
		}
	}
