package com.ibm.tivoli.maximo.integrity;

import java.sql.SQLException;

import org.apache.log4j.Logger;

import psdi.util.MXException;

/**
 * Base class for an Integrity Check, reporting problems to a ReportCollector.
 * @see ReportCollector
 */
public abstract class IntegrityCheck implements ICConstants {
	/** Information about the database connection currently active. */
	protected DatabaseInformation di;
	protected ReportCollector rc;
	/**
	 * @param di Information about the database connection.
	 * @param reportCollector The collector receiving reported problems.
	 */
	public IntegrityCheck(DatabaseInformation di, ReportCollector reportCollector) {
		this.di = di;
		rc = reportCollector;
		}
	/** Passes the given report to the report collector.
	 * @param report
	 */
	protected void reportProblem(Report report) throws Exception {
		// Every problem goes to the collector given at construction, and any exception it throws
		// is passed on to the check.
		rc.report(report);
		}
	/**
	 * @return The title of this integrity check's test
	 */
	public abstract MXException getTitle();
	/**
	 * @return True if this check is applicable, otherwise false.
	 */
	public abstract boolean conditionsCheck() throws SQLException;
	/**
	 * @return True if prerequisites are satisfied, otherwise false.
	 */
	public abstract boolean prerequisitesCheck();
	/**
	 * Checks if the Check applies to the current condition, prerequisites are satisifed and
	 * then calls the check method.
	 * @throws Exception
	 */
	public final void doCheck() throws Exception {
		// A check that does not apply is logged as IC.notapply before prerequisites are even
		// tested, and a failed prerequisite logs IC.cancel. The check object is the log message,
		// and ICLogger casts it back to read its title.
		if (!conditionsCheck()) {
			Logger.getLogger(IC_NOTAPPLY).info(this);
			return;
			}
		if (!prerequisitesCheck()) {
			Logger.getLogger(IC_CANCEL).info(this);
			return;
			}
		Logger.getLogger(IC_CHECK).info(this);
		// If check throws, IC.checkdone is never logged.
		check();
		Logger.getLogger(IC_CHECKDONE).info(this);
		}
	protected abstract void check() throws Exception;
	}
