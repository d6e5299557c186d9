/*
 * Reports, in one ERROR message, each MAXOBJECT row whose EXTENDSOBJECT names no object in
 * MAXOBJECT.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds objects that extend an object that is not defined.
 */
public class ValidExtends extends ListQueryCheck {
	public ValidExtends(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "BadExtends", "Objects that extend an undefined object:");
		}

	@Override
	protected String getQuery() {
		// A row reads like MYASSET extends ASSETX; objects that extend nothing are skipped, and
		// the tenant clause narrows only the extending objects, not the objects they may extend.
		return "select objectname || ' extends ' || extendsobject from maxobject where extendsobject is not null and extendsobject not in (select objectname from maxobject)" + getTenantClause() + " order by objectname";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "ValidExtends", "Checking extended objects.");
		}
	}
