/*
 * Stores an optimization run's output values as strings keyed by parameter name; setting a name
 * again replaces its value, and reading an unset name gives null.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Abstraction of the output parameters, stored by name.
 *
 */
public class OptimizationOutputProcessParameters implements Serializable {

	private HashMap<String,String> outputProcessParamMap =  new HashMap<String,String>();
		
	public void setOutputProcessParameter(String parameterName,String value) {
		outputProcessParamMap.put(parameterName,value);
	}
	
	public String getOutputProcessParameter(String parameterName) {
		return outputProcessParamMap.get(parameterName);
	}
}
