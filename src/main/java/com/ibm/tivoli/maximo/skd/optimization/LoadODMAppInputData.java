/*
 * Base state and helpers for loading ODM input data. It holds the adapter input context, process
 * parameters, connection, project id and parameter info for subclasses, and reaches scenario
 * tables through the context. getDebugFile creates a fresh timestamped folder under the temporary
 * debug location and returns a file path inside it. The debugPrint methods call pw directly, so pw
 * must be assigned before they are used.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationTempLocation;

import ilog.odm.datasvc.IloTable;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;

import psdi.util.MXApplicationException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LoadODMAppInputData {
	protected OptimizationModelAdapterInputDataContext inputDataContext = null;
	protected OptimizationInputProcessParameters inputProcessParameters = null;
	
	
	protected Connection connection = null;
	protected boolean debug = true;
	protected PrintWriter pw = null;
	/**
	 * Stays -1 until it is set; the id appears in the debug file name, so an unset id gives a name
	 * ending in input--1.txt.
	 */
	protected long projectId = -1L;
	protected SKDInputParamInfo inputParamInfo = null;
	public static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";
	
	public Connection getConnection(){
		return connection;
	}
	
	/**
	 * This delegates to the input context, so inputDataContext must be set before the call.
	 */
	public IloTable getScenarioRepositoryTable(String tableName){
		return inputDataContext.getScenarioRepositoryTable(tableName);
	}
	
	public long getProjectId() {
		return projectId;
	}
	
	public String getDebugFile(){
		return getDebugFile("workplan");
	}

	/**
	 * For example, odmappname workplan with projectId 42 gives
	 * <temp>/workplan-<millis>/workplaninput-42.txt. Each call makes a new folder, and if the
	 * folder cannot be created that is only logged at info level and the path is still returned.
	 */
	public String getDebugFile(String odmappname){
		String debugFile = null;
		
		String tempDebugLocation = OptimizationTempLocation.getTemporaryDebugLocation();
		String debugFileFolder = tempDebugLocation + File.separator + odmappname + "-"+System.currentTimeMillis();
		File tempfile = new File(debugFileFolder);
		if (!tempfile.exists()){
			boolean foldercreated = tempfile.mkdirs();
			if (foldercreated == false){
				MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.scheduler");
				myLogger.info(new MXApplicationException("scheduler", "failedtocreatedebugfile").getMessage());
			}
		}
		
		debugFile = debugFileFolder + File.separator +odmappname +"input-" +  projectId + ".txt";
		return debugFile;
	}
	
	
	
	public void debugPrintln(){
		pw.println();
	}
	
	public void debugPrintln(String message){
		pw.println(message);
	}

	public void debugPrint(String message){
		pw.print(message);
	}
	
	public void debugPrint(Integer message){
		pw.print(message);
	}

	public void debugPrint(Double message){
		pw.print(message);
	}
	
	/**
	 * The logger named by ADAPTER_SQLLOGGER is looked up again on each call.
	 */
	public MXLogger getSqlLogger()
	  {
	    return MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER);
	  }
}
