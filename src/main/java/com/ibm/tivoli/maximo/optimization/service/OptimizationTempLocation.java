package com.ibm.tivoli.maximo.optimization.service;

import java.io.File;

/**
 * Define the temporary location on Mboserver where all Optimization content is stored. 
 *
 */
public class OptimizationTempLocation {
	public static final String ALL_PACKAGES_ZIP_NAME = "optimization-packages.zip"; //$NON-NLS-1$
	private static final String TEMP_DEPLOYMENTFOLDER = "deploy"; //$NON-NLS-1$
	private static final String TEMP_EXECUTIONFOLDER = "exec"; //$NON-NLS-1$
	private static final String TEMP_DEBUGFOLDER = "debug"; //$NON-NLS-1$
	private static final String TEMP_SETUPFOLDER = "setup"; //$NON-NLS-1$
	/**
	 * All five paths stay null until setTemporaryOptimizationLocation is called, so every getter
	 * returns null before then.
	 */
	private static String location = null; 
	private static String deploymentLocation = null;
	private static String executionLocation = null;
	private static String debugLocation = null;
	private static String setupLocation = null;

	/** Set the temporary optimization location we use for storing Optimization content
	 * @param loc Base location under which the Optimization folders are created
	 */
	public static void setTemporaryOptimizationLocation(String loc) {
		// The four subfolder paths are built once here from loc. For example, "/tmp/opt" on Unix
		// gives "/tmp/opt/deploy", "/tmp/opt/exec", "/tmp/opt/debug" and "/tmp/opt/setup". Only
		// strings are joined; no folder is created or checked.
		location = loc;
		//Optimization related content
		deploymentLocation = location+File.separator+TEMP_DEPLOYMENTFOLDER;//Location where we store deployment content
		executionLocation = location+File.separator+TEMP_EXECUTIONFOLDER;  //Location we create temporary folder for each job execution
		debugLocation = location+File.separator+TEMP_DEBUGFOLDER;          //Location where we store various temp processing 
		setupLocation = location+File.separator+TEMP_SETUPFOLDER;          //Location where we store java code to temporarily process uploaded solutions
	}

	/**
	 * Get the Optimization Location
	 * @return The Mboserver temporary location where we copy Optimization content
	 */
	public static String getTemporaryOptimizationLocation() {
		return location;
	}
	
	/**
	 * Get the Optimization deployment location
	 * @return The Mboserver temporary deployment location where we copy Optimization content
	 */
	public static String getTemporaryDeploymentLocation(){
		return deploymentLocation; 
	}
	
	/**
	 * Get the Optimization execution location
	 * @return The Mboserver temporary execution location where we copy Optimization content
	 */
	public static String getTemporaryExecutionLocation(){
		return executionLocation; 
	}
	
	/**
	 * Get the debug location where we store various debug content stored from Optimization execution.
	 * @return The Mboserver temporary debug location where we copy Optimization content
	 */
	public static String getTemporaryDebugLocation(){
		return debugLocation; 
	}
	
	/**
	 * Get temporary location of where we store optimized solution specific setup content.  It is kept separated from other areas.
	 * @return The Mboserver temporary setup location where we copy solution setup java content.
	 */
	public static String getTemporarySetupLocation(){
		return setupLocation; 
	}
	
}
