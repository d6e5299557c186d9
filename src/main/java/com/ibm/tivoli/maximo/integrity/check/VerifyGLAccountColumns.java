/*
 * Compares the length of every GL-typed attribute with the GLACCOUNT length of CHARTOFACCOUNTS,
 * and reports longer and shorter ones separately. Longer columns are only reported. Shorter ones
 * get a repair that sets them to the standard length, with SQL chosen by schema age and tenant.
 * stdClause and the cached standard length are fields reset at the start of each call, so each
 * tenant uses its own values.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;
import com.ibm.tivoli.maximo.integrity.repair.RepairSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/** 
 * Finds columns of type GL that are not the same length as the ChartOfAccounts Table GLAccount column.
 */			
public class VerifyGLAccountColumns extends CheckTenantData
{
	/**
	 * With multi-tenancy this can match several rows, and stdClause narrows it to one.
	 */
	private static final String SELECTSTDGLLEN = "select length from maxattribute where objectname = 'CHARTOFACCOUNTS' and attributename = 'GLACCOUNT' ";
	private Integer standardGLlength = null;
	private String stdClause = "";
	public VerifyGLAccountColumns(DatabaseInformation mdi, ReportCollector ic)
	{
		super(mdi, ic);
	}

	@Override
	public void checkPerConnection(Connection dc) throws Exception
	{
		String tenantClause = "";
		// The clause filters the outer maxattribute rows. The standard length is the tenant's own,
		// else the master's.
		stdClause = "";
		// When multi-tenancy is on, currentTenant must be set, since its id is read here.
		if(di.isMTEnabled()) {
			tenantClause = " and tenantid = " + currentTenant.getTenantID();
			// Ordering by tenantid descending puts the tenant's own row ahead of tenant 0. For
			// tenant 7 with rows for 7 and 0, 7's length is used.
			stdClause = " and tenantid in (0, " + currentTenant.getTenantID() + ") order by tenantid desc fetch first 1 rows only";
		}
		// Cleared so a length cached for the previous tenant is not reused.
		standardGLlength = null;
		//find columns that are too big
		AttributeStorageDefinition asd =
			new AttributeStorageDefinition("objectname", "attributename");
		// If the standard-length subquery returns no row, the comparison is null in SQL and no
		// attribute matches.
		String query = "select " + asd.getSelectColumns() + " from maxattribute where maxtype = 'GL' and length > ("+ SELECTSTDGLLEN + stdClause + ") " + tenantClause;
		List<AttributeStorage> list = SQLUtility.selectAll(dc, query, asd);

		if (!list.isEmpty())
		{
			ICMessage icm = new ICMessage(new MXSystemException("configdb", "GLTOOBIG"));
			for (AttributeStorage as : list)
			{
				String objName = as.getString("objectname");
				String attrName = as.getString("attributename");
				icm.addToList(objName + " " + attrName);
			}
			// This report carries no repair.
			reportProblem(new Report(icm, di));
		}

		//find columns that are too small
		AttributeStorageDefinition asd1 =
			new AttributeStorageDefinition("objectname", "attributename");
		String query1 = "select " + asd1.getSelectColumns() + " from maxattribute where maxtype = 'GL' and length < ("+ SELECTSTDGLLEN + stdClause + ") " + tenantClause;
		List<AttributeStorage> list1 = SQLUtility.selectAll(dc, query1, asd1);
		if (!list1.isEmpty())
		{
			ICMessage icm = new ICMessage(new MXSystemException("configdb", "GLTOOSMALL"));

			MultiStepRepair msr = new MultiStepRepair();

			for (AttributeStorage as : list1)
			{
				String tableName = as.getString("objectname");
				String columnName = as.getString("attributename");
				icm.addToList(tableName + " " + columnName);

				// Older schemas stage the new length in maxsyscolscfg with changed 'D' and mark
				// the table with changed 'A'.
				if(di.isPreMerlin()) {
					msr.add(new RepairSQL(dc, "Update maxsyscolscfg Set changed = 'D', length = " 
							+ getStandardGLLength(dc) + " Where tbname = '" 
							+ tableName + "' And name = '" 
							+ columnName + "' "));
					msr.add(new RepairSQL(dc, "update maxtablescfg set changed = 'A' where tbname = '" 
							+ tableName + "' "));
				}
				else {
					// Without tenants, or for the master, the cfg rows are updated and flagged
					// changed 'A'. Other tenants get the length written directly into both
					// maxattribute and maxattributecfg, with no changed flag.
					if (currentTenant == null || currentTenant.isMaster()) {
						msr.add(new RepairSQL(dc, "Update maxattributecfg Set changed = 'A', length = " 
								+ getStandardGLLength(dc) + " Where objectname = '" 
								+ tableName + "' And attributename = '" 
								+ columnName + "' "));
						msr.add(new RepairSQL(dc, "update maxobjectcfg set changed = 'A' where objectname = '" 
								+ tableName + "' "));
					}
					else {
						msr.add(new RepairSQL(dc, "Update maxattribute Set length = " 
								+ getStandardGLLength(dc) + " Where objectname = '" 
								+ tableName + "' And attributename = '" 
								+ columnName + "' "));
						msr.add(new RepairSQL(dc, "Update maxattributecfg Set length = " 
								+ getStandardGLLength(dc) + " Where objectname = '" 
								+ tableName + "' And attributename = '" 
								+ columnName + "' "));
					}
				}
			}

			// One report covers every short column, and the repair holds two statements per
			// column.
			reportProblem(new Report(icm, di, msr));
		}

	}
	
	/**
	 * Fetched once per tenant and reused by later calls. The length is built into the repair SQL
	 * now, not read again when the repair runs. A null result is queried again on the next call.
	 */
	private Integer getStandardGLLength(Connection dc) throws SQLException {
		if (standardGLlength == null) {
			standardGLlength = SQLUtility.selectFirstInteger(dc, SELECTSTDGLLEN + stdClause);
		}
		return standardGLlength;
	}
	
	@Override
	public MXException getTitle()
	{
		return new MXExceptionWithDefault("configdb", "verifyGLAccountColumns", "The Integrity Checker is verifying the length of columns defined as GL.");
	}

	@Override
	public boolean conditionsCheck() throws SQLException
	{
		return true;
	}

	
	@Override
	public boolean prerequisitesCheck()
	{
		return true;
	}

}
