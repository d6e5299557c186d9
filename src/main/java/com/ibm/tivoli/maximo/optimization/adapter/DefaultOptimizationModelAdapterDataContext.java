package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * The part the input and the output context share: the run's user, connection and scenario, and
 * the scenario's tables by name.
 */
abstract class DefaultOptimizationModelAdapterDataContext {
	UserInfo userInfo = null;
	private Connection connection = null;
	private IloScenario scenario = null;

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setScenario(IloScenario scenario) {
		this.scenario = scenario;
	}

	public Connection getConnection() {
		return connection;
	}

	public IloTable getScenarioRepositoryTable(String tableName) {
		return scenario.getTable(tableName);
	}
}
