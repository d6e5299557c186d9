package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;

import java.sql.Connection;

import psdi.security.UserInfo;

/**
 * The input context the solver hands an adapter: set from the run's user, connection and scenario.
 */
public class DefaultOptimizationModelAdapterInputDataContext implements OptimizationModelAdapterInputDataContext {
	private UserInfo userInfo = null;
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

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public IloTable getScenarioRepositoryTable(String tableName) {
		return scenario.getTable(tableName);
	}
}
