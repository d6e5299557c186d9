/*
 * Pairs one input parameter set with one output parameter set for an optimization run; both stay
 * null until their setters are called, and each getter returns the reference that was stored.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

/**
 * Defines the set of input/output parameters of an optimization run
 *
 */
public class OptimizationRunParameters implements Serializable {

	private OptimizationInputProcessParameters inputProcessParams = null;
	private OptimizationOutputProcessParameters outputProcessParams = null;
	public OptimizationInputProcessParameters getInputProcessParams() {
		return inputProcessParams;
	}
	public void setInputProcessParams(OptimizationInputProcessParameters inputProcessParams) {
		this.inputProcessParams = inputProcessParams;
	}
	public OptimizationOutputProcessParameters getOutputProcessParams() {
		return outputProcessParams;
	}
	public void setOutputProcessParams(OptimizationOutputProcessParameters outputProcessParams) {
		this.outputProcessParams = outputProcessParams;
	}
	
	
}
