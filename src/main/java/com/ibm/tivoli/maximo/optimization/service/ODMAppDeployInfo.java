package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

/**
 * Groups what is needed to reach a deployed decision optimization application: its id, the server
 * URL and the scenario repository. Every field starts null until its setter is called.
 */
public class ODMAppDeployInfo implements Serializable {

	private String applicationId = null;
	/**
	 * The URL of the optimization server to use to access the decision optimization service.
	 */
	private String optimizationServerURL = null;
	/**
	 * The scenario database repository used by ODM.
	 */
	private ODMScenarioRepositoryInfo scenarioRepositoryInfo = null;
	
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getOptimizationServerURL() {
		return optimizationServerURL;
	}
	public void setOptimizationServerURL(String optimizationServerURL) {
		this.optimizationServerURL = optimizationServerURL;
	}
	public ODMScenarioRepositoryInfo getScenarioRepositoryInfo() {
		return scenarioRepositoryInfo;
	}
	public void setScenarioRepositoryInfo(ODMScenarioRepositoryInfo scenarioRepositoryInfo) {
		this.scenarioRepositoryInfo = scenarioRepositoryInfo;
	}
	
}
