package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds configuration changes not yet applied to the database (MAXOBJECTCFG and MAXATTRIBUTECFG
 * rows whose CHANGED flag is not N) and records the outcome in the database information: the
 * checks that need an applied configuration run only once this check found none.
 */
public class CheckPendingChanges extends IntegrityCheck {
	public CheckPendingChanges(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	protected void check() throws Exception {
		List<String> list = SQLUtility.listAllStrings(di.getConnection(),
				"select objectname from maxobjectcfg where changed <> 'N' union select objectname || '.' || attributename from maxattributecfg where changed <> 'N' order by 1");
		di.setPendingChanges(!list.isEmpty());
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "PendingChanges", "Configuration changes are pending, apply them first:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ChkPending", "Checking for pending configuration changes.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return true;
		}

	@Override
	public boolean prerequisitesCheck() {
		return true;
		}
	}
