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
 * Finds attributes with no or an unknown data type.
 */
public class VerifyAttributeType extends CheckTenantData {
	public VerifyAttributeType(DatabaseInformation di, ReportCollector rc) {
		super(di, rc);
		}

	@Override
	public void checkPerConnection(Connection dc) throws Exception {
		List<String> list = SQLUtility.listAllStrings(dc, "select objectname || '.' || attributename || ' ' || coalesce(maxtype, 'null') from maxattribute where maxtype is null or maxtype not in ('ALN', 'UPPER', 'LOWER', 'INTEGER', 'SMALLINT', 'BIGINT', 'DECIMAL', 'FLOAT', 'DURATION', 'AMOUNT', 'YORN', 'DATE', 'TIME', 'DATETIME', 'GL', 'LONGALN', 'CLOB', 'BLOB', 'CRYPTO', 'CRYPTOX')" + getTenantClause() + " order by objectname, attributename");
		if (!list.isEmpty()) {
			ICMessage icm = new ICMessage(Level.ERROR, new MXExceptionWithDefault("integrity", "BadAttrType", "Attributes with a bad type:"));
			for (String item : list)
				icm.addToList(item);
			reportProblem(new Report(icm, di));
			}
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAttrType", "Checking attribute types.");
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
