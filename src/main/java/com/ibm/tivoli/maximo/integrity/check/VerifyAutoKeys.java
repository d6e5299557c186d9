/*
 * Reports, in one ERROR message, each attribute whose AUTOKEYNAME matches no AUTOKEY row.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds attributes that name an autokey with no AUTOKEY row.
 */
public class VerifyAutoKeys extends ListQueryCheck {
	public VerifyAutoKeys(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "MissingAutoKey", "Autokeys that are not defined:");
		}

	@Override
	protected String getQuery() {
		// The alias a lets the subquery correlate on autokeyname and makes the tenant clause read
		// and a.tenantid = n, binding it to maxattribute rather than autokey. A row reads like
		// MYOBJ.MYNUM MYKEY; any AUTOKEY row of that name satisfies it, whatever its other
		// columns.
		return "select objectname || '.' || attributename || ' ' || autokeyname from maxattribute a where autokeyname is not null and not exists (select 1 from autokey k where k.autokeyname = a.autokeyname)" + getTenantClause("a") + " order by objectname, attributename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAutoKeys", "Checking autokeys.");
		}
	}
