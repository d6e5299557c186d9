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
 * Finds attributes whose object is not defined.
 */
public class VerifyAttributeObject extends CheckTenantData {
	public VerifyAttributeObject(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select objectname || '.' || attributename from maxattribute where objectname not in (select objectname from maxobject)" + getTenantClause() + " order by objectname, attributename");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "AttrNoObject", "Attributes without an object:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAttrObj", "Checking the objects of attributes.");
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
