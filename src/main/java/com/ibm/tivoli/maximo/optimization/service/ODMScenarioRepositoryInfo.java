package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

/**
 * Defines the scenario database repository.
 */
public class ODMScenarioRepositoryInfo implements Serializable {

	/**
	 * The type of the scenario database
	 */
	private ODMScenarioDatabaseType databaseType = null;
	/**
	 * The host of the scenario database
	 */
	private String databaseHostName = null;
	/**
	 * The port of the scenario database
	 */
	private Integer databasePort = null;
	/**
	 * The instance name
	 */
	private String databaseInstanceName = null;
	/**
	 * The schema username
	 */
	private String schemaUserName = null;
	/**
	 * The schema password for the username
	 */
	private String schemaUserPassword = null;	
	
	/**
	 * Every field starts null and no setter checks its value. Callers must test for null before
	 * they use any of these settings.
	 */
	public ODMScenarioDatabaseType getDatabaseType() {
		return databaseType;
	}
	public void setDatabaseType(ODMScenarioDatabaseType databaseType) {
		this.databaseType = databaseType;
	}
	public String getDatabaseHostName() {
		return databaseHostName;
	}
	public void setDatabaseHostName(String databaseHostName) {
		this.databaseHostName = databaseHostName;
	}
	/**
	 * The port is an Integer so that null can mean "not set". Unboxing a null port into an int
	 * throws NullPointerException.
	 */
	public Integer getDatabasePort() {
		return databasePort;
	}
	public void setDatabasePort(Integer databasePort) {
		this.databasePort = databasePort;
	}
	public String getDatabaseInstanceName() {
		return databaseInstanceName;
	}
	public void setDatabaseInstanceName(String databaseInstanceName) {
		this.databaseInstanceName = databaseInstanceName;
	}
	public String getSchemaUserName() {
		return schemaUserName;
	}
	public void setSchemaUserName(String schemaUserName) {
		this.schemaUserName = schemaUserName;
	}
	public String getSchemaUserPassword() {
		return schemaUserPassword;
	}
	public void setSchemaUserPassword(String schemaUserPassword) {
		this.schemaUserPassword = schemaUserPassword;
	}
	
}
