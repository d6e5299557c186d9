package com.ibm.tivoli.maximo.optimization.adapter;

import ilog.odm.processingsvc.IloSolveTaskController;

/**
 * The output context the solver hands an adapter: set from the run's user, connection and solved
 * scenario.
 */
public class DefaultOptimizationModelAdapterOutputDataContext extends DefaultOptimizationModelAdapterDataContext implements
		OptimizationModelAdapterOutputDataContext {
	private IloSolveTaskController solveTaskController = null;

	public void setSolveTaskController(IloSolveTaskController solveTaskController) {
		this.solveTaskController = solveTaskController;
	}
}
