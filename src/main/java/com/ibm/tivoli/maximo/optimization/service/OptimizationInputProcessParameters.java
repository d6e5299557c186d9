/*
 * Holds an optimization run's inputs in one map keyed by name; the typed accessors use fixed keys
 * in that map, and the generic pair can reach any key, those keys included.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Abstraction of the input parameters to be set, stored by name.
 */
public class OptimizationInputProcessParameters implements Serializable {

	/**
	 * Key of the name of the ODM scenario to run.
	 */
	public static String OPTRUNCONTEXT_SCENARIONAME = "SCENARIONAME";
	public static String OPTRUNCONTEXT_INPUTPRAMETERS = "INPUTPARAMETERS";
	public static String OPTRUNCONTEXT_PROJECTID = "SKDPROJECTID";
	private HashMap<String,Serializable> inputProcessParamMap =  new HashMap<String,Serializable>();
	
	public String getScenarioName() {
		String retKey = OptimizationInputProcessParameters.OPTRUNCONTEXT_SCENARIONAME;
		Object scenarioName = inputProcessParamMap.get(retKey);
		// A missing key or a stored null both give null, and any other stored value is returned
		// through toString.
		return scenarioName!=null?scenarioName.toString():null;
	}
	
	public void setScenarioName(String scenarioName) {
		inputProcessParamMap.put(OPTRUNCONTEXT_SCENARIONAME, scenarioName);
	}
	
	public void setProjectId(long projectId) {
		inputProcessParamMap.put(OPTRUNCONTEXT_PROJECTID, projectId);
	}
	
	public long getProjectId() {
		Object projectId =  inputProcessParamMap.get(OPTRUNCONTEXT_PROJECTID);
		// Gives 0 when nothing is stored; otherwise the value is cast to Long, so a value put
		// under this key by name must be a Long.
		return projectId!=null?((Long)projectId).longValue():0;
	}
	public Object getInputParameters() {
		return inputProcessParamMap.get(OPTRUNCONTEXT_INPUTPRAMETERS);
	}
	public void setInputParameters(Serializable parameters) {
		inputProcessParamMap.put(OPTRUNCONTEXT_INPUTPRAMETERS,parameters);
	}
	
	/**
	 * A name equal to one of the key constants replaces the value that the typed accessors read.
	 */
	public void setInputProcessParameter(String parameterName,Serializable entryValue) {
		inputProcessParamMap.put(parameterName,entryValue);
	}
	
	public Object getInputProcessParameter(String parameterName) {
		return inputProcessParamMap.get(parameterName);
	}
	
}
