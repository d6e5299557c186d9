/*
 * Lists the database kinds a scenario repository can declare.
 */
package com.ibm.tivoli.maximo.optimization.service;

public enum ODMScenarioDatabaseType {
	DB2,
	Oracle,
	MSSQL
}
