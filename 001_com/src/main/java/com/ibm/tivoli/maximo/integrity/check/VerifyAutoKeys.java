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
 * Finds attributes that name an autokey with no AUTOKEY row.
 */
public class VerifyAutoKeys extends CheckTenantData {
	public VerifyAutoKeys(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select objectname || '.' || attributename || ' ' || autokeyname from maxattribute a where autokeyname is not null and not exists (select 1 from autokey k where k.autokeyname = a.autokeyname)" + getTenantClause("a") + " order by objectname, attributename");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "MissingAutoKey", "Autokeys that are not defined:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAutoKeys", "Checking autokeys.");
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
