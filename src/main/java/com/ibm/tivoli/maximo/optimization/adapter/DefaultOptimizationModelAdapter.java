/*
 * A do-nothing model adapter. Both data hooks leave the scenario and the output untouched, and
 * getInputParameters returns null, so a solve that uses it only runs whatever data the scenario
 * already holds.
 */
package com.ibm.tivoli.maximo.optimization.adapter;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;

import java.io.Serializable;

import psdi.util.MXException;

public class DefaultOptimizationModelAdapter implements MXOptimizationModelAdapter {

	public void prepareInputData(
			OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters)
			throws MXException {
	}
	
	public void processOutputData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {
	}

	@Override
	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId) throws MXException{
		
		// The solver stores this null through setInputParameters before it calls prepareInputData,
		// so no adapter-built parameters go with the run.
		return null;
	}
}
