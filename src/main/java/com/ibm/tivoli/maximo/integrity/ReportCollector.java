package com.ibm.tivoli.maximo.integrity;

/**
 * Receives the problems an integrity check finds (see IntegrityChecker).
 */
public interface ReportCollector {
	public void report(Report report) throws Exception;
}
