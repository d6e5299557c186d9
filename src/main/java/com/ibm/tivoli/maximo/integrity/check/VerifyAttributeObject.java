/*
 * Reports, in one ERROR message, each MAXATTRIBUTE row whose OBJECTNAME has no row in MAXOBJECT.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds attributes whose object is not defined.
 */
public class VerifyAttributeObject extends ListQueryCheck {
	public VerifyAttributeObject(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "AttrNoObject", "Attributes without an object:");
		}

	@Override
	protected String getQuery() {
		// Rows read like MYOBJ.DESCRIPTION and are sorted by object, then attribute; the tenant
		// clause limits only the attributes examined, while the subquery accepts an object of any
		// tenant.
		return "select objectname || '.' || attributename from maxattribute where objectname not in (select objectname from maxobject)" + getTenantClause() + " order by objectname, attributename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyAttrObj", "Checking the objects of attributes.");
		}
	}
