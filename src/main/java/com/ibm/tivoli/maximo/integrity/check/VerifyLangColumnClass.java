/*
 * Reports, in one ERROR message, each table whose language column is not an attribute of the
 * object of the same name.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import org.apache.log4j.Level;

import psdi.util.MXException;

/**
 * Finds language columns (MAXTABLE.LANGCOLUMNNAME) that are no attribute of their object.
 */
public class VerifyLangColumnClass extends ListQueryCheck {
	public VerifyLangColumnClass(DatabaseInformation di, ReportCollector rc) {
		super(di, rc, Level.ERROR, "BadLangColumn", "Language columns that are not defined:");
		}

	@Override
	protected String getQuery() {
		// The correlated subquery pairs each table with an attribute in the object named like the
		// table, and tables without a language column are skipped. The alias t makes the tenant
		// clause filter maxtable. A row reads like MYTABLE.MYLANGCOL.
		return "select tablename || '.' || langcolumnname from maxtable t where langcolumnname is not null and not exists (select 1 from maxattribute a where a.objectname = t.tablename and a.attributename = t.langcolumnname)" + getTenantClause("t") + " order by tablename";
		}

	@Override
	public MXException getTitle() {
		return new MXExceptionWithDefault("integrity", "VerifyLangCol", "Checking language columns.");
		}
	}
