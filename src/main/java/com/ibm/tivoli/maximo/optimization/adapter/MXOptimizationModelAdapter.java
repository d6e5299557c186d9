/*
 * Contract between the solver and a model. For each solve the solver calls getInputParameters,
 * then prepareInputData to fill the new scenario. It calls processOutputData only after the task
 * completes and the solve reports success with a solution.
 */
package com.ibm.tivoli.maximo.optimization.adapter;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;

import java.io.Serializable;

import psdi.util.MXException;

public interface MXOptimizationModelAdapter {
	/**
	 * Called once per solve, after the scenario has been created and named; the solver saves the
	 * scenario and checks its data right after this returns.
	 */
	public void prepareInputData(OptimizationModelAdapterInputDataContext inputDataContext, OptimizationInputProcessParameters inputProcessParameters) throws MXException;
	
	/**
	 * The output context carries the same user, connection and scenario as the input context, plus
	 * the solve task controller.
	 */
	public void processOutputData(OptimizationModelAdapterOutputDataContext outputDataContext, OptimizationOutputProcessParameters outputProcessParameters) throws MXException;

	/**
	 * Allow for special input parameters to be built using context and projectId.
	 */
	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId) throws MXException;
}
