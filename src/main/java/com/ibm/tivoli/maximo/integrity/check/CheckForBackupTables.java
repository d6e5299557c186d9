package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Lists tables of the schema that look like backup copies (BAK or BKP in front, _BAK or _BKP at the end).
 */
public class CheckForBackupTables extends ListQueryCheck {
	public CheckForBackupTables(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.WARN, "BackupTables", "Tables that look like backup copies:");
		}

	@Override
	protected String getQuery() {
		return "select tabname from syscat.tables where tabschema = '" + di.getSchema() + "' and type = 'T' and (tabname like 'BAK%' or tabname like 'BKP%' or tabname like '%\\_BAK' escape '\\' or tabname like '%\\_BKP' escape '\\') order by tabname";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "CheckBackup", "Checking for backup tables.");
		}
	}
