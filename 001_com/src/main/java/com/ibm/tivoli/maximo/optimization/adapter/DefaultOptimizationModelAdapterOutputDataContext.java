package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.IloSolveTaskController;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * The output context the solver hands an adapter: set from the run's user, connection and solved
 * scenario.
 */
public class DefaultOptimizationModelAdapterOutputDataContext implements OptimizationModelAdapterOutputDataContext {
	private UserInfo userInfo = null;
	private Connection connection = null;
	private IloScenario scenario = null;
	private IloSolveTaskController solveTaskController = null;

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setScenario(IloScenario scenario) {
		this.scenario = scenario;
	}

	public void setSolveTaskController(IloSolveTaskController solveTaskController) {
		this.solveTaskController = solveTaskController;
	}

	public Connection getConnection() {
		return connection;
	}

	public IloTable getScenarioRepositoryTable(String tableName) {
		return scenario.getTable(tableName);
	}
}
