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

/**
 * A check of one query: each row it returns (for the tenant being checked) is a problem, reported
 * in one message (integrity group, problemKey) listing the rows. It runs once no configuration
 * changes are pending.
 */
public abstract class ListQueryCheck extends CheckTenantData {
	private final Level level;
	private final String problemKey;
	private final String problemText;

	public ListQueryCheck(DatabaseInformation di, ReportCollector rc, Level level, String problemKey, String problemText) {
		super(di, rc);
		this.level = level;
		this.problemKey = problemKey;
		this.problemText = problemText;
		}

	/** The query; each row is one problem, as text. */
	protected abstract String getQuery();

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, getQuery());
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(level, new MXExceptionWithDefault("integrity", problemKey, problemText));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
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
