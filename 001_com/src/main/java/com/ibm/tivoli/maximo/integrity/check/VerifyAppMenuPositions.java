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
 * Finds application menu entries that share a position within the same menu.
 */
public class VerifyAppMenuPositions extends CheckTenantData {
	public VerifyAppMenuPositions(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select moduleapp || '.' || menutype || ' ' || position from maxmenu where 1 = 1" + getTenantClause() + " group by moduleapp, menutype, position, subposition having count(*) > 1");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.WARN, new MXExceptionWithDefault("integrity", "DupMenuPos", "Menu entries sharing a position:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyMenuPos", "Checking application menu positions.");
		}

	@Override
	public boolean conditionsCheck() throws SQLException {
		return di.hasTable("MAXMENU");
		}

	@Override
	public boolean prerequisitesCheck() {
		return !di.hasPendingChanges();
		}
	}
