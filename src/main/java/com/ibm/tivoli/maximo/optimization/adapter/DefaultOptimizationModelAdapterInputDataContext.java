package com.ibm.tivoli.maximo.optimization.adapter;

import psdi.security.UserInfo;

/**
 * The input context the solver hands an adapter: set from the run's user, connection and scenario.
 */
public class DefaultOptimizationModelAdapterInputDataContext extends DefaultOptimizationModelAdapterDataContext implements
		OptimizationModelAdapterInputDataContext {
	public UserInfo getUserInfo() {
		return userInfo;
	}
}
