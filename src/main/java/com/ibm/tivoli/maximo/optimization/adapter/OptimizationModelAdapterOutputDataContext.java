package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

/**
 * What an optimisation model adapter reads while it writes a solve's result back: the database
 * connection of the run and the tables of the solved scenario.
 */
public interface OptimizationModelAdapterOutputDataContext {
	public Connection getConnection();

	/**
	 * The scenario's table with this name (e.g. "app.tresultExDo"), null if the scenario has none.
	 */
	public IloTable getScenarioRepositoryTable(String tableName);
}
