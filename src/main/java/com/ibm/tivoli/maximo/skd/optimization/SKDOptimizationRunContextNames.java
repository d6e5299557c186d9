/*
 * Holds the run-context key "PROJECTID", the same value SKDOptimizationInputParamDefault declares.
 */
package com.ibm.tivoli.maximo.skd.optimization;

public interface SKDOptimizationRunContextNames {
	String OPTRUNCONTEXT_SCHEDULEPROJECTID = "PROJECTID";
}
