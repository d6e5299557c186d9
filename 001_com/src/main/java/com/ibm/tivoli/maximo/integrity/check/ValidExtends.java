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
 * Finds objects that extend an object that is not defined.
 */
public class ValidExtends extends CheckTenantData {
	public ValidExtends(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select objectname || ' extends ' || extendsobject from maxobject where extendsobject is not null and extendsobject not in (select objectname from maxobject)" + getTenantClause() + " order by objectname");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "BadExtends", "Objects that extend an undefined object:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ValidExtends", "Checking extended objects.");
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
