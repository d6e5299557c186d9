package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * Base of the checks of data that each tenant holds: with multi-tenancy on, the check runs once
 * per selected user context (the tenants and the master), with currentTenant set and logged on
 * IC.tenant, and each repair it reports is bound to that tenant; otherwise once, with
 * currentTenant null.
 */
public abstract class CheckTenantData extends IntegrityCheck {
	/** The tenant being checked, or null when multi-tenancy is off. */
	protected MTContext currentTenant;

	public CheckTenantData(DatabaseInformation di, ReportCollector reportCollector) {
		super(di, reportCollector);
		}

	/** Checks the data seen through dc, the program's connection. */
	public abstract void checkPerConnection(Connection dc) throws Exception;

	@Override
	protected void check() throws Exception {
		if (!di.isMTEnabled()) {
			currentTenant = null;
			checkPerConnection(di.getConnection());
			return;
			}
		for (MTContext tenant : di.getSelectedUsers()) {
			currentTenant = tenant;
			Logger.getLogger(IC_TENANT).info(tenant);
			checkPerConnection(di.getConnection());
			}
		currentTenant = null;
		}

	@Override
	protected void reportProblem(Report report) throws Exception {
		if (currentTenant != null && report.getRepair() != null)
			report.setRepair(new TenantSpecificRepair(currentTenant, report.getRepair(), di));
		super.reportProblem(report);
		}

	/** " and tenantid = n" for the tenant being checked, or "" when multi-tenancy is off. */
	protected String getTenantClause() {
		return getTenantClause(null);
		}

	/** As getTenantClause(), with the column qualified by alias. */
	protected String getTenantClause(String alias) {
		if (currentTenant == null)
			return "";
		return " and " + (alias == null ? "" : alias + ".") + "tenantid = " + currentTenant.getTenantID();
		}
	}
