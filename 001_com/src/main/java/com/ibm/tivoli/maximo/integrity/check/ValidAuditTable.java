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
 * Finds audited objects whose audit table (MAXTABLE.EAUDITTBNAME) is no table of the data dictionary.
 */
public class ValidAuditTable extends CheckTenantData {
	public ValidAuditTable(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select tablename || '.' || eaudittbname from maxtable where eaudittbname is not null and eaudittbname not in (select tablename from maxtable)" + getTenantClause() + " order by tablename");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "BadAuditTable", "Audit tables that are not defined:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ValidAudit", "Checking audit tables.");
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
