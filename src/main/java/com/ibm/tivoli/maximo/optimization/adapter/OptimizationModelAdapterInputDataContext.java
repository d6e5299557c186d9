package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * What an optimisation model adapter reads while it fills the input of a solve: the database
 * connection and user of the run, and the tables of the scenario being filled.
 */
public interface OptimizationModelAdapterInputDataContext {
	public Connection getConnection();

	public UserInfo getUserInfo();

	/**
	 * The scenario's table with this name (e.g. "app.taskDo"), null if the scenario has none.
	 */
	public IloTable getScenarioRepositoryTable(String tableName);
}
