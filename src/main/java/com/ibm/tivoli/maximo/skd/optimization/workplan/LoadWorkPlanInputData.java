/*
 * Reads one scheduling project's data from the application database over JDBC and copies it row by
 * row into named tables of an ODM scenario repository for a work plan optimization run. The
 * constructor takes the connection, the project id and the SKDInputParamInfo from the adapter
 * context. load() then calls the table loaders in a fixed order, with setProjectName first,
 * because the availability filters in the shift capacity loaders look up skdquery rows by that
 * name. Each loader binds the project id to a query, times it, and adds rows to its app.* table.
 * It can also mirror the rows as tuple text in a debug file, and it logs row counts and timings.
 */
package com.ibm.tivoli.maximo.skd.optimization.workplan;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.util.MXODMModelDateConverter;
import com.ibm.tivoli.maximo.skd.optimization.LoadODMAppInputData;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Holds the connection, project id, parameter bean and debug writer, which all come from the base
 * class. It adds only projectName and the key prefixes, so every loader reads the same shared
 * state and none of them takes arguments.
 */
public class LoadWorkPlanInputData extends LoadODMAppInputData {

	/**
	 * Filled by setProjectName from skdproject.name and then bound as the skdquery name in
	 * getLabQuery, getAMCrewQuery and getToolItemQuery. If no project row matches, it stays null.
	 */
	private String projectName = null;
	
	/**
	 * Prefixes for the skill keys built as prefix + code + "_" + orgid. For example, craft MECH in
	 * org ORG1 becomes "CF_MECH_ORG1". The requirement, shift capacity and skill loaders all build
	 * the key the same way, so their rows share the same skillName/uName values.
	 */
	public static final String CRAFT = "CF_";
	public static final String CREW = "CR_";
	public static final String TOOL = "TL_";
	
	/**
	 * Passed as the third parameter of every "inputdatarecordcount" and "inputparam" log message,
	 * so log lines from this loader can be told apart from other adapters.
	 */
	public static final String adapter = "Work Plan";
	
	/**
     * Associated the adapter context.
     * @param inputDataContext
     */
    public LoadWorkPlanInputData(OptimizationModelAdapterInputDataContext inputDataContext, OptimizationInputProcessParameters inputProcessParameters) {
        // The connection is taken once here and reused by every query in this class. None of the
        // loaders opens or closes the connection itself; they close only their own statements and
        // result sets.
        this.inputDataContext = inputDataContext;
        this.inputProcessParameters = inputProcessParameters;
        this.connection = inputDataContext.getConnection();
        // PROJECTID arrives as a String parameter. Long.valueOf throws NumberFormatException if it
        // is missing digits or is not numeric, and that would stop construction before any
        // loading.
        final String projectIdStr = (String) inputProcessParameters.getInputProcessParameter("PROJECTID");
        this.projectId = Long.valueOf(projectIdStr);
        Object parameters = inputProcessParameters.getInputParameters();
        // The raw input parameters are cast to SKDInputParamInfo. This object supplies the
        // optimization settings in loadParams, the end date override in loadProject, the
        // availability percentage in the shift capacity loaders and the scheduling window flag in
        // loadTask.
        this.inputParamInfo = (SKDInputParamInfo) parameters;
    }     
    
    /**
     * Loads all work plan input data into the scenario repository.
     * @throws MXException
     */
    public void load() throws MXException {
    	// Any exception from any loader ends the whole load. It is logged and rethrown as the
    	// "scheduler"/"failedtoloadworkplandata" application error, so the caller never sees a
    	// partly described cause. Rows already added to the repository tables before the failure
    	// are not removed here.
    	try {
    		// With the inherited debug flag on, a PrintWriter over the "workplan" debug file is
    		// opened into the shared pw field. Every loader's debugPrint output lands in this one
    		// file, in the order the loaders run below.
    		if (debug) {
    			FileOutputStream fos = new FileOutputStream(getDebugFile("workplan"));
    			pw = new PrintWriter(fos);
    			debugPrintln("/*......................... WorkPlan Input Data generated for Debug purpose ......................... */");
    			debugPrintln();
    			debugPrintln("/*- Generated on: "+MXServer.getMXServer().getDate()+"   */");
    			debugPrintln();
    			debugPrintln("/*......................... BEGIN ......................... */");
    			debugPrintln();
    			debugPrintln();
    		}   	
    		
    		// get project name for later use
			setProjectName();
			
    		// load skdDependency data
    		loadDependency();
    		
        	// load skdrequirement data
        	loadRequirement();
        	
        	// load skdshiftcapacity data
        	loadShiftCapacity();
        	
        	// load skdskill data
        	loadSkill();
        	
        	// load skdtask data
        	loadTask();
        	
        	// load WorkPeriodDo table data (workPeriodDo table)
        	loadWorkPeriod();
        	
        	// load skdprojectdo data
        	loadProject();
        	
        	// load ParamDo table data (paramDo table)
        	loadParams();
        	
        	// load skdCalendarBreakDo table data (calendarBreakDo table)
        	loadCalendarBreak();
        	
        	// skdAssetMaintenance data
        	loadAssetMaintenanceData();
        	
        	// skdAssetOperational data
        	loadAssetOperationalData();
        	
        	//skdLocationMaintenance data
        	loadLocationMaintenanceData();
        	
        	// skdLocationOperational data
        	loadLocationOperationalData();
        	
        	// Writes the END banner and flushes and closes the debug writer on the success path.
        	// The finally block below flushes and closes it again whenever pw is set.
        	if (debug) {
    			debugPrintln();
    			debugPrintln();
    			debugPrintln("/*......................... END ......................... */");
    			debugPrintln();
    			debugPrintln();
    			pw.flush();
    			pw.close();
    		}            
		} catch (Exception ex) {
            // The stack trace goes to standard error, and the SQL logger also records the
            // exception when error logging is on.
            ex.printStackTrace();
            if (getSqlLogger().isErrorEnabled())
                getSqlLogger().error(ex);
            throw new MXApplicationException("scheduler", "failedtoloadworkplandata");
		} finally {
			// Runs on both success and failure, so the debug file is flushed even when a loader
			// throws partway through and its block of output is left open.
			if (pw != null) {
				pw.flush();
				pw.close();
			}
		}
	}
    
    /**
     * Looks up the project's name by skdprojectid and stores it in projectName. Only the first row
     * is read; with no match the field keeps its earlier value.
     */
    private void setProjectName() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MXLogger sqlLogger = getSqlLogger();
		try {
			String query = "select name as ProjectName from skdproject where skdprojectid = ? ";
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			rs = stmt.executeQuery();
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
				String sqlData = "projectId= " + this.projectId;
				sqlLogger.info(sqlData);
			}
			
			// At most one row is expected, since the lookup is by the project's id; the value is
			// read by its "ProjectName" alias.
			if (rs.next()) {
				projectName = rs.getString("ProjectName");
			}
		} finally {
			try {if (rs != null) {rs.close();} } catch (Exception ex) {}
			try {if (stmt != null) {stmt.close();}} catch (Exception ex) {}
		}
	}
    
    /**
     * Load CalendarBreakDo table data (calendarBreakDo table)
     * @throws Exception
     */
    private void loadCalendarBreak() throws Exception {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// Selects the distinct break rows of the calendarbreak table whose org and shift match
			// one of the project's shifts (joined through skdprojectshifts by project name and
			// org). workhours is turned into seconds in SQL, so a break of 0.5 hours yields
			// durationSec 1800.
			String query = "select distinct c.shiftnum as shiftName, c.patterndayseq  as patternDaySeq, "
					+ " c.starttime as startTime, c.workhours*60*60 as durationSec "
					+ " from  calendarbreak c, skdproject p "
					+ " inner join skdprojectshifts s on "
					+ " p.name=s.name and p.orgid=s.orgid  where p.orgid=c.orgid and s.shiftnum = c.shiftnum and p.skdprojectid = ? ";	// get calendar data 
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			// Only the executeQuery call is timed. Reading rows and building repository rows
			// afterwards is not part of timeTaken, which is what gets logged as the query time.
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
					
            // Before the data, prints the tuple declaration as a comment block and opens the
            // calendarBreakDo set literal. The rows printed in the loop and the closing "};" below
            // complete it, so these three debug sections have to stay together.
            if (debug){
                	debugPrintln("/*");
                	debugPrintln("tuple TCalendarBreakDo {"); 
        			debugPrintln("   key string shiftName;");
        			debugPrintln("   key int patternDaySeq;");
        			debugPrintln("   key string startTime;");
        			debugPrintln("   key int durationSec;");
        			debugPrintln("};");
        			debugPrintln("{TCalendarBreakDo} calendarBreakDo = ...;");
        			debugPrintln("*/");
        			debugPrintln("calendarBreakDo = {");         
			 }
			
			while (rs.next()) {
				// Read values from database
				String shiftName = rs.getString("shiftName");
				
				// A null or empty patternDaySeq is stored as -1. Any other value is read as an
				// int, so a stored 3 stays 3.
				int patternDaySeq = 0;
				if(rs.getString("patternDaySeq")!=null && !rs.getString("patternDaySeq").equalsIgnoreCase("")) {					
					patternDaySeq = rs.getInt("patternDaySeq");
					} else {
						patternDaySeq = -1;
					}
				
				// Java Date has both date and time attributes. We need to create a suitable string for ODM.
				Date startTime = rs.getTimestamp("startTime");
				// Already seconds, because the query multiplied workhours by 3600.
				int durationSec = rs.getInt("durationSec");

				// The table handle is fetched again for each row. Each makeNewRow/addRow pair
				// appends exactly one break row.
				IloTable calendarBreakDoTable = getScenarioRepositoryTable("app.calendarBreakDo");

				IloRow row = calendarBreakDoTable.makeNewRow();
				row.setValue("shiftName", shiftName);
				row.setIntValue("patternDaySeq", patternDaySeq);
				// Breaks keep only the time of day via convertDateToTimeString, in the JVM default
				// locale. The other loaders use convertDateToString for full dates, and the debug
				// line repeats this conversion so the file matches the repository value.
				row.setValue("startTime", MXODMModelDateConverter.convertDateToTimeString(startTime,Locale.getDefault()));
				row.setIntValue("durationSec", durationSec);

				calendarBreakDoTable.addRow(row);
				
				if (debug){
					debugPrint("<");
					debugPrint("\"" + shiftName + "\",");
					debugPrint(""+patternDaySeq+",");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToTimeString(startTime,Locale.getDefault()) + "\",");
					debugPrint(""+durationSec+"");
					debugPrint(">");
					debugPrint(",");
					debugPrintln();
				}
				count++;

			}
			if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			
			// The seven log parameters are the system user's login name, the database session id
			// from ConnUtil.getSPID, the adapter label, the table label, the project id, the row
			// count, and the query time in milliseconds. They are passed under the
			// "inputdatarecordcount" message key.
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "calendar break";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			
			// Logs the elapsed query time together with the SQL text under the system user's info.
			// This call runs whether or not info logging is enabled; SKDAppService decides what to
			// emit.
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection , String.valueOf(this.projectId), timeTaken, query);
		 } finally {
				// Close failures are swallowed, so they never replace an exception thrown earlier
				// in the try block. rs is closed before stmt.
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}	 
	}
    
    /**
     * Asset Maintenance Data Load(assetMaintenanceDo table)
     */
    private void loadAssetMaintenanceData() throws Exception {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MXLogger sqlLogger = getSqlLogger();
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		try{
			// Collects the distinct asset maintenance windows (assetmntskd start/end and asset
			// number) for every asset named on a work order that is scheduled in this project. The
			// link runs from skdactivity.objectid to workorder.workorderid, and asset and site
			// must match.
			String query = "select distinct c.startdatetime as startDate, c.enddatetime as endDate,"
					+ " c.assetnum as assetName "
					+ " from skdactivity a, assetmntskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.assetnum=c.assetnum and w.siteid = c.siteid and a.skdprojectid = ? ";	// get AssetMntSKD Data
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			rs = stmt.executeQuery();
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			if (debug){
		    	debugPrintln("/*");
		    	debugPrintln("tuple TAssetMaintenanceDo {"); 
				debugPrintln("   key string startDate;");
				debugPrintln("   key string endDate;");
				debugPrintln("   key string assetName;");
				debugPrintln("};");
				debugPrintln("{TAssetMaintenanceDo} assetMaintenanceDo = ...");
				debugPrintln("*/");
				debugPrintln("assetMaintenanceDo = {");         
		 	}
			
			// One assetMaintenanceDo row per distinct window. Both timestamps become full date
			// strings through convertDateToString with the default locale.
			while (rs.next()) {
				// Java Date has both date and time attributes. We need to create a suitable string for ODM.
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String assetName = rs.getString("assetName");
				
				IloTable assetMaintenanceDOTable = getScenarioRepositoryTable("app.assetMaintenanceDo");

				IloRow row = assetMaintenanceDOTable.makeNewRow();
				row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));
				row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));
				row.setValue("assetName", assetName);

				assetMaintenanceDOTable.addRow(row);
				
				if (debug){
					debugPrint("<");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + assetName + "\"");
					debugPrint(">");
					debugPrint(",");
					debugPrintln();
				}
				count++;
			}
			if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			
			// Same seven-value record count message as the other loaders, labelled "asset
			// maintenance".
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "asset maintenance";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection , String.valueOf(this.projectId), timeTaken, query);
			
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}	 
	}
    
    /**
     * Asset Operational Data Load(assetOperationalDo table)
     */
    private void loadAssetOperationalData() throws Exception {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// Same join shape as the maintenance loader, but reads operational windows from
			// assetopskd. The rows go to app.assetOperationalDo instead.
			String query = "select distinct c.startdatetime as startDate, c.enddatetime as endDate,"
					+ " c.assetnum as assetName "
					+ " from skdactivity a, assetopskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.assetnum=c.assetnum and w.siteid = c.siteid and a.skdprojectid = ? ";	// get AssetOpSKD Data
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			if (debug){
		    	debugPrintln("/*");
		    	debugPrintln("tuple TAssetOperationalDo {"); 
				debugPrintln("   key string startDate;");
				debugPrintln("   key string endDate;");
				debugPrintln("   key string assetName;");
				debugPrintln("};");
				debugPrintln("{TAssetOperationalDo} assetOperationalDo = ...");
				debugPrintln("*/");
				debugPrintln("assetOperationalDo = {");         
		 	}
			
			// Each distinct start/end/asset triple becomes one assetOperationalDo row. Both dates
			// are converted with the default locale.
			while (rs.next()) {
				// Java Date has both date and time attributes. We need to create a suitable string for ODM.
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String assetName = rs.getString("assetName");
				
				IloTable assetOperationalDOTable = getScenarioRepositoryTable("app.assetOperationalDo");

				IloRow row = assetOperationalDOTable.makeNewRow();
				row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));
				row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));
				row.setValue("assetName", assetName);

				assetOperationalDOTable.addRow(row);
				
				if (debug){
					debugPrint("<");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + assetName + "\"");
					debugPrint(">");
					debugPrint(",");
					debugPrintln();
				}
				count++;
			}
			if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "asset operational";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection , String.valueOf(this.projectId), timeTaken, query);
			
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}	 
	}
    
    
    /**
     * Location Maintenance Data Load(locationMaintenanceDo table)
     */
private void loadLocationMaintenanceData() throws Exception {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
		
		try{
			// Location counterpart of the asset maintenance loader. Windows come from
			// locationmntskd and are matched to the work orders' location and site, not their
			// asset.
			String query = "select distinct c.startdatetime as startDate, c.enddatetime as endDate,"
					+ " c.location as locationName "
					+ " from skdactivity a, locationmntskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.location=c.location and w.siteid = c.siteid and a.skdprojectid = ? ";	// get LocationMntSKD Data
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);		
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			if (debug){
		    	debugPrintln("/*");
		    	debugPrintln("tuple TLocationMaintenanceDo {"); 
				debugPrintln("   key string startDate;");
				debugPrintln("   key string endDate;");
				debugPrintln("   key string locationName;");
				debugPrintln("};");
				debugPrintln("{TLocationMaintenanceDo} locationMaintenanceDo = ...");
				debugPrintln("*/");
				debugPrintln("locationMaintenanceDo = {");         
		 	}
			
			// Each distinct start/end/location triple becomes one locationMaintenanceDo row, with
			// dates converted as in the asset loaders.
			while (rs.next()) {

				// Java Date has both date and time attributes. We need to create a suitable string for ODM.
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String locationName = rs.getString("locationName");
				
				IloTable locationMaintenanceDoTable = getScenarioRepositoryTable("app.locationMaintenanceDo");

				IloRow row = locationMaintenanceDoTable.makeNewRow();
				row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));
				row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));
				row.setValue("locationName", locationName);

				locationMaintenanceDoTable.addRow(row);
				if (debug){
					debugPrint("<");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + locationName + "\"");
					debugPrint(">");
					debugPrint(",");
					debugPrintln();
				}
				count++;
			}
			if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "location maintenance";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query);
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}	 
	}
    
    /**
     * Location Operational Data Load(locationOperationalDo table)
     */
    private void loadLocationOperationalData() throws Exception {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// Operational windows for locations come from locationopskd, joined by work order
			// location and site for activities in this project.
			String query = "select distinct c.startdatetime as startDate, c.enddatetime as endDate,"
					+ " c.location as locationName "
					+ " from skdactivity a, locationopskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.location=c.location and w.siteid=c.siteid  and a.skdprojectid = ? ";	// get LocationOpSKD Data
			stmt = this.connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			if (debug){
		    	debugPrintln("/*");
		    	debugPrintln("tuple TLocationOperationalDo {"); 
				debugPrintln("   key string startDate;");
				debugPrintln("   key string endDate;");
				debugPrintln("   key string locationName;");
				debugPrintln("};");
				debugPrintln("{TLocationOperationalDo} locationOperationalDo = ...");
				debugPrintln("*/");
				debugPrintln("locationOperationalDo = {");         
		 	}
			
			// Each distinct start/end/location triple becomes one locationOperationalDo row.
			while (rs.next()) {

				// Java Date has both date and time attributes. We need to create a suitable string for ODM.
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String locationName = rs.getString("locationName");
				
				IloTable locationOperationalDOTable = getScenarioRepositoryTable("app.locationOperationalDo");

				IloRow row = locationOperationalDOTable.makeNewRow();
				row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));
				row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));
				row.setValue("locationName", locationName);

				locationOperationalDOTable.addRow(row);
				if (debug){
					debugPrint("<");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()) + "\",");
					debugPrint("\"" + locationName + "\"");
					debugPrint(">");
					debugPrint(",");
					debugPrintln();
				}
				count++;
			}
			if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "location operational";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query);
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}	 
	}

	 /** set parameters in ParamDo table data (paramDo table)
	 * @throws Exception
	 */
	private void loadParams() throws Exception {
		 // Defaults used only when inputParamInfo is null. For example, resolutionSec 900 is a
		 // 15-minute time grain, and iterationsLimit 10 with durationIncFactor 1.3 are the
		 // fallback iteration settings. When the bean is present, every one of these values is
		 // replaced by its getter.
		 int resolutionSec = 900;
		 int supportSkillLvls = 0;
		 int priorityDirection = 1;
		 int enablePriorities = 1;
		 int parentZeroMinDur = 1;
		 int hardConstraintAMS = 1;
		 int hardConstraintAOS = 1;
		 int hardConstraintLMS = 1;
		 int hardConstraintLOS = 1;
		 double solutionPrecision = 0.001;
		 int endDateGiven = 0;
		 int iterationsLimit = 10;
		 double durationIncFactor = 1.3;
		 int preserveStartDate = 0;
		
    	// All fourteen values are copied from the bean together. A bean that is present but holds
    	// zeros therefore yields zeros here rather than the defaults above.
    	if(inputParamInfo != null) {
    		resolutionSec = inputParamInfo.getResolutionSec();
    		supportSkillLvls = inputParamInfo.getSupportSkillLvls();
    		priorityDirection = inputParamInfo.getPriorityDirection();
    		enablePriorities = inputParamInfo.getEnablePriorities();
    		parentZeroMinDur = inputParamInfo.getParentZeroMinDur();
    		hardConstraintAMS = inputParamInfo.getHardConstraintAMS();
    		hardConstraintAOS = inputParamInfo.getHardConstraintAOS();
    		hardConstraintLMS = inputParamInfo.getHardConstraintLMS();
    		hardConstraintLOS = inputParamInfo.getHardConstraintLOS();
    		solutionPrecision = inputParamInfo.getSolutionPrecision();
    		endDateGiven = inputParamInfo.getEndDateGiven();
    		iterationsLimit = inputParamInfo.getIterationsLimit();
    		durationIncFactor = inputParamInfo.getDurationIncFactor();
    		preserveStartDate = inputParamInfo.getPreserveStartDate();
    	}
    	
		// paramDo receives exactly one row per load. The field names here use lower-case suffixes
		// (hardConstraintAms, etc.) even though the local variables and getters use
		// AMS/AOS/LMS/LOS.
		IloTable paramDOTable = getScenarioRepositoryTable("app.paramDo");
		IloRow row = paramDOTable.makeNewRow();
		row.setValue("resolutionSec", resolutionSec);
		row.setValue("supportSkillLvls", supportSkillLvls);
		row.setValue("priorityDirection", priorityDirection);
		row.setValue("enablePriorities", enablePriorities);
		row.setValue("parentZeroMinDur", parentZeroMinDur);
		row.setValue("hardConstraintAms", hardConstraintAMS);
		row.setValue("hardConstraintAos", hardConstraintAOS);
		row.setValue("hardConstraintLms", hardConstraintLMS);
		row.setValue("hardConstraintLos", hardConstraintLOS);
		row.setValue("solutionPrecision", solutionPrecision);
		row.setValue("endDateGiven", endDateGiven);
		row.setValue("iterationsLimit", iterationsLimit);
		row.setValue("durationIncFactor", durationIncFactor);
		row.setValue("preserveStartDate", preserveStartDate);

		paramDOTable.addRow(row);
		
		// One readable name: value string of all parameters, passed as the fifth log argument so a
		// single log line shows the full setting set.
		String inputParams = " resolutionSec: " + resolutionSec + ",  supportSkillLvls: " + supportSkillLvls
    			+ ", priorityDirection: " + priorityDirection + ", enablePriorities: " + enablePriorities
    			+ ", parentZeroMinDur: " + parentZeroMinDur + ", hardConstraintAms : " + hardConstraintAMS 
    			+ ", hardConstraintAos: " + hardConstraintAOS + ", hardConstraintLms: " + hardConstraintLMS
    			+ ", hardConstraintLos: " + hardConstraintLOS + ", solutionPrecision: " + solutionPrecision 
    			+ ", endDateGiven: " + endDateGiven + ", iterationsLimit: " + iterationsLimit
    			+ ", durationIncFactor: " + durationIncFactor + ", preserveStartDate: " + preserveStartDate;
    	
    	UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
    	MXLogger sqlLogger = getSqlLogger();
    	if (sqlLogger.isInfoEnabled()) {
			// This message uses the "inputparam" key with five parameters. Unlike the record count
			// messages, it has no table label, count or timing.
			Object[] params = new Object[5];
			params[0] = userInfo.getLoginUserName();
			params[1] = ConnUtil.getSPID(this.connection);
			params[2] = adapter;
			params[3] = this.projectId;
			params[4] = inputParams;
			SKDAppService.logDebugStatementForInfo(sqlLogger,"inputparam", params);
		}
		
		// Unlike the table loaders, paramDo is printed as a single tuple, not a set. It gets no
		// braces, and its values follow the declaration order below.
		if (debug) {
                	debugPrintln("/*");
                	debugPrintln("tuple TParamDo {"); 
        			debugPrintln("   key int resolutionSec;");        			
        			debugPrintln("   key int supportSkillLvls;");       			
        			debugPrintln("   key int priorityDirection;");
        			debugPrintln("   key int enablePriorities;");
        			debugPrintln("   key int parentZeroMinDur;");
        			debugPrintln("   key int hardConstraintAms;");
        			debugPrintln("   key int hardConstraintAos;");
        			debugPrintln("   key int hardConstraintLms;");
        			debugPrintln("   key int hardConstraintLos;");
        			debugPrintln("   key float solutionPrecision;");
        			debugPrintln("   key int endDateGiven;");
        			debugPrintln("   key int iterationsLimit;");
        			debugPrintln("   key float durationIncFactor;");
        			debugPrintln("   key int preserveStartDate;");
        			debugPrintln("};");
        			debugPrintln("TParamDo paramDo = ...;");
        			debugPrintln("*/");
                	debugPrintln("paramDo = ");
            	
        			debugPrint("<");
        			debugPrint(resolutionSec);
        			debugPrint(",");
        			debugPrint(supportSkillLvls);
        			debugPrint(",");
        			debugPrint(priorityDirection);
        			debugPrint(",");
        			debugPrint(enablePriorities);
        			debugPrint(",");
        			debugPrint(parentZeroMinDur);
        			debugPrint(",");
        			debugPrint(hardConstraintAMS);
        			debugPrint(",");
        			debugPrint(hardConstraintAOS);
        			debugPrint(",");
        			debugPrint(hardConstraintLMS);
        			debugPrint(",");
        			debugPrint(hardConstraintLOS);
        			debugPrint(",");
        			debugPrint(solutionPrecision);
        			debugPrint(",");
        			debugPrint(endDateGiven);
        			debugPrint(",");
        			debugPrint(iterationsLimit);
        			debugPrint(",");
        			debugPrint(durationIncFactor);
        			debugPrint(",");
        			debugPrint(preserveStartDate);
        			debugPrintln(">");
                	debugPrintln(";");  	               	
                }
		}

	
	/** Load project data (projectDo table)
	 * 
	 * @throws Exception
	 */
	private void loadProject() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// Reads the project's name and its start and end dates. The name column is not used;
			// projectDo.uName is always written as an empty string.
			String query = "select name, startdate, enddate from skdproject where skdprojectid = ? ";
			stmt = connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			if (debug){
                	debugPrintln("/*");
                	debugPrintln("tuple TProjectDo {"); 
        			debugPrintln("    key string uName;");        			
        			debugPrintln("    string startDate;");       			
        			debugPrintln("    string endDate;");
        			debugPrintln("};");
        			debugPrintln("TProjectDo projectDo = ...;");
        			debugPrintln("*/");
                	debugPrintln("projectDo = ");  	               	
			 }
			
			 // One projectDo row is written per matching skdproject row, normally exactly one.
			 while (rs.next()) {
				 Date startDate = rs.getTimestamp("startdate");
				 
				 // no project start date: use the current time rounded up to the next full hour
				 if(startDate == null) {
					 // Uses the server's current time, rounded up to a whole hour. At 10:20, mins
					 // is 20, so ceil(20/60.0) is 1 and the hour becomes 11, giving 11:00:00.000.
					 // At 10:00:45, mins is 0, so the hour stays 10 and only the seconds are
					 // cleared. Calendar.HOUR is the 12-hour field, and with the default lenient
					 // calendar a value of 12 carries into the next half day.
					 startDate = MXServer.getMXServer().getDate();
					 Calendar c = Calendar.getInstance();
					 c.setTime(startDate);
					 int mins = c.get(Calendar.MINUTE);
					 int nextHour = (int)(c.get(Calendar.HOUR)+Math.ceil(mins/60.0));
					 c.set(Calendar.HOUR,nextHour);
					 c.set(Calendar.MINUTE, 0);
					 c.set(Calendar.SECOND, 0);
					 c.set(Calendar.MILLISECOND, 0);
					 startDate = c.getTime();
				 }
				 Date endDate = rs.getTimestamp("enddate");
				 // When the user asked for a given end date (endDateGiven == 1) and supplied one,
				 // it replaces the project's stored end date. Otherwise the skdproject value is
				 // kept.
				 if(inputParamInfo.getEndDateGiven() == 1 && inputParamInfo.getVEndDate() != null) {
					 endDate = inputParamInfo.getVEndDate();
				 }
				 
				 IloTable dependencyDOTable = getScenarioRepositoryTable("app.projectDo");

				 IloRow row = dependencyDOTable.makeNewRow();
				 // The project tuple key is left empty. Only the two date strings carry data.
				 row.setValue("uName", "");
				 row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));
				 row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));

				 dependencyDOTable.addRow(row);
				 
				 if (debug){
                     	debugPrint("<");
                     	debugPrint("\"\",");
                     	debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()) + "\",");
                     	debugPrint("\"" + MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()) + "\"");
                     	debugPrint(">");
                     	debugPrintln(";");
                     	debugPrintln();
                     }
				 count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "Project";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query);
			
		 } finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
		 }
	}
	
	 /**  Get records from skdconstraint and save in the dependencyDo table
     * @throws Exception 
     */
    public void loadDependency() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// Reads every constraint of the project with its type, its from and to activity ids,
			// and its lead/lag turned into seconds in SQL. For example, 2 lead/lag hours give
			// LagSec 7200.
			String query = "select c.type as Type, c.leadlaghours*60*60 as LagSec, "
					+ "c.fromactivityid as Task1Name, c.toactivityid as Task2Name "
					+ "from skdconstraint c "
					+ "where c.skdprojectid = ? ";
			
			stmt = connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			 
            if (debug){
            	debugPrintln("/*");
            	debugPrintln("tuple TDependencyDo {"); 
    			debugPrintln("     key string type;");        			
    			debugPrintln("     key int lagSec;");       			
    			debugPrintln("     key string task1Name;");
    			debugPrintln("     key string task2Name;");
    			debugPrintln("};");
    			debugPrintln("{TDependencyDo} dependencyDo = ...;");
    			debugPrintln("*/");
    			debugPrintln("dependencyDo = {"); 
            	
            }
            
            // Each constraint becomes one dependencyDo row. task1Name and task2Name are activity
            // ids, the same values loadTask writes as task uName.
            while (rs.next()) {
            	
            	String type = rs.getString("Type");
            	int lagSeconds = rs.getInt("LagSec");
            	String fromTaskName = rs.getString("Task1Name");
            	String toTaskName = rs.getString("Task2Name");
            	
            	IloTable dependencyDOTable = getScenarioRepositoryTable("app.dependencyDo");
            	
            	IloRow row = dependencyDOTable.makeNewRow();
            	row.setValue("type", type);
            	row.setValue("lagSec", lagSeconds);
            	row.setValue("task1Name", fromTaskName);
            	row.setValue("task2Name", toTaskName);
            	
            	dependencyDOTable.addRow(row);
            	
            	if (debug){
                	debugPrint("<");
                	debugPrint("\"" + type + "\",");
                	debugPrint(""+lagSeconds+",");
                	debugPrint("\"" + fromTaskName + "\",");
                	debugPrint("\"" + toTaskName + "\"");
                	debugPrint(">");
                	debugPrint(",");
                	debugPrintln();
                }
            	count++;
        	}
            
            if (debug){
        		debugPrintln("};");
        		debugPrintln();
        		debugPrintln();
        	}
            
            UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "dependency";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query);
            
		 } finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
	}
    
    /**  Get records from skdreservation and save in the requirementDo table
     * @throws Exception 
     */
    public void loadRequirement() throws Exception{
    	// Opens one shared requirementDo set in the debug file; the craft, crew and tool
    	// sub-loaders then append to it in that order. Calling a sub-loader alone leaves its debug
    	// rows without this header and the closing brace.
    	if (debug){
			debugPrintln("/*");
			debugPrintln("tuple TRequirementDo {"); 
			debugPrintln("     key int num;");        			
			debugPrintln("     key int lvl;");       			
			debugPrintln("     key string skillName;");
			debugPrintln("     key string taskName;");
			debugPrintln("};");
			debugPrintln("{TRequirementDo} requirementDo = ...;");
			debugPrintln("*/");
			debugPrintln("requirementDo = {"); 
		}
    	
    	// load craft requirementDo data
        loadRequirementforCraft();
		
		// load crewtype requirementDo data
        loadRequirementforCrew();
    	
    	// load tooltype requirementDo data
        loadRequirementforTool();
        
        if (debug){
    		debugPrintln("};");
    		debugPrintln();
    		debugPrintln();
    	}
        
     }
     
     /**
     * Loads the requirement details for the craft
     */
    public void loadRequirementforCraft() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			// The concatenation operator depends on the database: "+" on SQL Server and "||"
			// otherwise. It is spliced into the resource id patterns below.
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			StringBuffer queryBuffer = new StringBuffer();
			// Sums planned labor quantity per activity, craft and craft skill rank for this
			// project. It pairs each wplabor row reserved through skdreservation with a craftskill
			// of the same craft, level and org. Two wplabor lines of 1 and 2 for the same craft
			// and rank on one activity give Num 3.
			queryBuffer.append(" select SUM(wp.quantity)  as Num,  c.craft as Craft, ");
			queryBuffer.append(" a.id as TaskName, cs.rank as Lvl, p.orgid as OrgId ");
			queryBuffer.append(" from wplabor wp, skdactivity a, craft c, skdproject p, skdreservation r, skdresource rs, craftskill cs ");
			queryBuffer.append(" where ");
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.craftid and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid ");
			
			// On DB2, the reservation id must contain 'CRAFT_<craft>_' anywhere. On other
			// databases, a LIKE on 'CRAFT_<craft>' followed by any text is used instead. The same
			// pattern choice is repeated for skdresource.id below and in every resource query of
			// this class.
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and  locate_in_string(r.skdresourceid,  'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and r.skdresourceid like 'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'");
				queryBuffer.append("%");
				queryBuffer.append("' ");
			}

			// Ties the reservation back to the planned labor line it was made for, so the summed
			// quantity comes only from reserved labor.
			queryBuffer.append(" and wp.wplaboruid=r.objectid ");
			queryBuffer.append(" and wp.craft = cs.craft ");
			// Treats two null skill levels as equal. A craft without skill levels therefore still
			// matches its craftskill row, which plain equality would drop.
			queryBuffer.append(" and ( wp.skilllevel = cs.skilllevel or  ( wp.skilllevel is null and cs.skilllevel is null)) ");
			queryBuffer.append(" and wp.orgid = cs.orgid ");
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and locate_in_string(rs.id, 'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and rs.id like 'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'%'");
			}
			
			queryBuffer.append("and p.skdprojectid = ? ");
			// Grouping also on p.name and p.orgid keeps them available for the select list. Rows
			// come out ordered by activity and then craft, which is the order they are added and
			// printed.
			queryBuffer.append(" group by c.craft, a.id, p.name, cs.rank, p.orgid ");
			queryBuffer.append(" order by a.id, c.craft");
			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			while (rs.next()) {
				
				int num = rs.getInt("Num");
				// The craft code gets the CF_ prefix and the project's org suffix, for example
				// "CF_PIPE_ORG1". This must match the keys written by loadShiftCapacityforCraft
				// and loadSkillforCraft.
				String craft = CRAFT + rs.getString("Craft")  + "_" + rs.getString("OrgId");				
				String taskName = rs.getString("TaskName");
				int level = rs.getInt("Lvl");
				
				IloTable requirementDOTable = getScenarioRepositoryTable("app.requirementDo");
				
				IloRow row = requirementDOTable.makeNewRow();
				row.setValue("num", num);
				row.setIntValue("lvl", level);
				row.setValue("skillName", craft);
				row.setValue("taskName", taskName);
				
				requirementDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint(""+num+",");
	            	debugPrint(""+level+",");
	            	debugPrint("\"" + craft + "\",");
	            	debugPrint("\"" + taskName + "\"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count++;
			}
			// Closes and nulls the statement resources once reading is done. The finally block
			// then skips them, and its try/catch still covers the case where an exception is
			// thrown earlier.
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "craft requirement";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		
	}
    
    /**
     * Loads the requirement details for reqType = Crew
     */
    public void loadRequirementforCrew() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
		try{
			StringBuffer queryBuffer =  new StringBuffer();
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			// Crew counterpart of the craft requirement query. It sums wplabor quantity per
			// activity and crew type for reserved labor whose crew type and org match. Crews have
			// no skill rank, so the level is fixed below.
			queryBuffer.append(" select SUM(wp.quantity)  as Num,  c.amcrewtype as CrewType, ");
			queryBuffer.append(" a.id as TaskName, p.orgid as OrgId ");
			queryBuffer.append(" from wplabor wp, skdactivity a, amcrewt c, skdproject p, skdreservation r, skdresource rs ");
			queryBuffer.append(" where ");
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.amcrewtid and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid ");
			
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and  locate_in_string(r.skdresourceid,  'AMCREWT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.amcrewtype");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and r.skdresourceid like 'AMCREWT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.amcrewtype");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'");
				queryBuffer.append("%");
				queryBuffer.append("' ");
			}

			queryBuffer.append(" and wp.wplaboruid=r.objectid ");
			queryBuffer.append(" and wp.amcrewtype = c.amcrewtype ");
			queryBuffer.append(" and wp.orgid = p.orgid ");
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and locate_in_string(rs.id, 'AMCREWT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.amcrewtype");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and rs.id like 'AMCREWT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.amcrewtype");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append(" '%' ");
			}
			
			queryBuffer.append("and p.skdprojectid = ? ");
			queryBuffer.append(" group by c.amcrewtype, a.id, p.orgid ");
			queryBuffer.append(" order by a.id, c.amcrewtype");
			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			while (rs.next()) {
				
				int num = rs.getInt("Num");
				String crewType = CREW + rs.getString("CrewType") + "_" + rs.getString("OrgId");
				String taskName = rs.getString("TaskName");
				// Crew requirements always carry level 1, matching the level written for crews in
				// the shift capacity and skill loaders.
				int level = 1;
				
				IloTable requirementDOTable = getScenarioRepositoryTable("app.requirementDo");
				
				IloRow row = requirementDOTable.makeNewRow();
				row.setValue("num", num);
				row.setIntValue("lvl", level);
				row.setValue("skillName", crewType);
				row.setValue("taskName", taskName);
				
				requirementDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint(""+num+",");
	            	debugPrint(""+level+",");
	            	debugPrint("\"" + crewType + "\",");
	            	debugPrint("\"" + taskName + "\"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count ++;
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "crew requirement";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		 
	}

    
    /**
     * Loads the requirement details for reqType = Tool
     */
    public void loadRequirementforTool() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		try{
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			
			StringBuffer queryBuffer = new StringBuffer();
			// Tool counterpart: sums planned tool quantity (wptool.itemqty) per activity and tool
			// item for tool lines reserved in this project. Matches go through the TOOLITEM_
			// resource id patterns.
			queryBuffer.append(" select SUM(wp.itemqty)  as Num,  c.itemnum as ToolItem, ");
			queryBuffer.append(" a.id as TaskName,  p.orgid as OrgId ");
			queryBuffer.append(" from wptool wp, skdactivity a, toolitem c, skdproject p, skdreservation r, skdresource rs ");
			queryBuffer.append(" where ");
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.itemid and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid ");
			
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and  locate_in_string(r.skdresourceid, 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and r.skdresourceid like 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'");
				queryBuffer.append("%");
				queryBuffer.append("' ");
			}

			// Joins the reservation to the wptool line through wpitemid. Labor reservations use
			// wplaboruid instead.
			queryBuffer.append(" and wp.wpitemid=r.objectid ");
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and locate_in_string(rs.id, 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and rs.id like 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("c.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append(" '%' ");
			}
			
			queryBuffer.append("and p.skdprojectid = ? ");
			queryBuffer.append(" group by c.itemnum, a.id, p.name,  p.orgid ");
			queryBuffer.append(" order by a.id, c.itemnum");
			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			while (rs.next()) {
				
				int num = rs.getInt("Num");
				// Tool keys take the TL_ prefix, for example "TL_LADDER_ORG1", and always level 1.
				String toolType = TOOL + rs.getString("ToolItem") + "_" + rs.getString("OrgId");
				String taskName = rs.getString("TaskName");
				int level = 1;
				
				IloTable requirementDOTable = getScenarioRepositoryTable("app.requirementDo");
				
				IloRow row = requirementDOTable.makeNewRow();
				row.setValue("num", num);
				row.setIntValue("lvl", level);
				row.setValue("skillName", toolType);
				row.setValue("taskName", taskName);
				
				requirementDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint(""+num+",");
	            	debugPrint(""+level+",");
	            	debugPrint("\"" + toolType + "\",");
	            	debugPrint("\"" + taskName + "\"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count ++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "tool requirement";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			 
		}
		finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		

	}
   
    /**  Loads the shift capacities and saves them in the shiftCapDo table
     * @throws Exception 
     */
    public void loadShiftCapacity() throws Exception{
    	// Opens the shared shiftCapDo debug set. The craft, crew and tool capacity loaders below
    	// each append rows to it, in that order.
    	if (debug){
			debugPrintln("/*");
			debugPrintln("tuple TShiftCapDo {");
			debugPrintln("    int num;");        			
			debugPrintln("    key int lvl;");       			
			debugPrintln("    key string skillName;");
			debugPrintln("    key string shiftName;");
			debugPrintln("};");
			debugPrintln("{TShiftCapDo} shiftCapDo = ...;");
			debugPrintln("*/");
			debugPrintln("shiftCapDo = {");
		}
    	
    	//Load the shift capacity details for the craft
        loadShiftCapacityforCraft();
		
		// Load the shift capacity details for the crew 
        loadShiftCapacityforCrew();
    	
    	//Load the shift capacity details for the tool 
        loadShiftCapacityforTool();
        
        if (debug){
    		debugPrintln("};");
    		debugPrintln();
    		debugPrintln();
    	}
        
     }
     
     /**
     * Loads the shift capacity details for the craft
     */
    public void loadShiftCapacityforCraft() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
		try{
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			StringBuffer queryBuffer = new StringBuffer();	
			// Returns "" when no LABOR availability query is stored for this project's name. The
			// labor filter below is then left out and all matching labor counts.
			String skdLabQuery = getLabQuery();
			
			//shift capacity for Craft
			queryBuffer.append( "select distinct pc.shiftnum as shiftnum, " );
			queryBuffer.append( "lc.craft as craft, s.rank as rank, p.orgid as OrgId, " );
			queryBuffer.append( "p.name as projectname, count(*) as num " );
			queryBuffer.append( "from personcal pc, skdprojectshifts ps, labor l, laborcraftrate lc, " );
			queryBuffer.append( " skdproject p, craftskill s, skdresource sr  " );
			queryBuffer.append( " where " );
			queryBuffer.append(" p.name = ps.name and ps.shiftnum = pc.shiftnum ");
			queryBuffer.append(" and l.laborcode = lc.laborcode and lc.defaultcraft = 1 ");
			queryBuffer.append(" and l.personid = pc.personid ");
			// Active is decided through synonymdomain. Any external LABORSTATUS value whose
			// internal value is ACTIVE passes, so custom synonyms of ACTIVE count as well.
			queryBuffer.append(" and l.status in (select value from synonymdomain where domainid='LABORSTATUS' and maxvalue='ACTIVE') ");
			queryBuffer.append(" and lc.orgid = p.orgid ");
			queryBuffer.append(" and pc.orgid = p.orgid and l.orgid = p.orgid ");
			queryBuffer.append(" and pc.calnum = p.calnum and s.craft =  lc.craft ");
			queryBuffer.append(" and (s.skilllevel = lc.skilllevel or (s.skilllevel is null and lc.skilllevel is null)) ");
			queryBuffer.append(" and s.orgid = p.orgid ");
			
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and locate_in_string(sr.id, 'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("lc.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and sr.id like 'CRAFT_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("lc.craft");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append(" '%' ");
			}
			queryBuffer.append(" and sr.skdprojectid = p.skdprojectid ");
			// Splices the stored where clauses in as a subquery on labor, so only labor codes
			// selected by at least one stored clause are counted.
			if(skdLabQuery.length() > 0) {
				queryBuffer.append( " and lc.laborcode in ( select laborcode from labor where  " );
				queryBuffer.append(skdLabQuery);
				queryBuffer.append(") ");
			}
			
			queryBuffer.append( " and p.skdprojectid = ? ");
			queryBuffer.append( " group by pc.shiftnum, lc.craft, p.name, s.rank, p.name, p.orgid");			
			
			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();	
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			// The availability percentage is read once before the loop and applied to every
			// capacity row of this loader.
			int perctAvail = inputParamInfo.getVperctavail();
			while (rs.next()) {
				
				String shift = rs.getString("shiftnum");
				String craft = CRAFT + rs.getString("craft") + "_" + rs.getString("OrgId");
				// multiplied with availability percentage to get actual number of avaiable craft
				Integer num =  rs.getInt("num");
				Integer rank = rs.getInt("rank");
				if(inputParamInfo != null) {
					// Capacity is scaled by the availability percentage and rounded up. For
					// example, 7 people at 80 percent give ceil(5.6) = 6, and 1 person at 10
					// percent still gives 1. A percentage of 0 gives 0.
					num = (int) Math.ceil((num * (perctAvail/100.0)));
				}
				IloTable shiftCapDOTable = getScenarioRepositoryTable("app.shiftCapDo");
				
				IloRow row = shiftCapDOTable.makeNewRow();
				row.setValue("skillName", craft);
				row.setValue("shiftName", shift);
				row.setValue("num", num);
				row.setIntValue("lvl", rank);
				
				shiftCapDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint(""+num+",");
	            	debugPrint(""+rank+",");
	            	debugPrint("\"" + craft + "\",");
	            	debugPrint("\"" + shift + "\"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count ++;
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "craft shift capacity";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		
	}
    
    /**
     * Loads the shift capacity details for the crew
     */
    public void loadShiftCapacityforCrew() throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		try{
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			StringBuffer queryBuffer = new StringBuffer();	 
			queryBuffer.setLength(0);	
			// Returns "" when no AMCREW availability query is stored for the project's name, which
			// leaves the crew filter out.
			String skdAMCrewQuery = getAMCrewQuery();			
			
			//shift capacity for Crew
			queryBuffer.append( "select distinct c.shiftnum as shiftnum, t.amcrewtype as crewtype, p.orgid as OrgId, " );
			queryBuffer.append( "p.name as projectname, count(*) as num " );
			queryBuffer.append( "from  skdprojectshifts ps, amcrewt t, amcrew c,  skdproject p, skdresource sr  " );
			queryBuffer.append( " where " );
			
			queryBuffer.append( " p.name = ps.name and ps.shiftnum = c.shiftnum ");
			queryBuffer.append( " and c.amcrewtype = t.amcrewtype and c.orgid = t.orgid ");
			// Only crews whose status maps to the internal value ACTIVE through synonymdomain are
			// counted, and only on the project's calendar.
			queryBuffer.append( " and c.status in (select value from synonymdomain where domainid='CREWSTATUS' and maxvalue='ACTIVE') ");
			queryBuffer.append( " and t.orgid = p.orgid and c.calnum = p.calnum ");		

			if(dbType == DBManager.DB2) {
				
				queryBuffer.append( " and locate_in_string(sr.id, 'AMCREWT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "t.amcrewtype" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "'_', 1)>0 " );
			}
			else {
				queryBuffer.append( " and sr.id like 'AMCREWT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "t.amcrewtype" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( " '%' ");
			}
			
			queryBuffer.append( " and sr.skdprojectid = p.skdprojectid " );
			
			// Limits the count to crews picked by the stored AMCREW where clauses, joined with
			// "or" by getAMCrewQuery.
			if(skdAMCrewQuery.length() > 0) {
					queryBuffer.append( " and c.amcrew in ( select amcrew from amcrew where " );
					queryBuffer.append(skdAMCrewQuery);
					queryBuffer.append(") ");
			}

			queryBuffer.append( " and p.skdprojectid = ? " );
			queryBuffer.append( " group by c.shiftnum, t.amcrewtype, p.name, p.orgid " );
				
			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();	
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			int perctAvail = inputParamInfo.getVperctavail();
			while (rs.next()) {
				
				String shift = rs.getString("shiftnum");
				String crewType = CREW + rs.getString("crewtype") + "_" + rs.getString("OrgId");
				// multiplied with availability percentage to get actual number of avaiable crew
				Integer num =  rs.getInt("num");
				// Crew capacity is always written at level 1, so it lines up with the crew
				// requirements and skills.
				Integer rank = 1;
				if(inputParamInfo != null) {
					num = (int) Math.ceil((num * (perctAvail/100.0)));
				}
				IloTable shiftCapDOTable = getScenarioRepositoryTable("app.shiftCapDo");
				
				IloRow row = shiftCapDOTable.makeNewRow();
				row.setValue("skillName", crewType);
				row.setValue("shiftName", shift);
				row.setValue("num", num);
				row.setIntValue("lvl", rank);
				
				
				shiftCapDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint(""+num+",");
	            	debugPrint(""+rank+",");
	            	debugPrint("\"" + crewType + "\",");
	            	debugPrint("\"" + shift + "\"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count ++;
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "crew shift capacity";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}		 
	}
    
    /**
     * Loads the shift capacity details for the tool
     */
    public void loadShiftCapacityforTool() throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
		// The system user info is fetched once here because it is used for two separate log
		// messages: one for the shift list query and one for the tool capacity query.
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		PreparedStatement stmt1 = null;
		ResultSet rs1 = null;
		try{
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			
			StringBuffer queryBuffer = new StringBuffer();
			// Retrieve the shift list for the given project
			
			queryBuffer.append( "select distinct ps.shiftnum as ShiftNum ");
			queryBuffer.append( " from  skdprojectshifts ps , skdproject p ");
			queryBuffer.append( " where ps.name = p.name and ps.orgid = p.orgid and p.skdprojectid = ? " );
			stmt1 = connection.prepareStatement(queryBuffer.toString());
			stmt1.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs1 = stmt1.executeQuery();			
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			ArrayList<String> projectShifts = new ArrayList<String>();
			while (rs1.next()) {
				projectShifts.add(rs1.getString("ShiftNum"));
				count++;
			}
			
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "tool shiftnum";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
						
			// count is reused. It held the number of shifts for the message above and now counts
			// the capacity rows written below.
			count = 0;
			
			String skdToolItemQuery = getToolItemQuery();
			//shift capacity for ToolItem
			queryBuffer.setLength(0);	
			
			// Second query: counts tool assets per tool item in the project's org, where the
			// asset's item number and item set match the tool item. Decommissioned assets and
			// items without a TOOLITEM_ resource in this project are left out.
			queryBuffer.append( "select t.itemnum as ToolItem, p.orgid as OrgId, " );
			queryBuffer.append( " p.name as projectname, count(*) as num " );
			queryBuffer.append( "from toolitem t, asset c,  skdproject p, skdresource sr  " );
			queryBuffer.append( " where " );
			
			queryBuffer.append( " c.itemnum = t.itemnum and c.itemsetid = t.itemsetid ");
			// Assets are excluded when their status maps to the internal value DECOMMISSIONED in
			// LOCASSETSTATUS; every other status counts.
			queryBuffer.append( " and c.status not in (select value from synonymdomain where domainid='LOCASSETSTATUS' and maxvalue='DECOMMISSIONED') ");
			queryBuffer.append( " and c.orgid = p.orgid");
			if(dbType == DBManager.DB2) {
				queryBuffer.append(" and locate_in_string(sr.id, 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("t.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("'_', 1)>0 ");
			}
			else {
				queryBuffer.append(" and sr.id like 'TOOLITEM_' ");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append("t.itemnum");
				queryBuffer.append(STRING_CONCATENATION_CHAR);
				queryBuffer.append(" '%' ");
			}
			
			queryBuffer.append( " and sr.skdprojectid = p.skdprojectid ");
			if(skdToolItemQuery.length() > 0) {
				queryBuffer.append( " and t.itemnum in ( select itemnum from toolitem where " );
				queryBuffer.append(skdToolItemQuery);
				queryBuffer.append(") ");
			}
			queryBuffer.append( " and p.skdprojectid = ? ");
			queryBuffer.append( " group by t.itemnum, p.name, p.orgid ");
					

			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1, this.projectId);
			
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();		
			endTimeSql = System.currentTimeMillis();
			timeTaken = endTimeSql - startTimeSql;
			// Scaled the same way as crafts and crews: ceil(num * perctAvail / 100.0).
			int perctAvail = inputParamInfo.getVperctavail();
			while (rs.next()) {
				
				String toolType = TOOL + rs.getString("ToolItem") + "_" + rs.getString("OrgId");
				// multiplied with availability percentage to get actual number of avaiable tools
				Integer num =  rs.getInt("num");
				Integer rank = 1;
				if(inputParamInfo != null) {
					num = (int) Math.ceil((num * (perctAvail/100.0)));
				}
					
				// Tools are not tied to a shift, so the same scaled count is written once for
				// every project shift. Three tool items and two shifts give six rows, and count is
				// 6.
				for(String shiftNum : projectShifts) {
					IloTable shiftCapDOTable = getScenarioRepositoryTable("app.shiftCapDo");
					IloRow row = shiftCapDOTable.makeNewRow();
					row.setValue("skillName", toolType);
					row.setValue("num", num);
					row.setIntValue("lvl", rank);
					row.setValue("shiftName", shiftNum);
					
					shiftCapDOTable.addRow(row);
					
					if (debug){
		            	debugPrint("<");
		            	debugPrint(""+num+",");
		            	debugPrint(""+rank+",");
		            	debugPrint("\"" + toolType + "\",");
		            	debugPrint("\"" + shiftNum + "\"");
		            	debugPrint(">");
		            	debugPrint(",");
		            	debugPrintln();
		            }
					
					count ++;
				}
			}
			// The shift list statement stays open until here. The finally block closes whatever is
			// still open if an exception occurs earlier.
			rs1.close();
			stmt1.close();
			rs1 = null;
			stmt1 = null;
            
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "tool shift capacity";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			
		}
		finally {
				try {if (rs1 != null){rs1.close();}} catch (Exception ex) {}
				try {if (stmt1 != null){stmt1.close();}} catch (Exception ex) {}
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		 
	}
    
    /**  Loads craft, crew and tool rates and saves them in the skillDo table
     * @throws Exception 
     */
    public void loadSkill() throws Exception{
    	// Opens the shared skillDo debug set. The craft, crew and tool skill loaders append rows
    	// in that order.
    	if (debug){
			debugPrintln("/*");
			debugPrintln("tuple TSkillDo {"); 
			debugPrintln("    key string uName;");        			
			debugPrintln("    int hourlyRate;");       			
			debugPrintln("    int lvl;");
			debugPrintln("};");
			debugPrintln("{TSkillDo} skillDo = ...;");
			debugPrintln("*/");
			debugPrintln("skillDo = {");
		}
    	
    	// load craft skillDo data
        loadSkillforCraft();
		
		// load crewtype skillDo data
        loadSkillforCrew();
    	
    	// load tooltype skillDo data
        loadSkillforTool();
        
        if (debug){
    		debugPrintln("};");
    		debugPrintln();
    		debugPrintln();
    	}
        
     }
     
     /**
     * Loads the skill details for the craft
     */
    public void loadSkillforCraft() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		StringBuffer queryBuffer =  new StringBuffer();	

		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
		try{	
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			
			// Averages craftrate.standardrate per craft, skill rank and org for crafts that have a
			// CRAFT_ resource in this project. The average becomes hourlyRate; rates of 40 and 50
			// for one craft and rank give 45.0.
			queryBuffer.append( "select distinct c.craft as uName, p.name as ProjectName, avg(cr.standardrate) as Rate , cs.rank as Lvl , p.orgid as OrgId " );
			queryBuffer.append( "from craft c, skdproject p, skdresource rs, craftrate cr, craftskill cs " );
			queryBuffer.append( "where " );
			queryBuffer.append( "rs.skdprojectid=p.skdprojectid and rs.objectid=c.craftid " );
			queryBuffer.append( " and cr.craft=c.craft and p.orgid=cr.orgid "); 
			queryBuffer.append( " and cr.craft = cs.craft " );
			// As in the requirement query, two null skill levels count as a match, so crafts
			// without levels still get a rate.
			queryBuffer.append( " and ( cs.skilllevel = cr.skilllevel or (cs.skilllevel is null and cr.skilllevel is null)) " );
			queryBuffer.append( " and cs.orgid = p.orgid " );
			if(dbType == DBManager.DB2) {
				queryBuffer.append( " and locate_in_string(rs.id, 'CRAFT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.craft" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "'_', 1)>0 " );
			}
			else {
				queryBuffer.append( " and rs.id like 'CRAFT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.craft" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( " '%' ");
			}
			
			queryBuffer.append("and p.skdprojectid = ? ");
			queryBuffer.append("group by p.name,c.craft, cs.rank, p.orgid");
			
				
			stmt = connection.prepareStatement(queryBuffer.toString());			
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);		
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			while (rs.next()) {
				
				String craft = CRAFT + rs.getString("uName") + "_" + rs.getString("OrgId");
				double rate = rs.getDouble("Rate");
				int lvl = rs.getInt("Lvl");
				
				IloTable skillDOTable = getScenarioRepositoryTable("app.skillDo");
				
				IloRow row = skillDOTable.makeNewRow();
				row.setValue("uName", craft);
				row.setDoubleValue("hourlyRate", rate);
				row.setIntValue("lvl", lvl);
				
				skillDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint("\"" + craft + "\",");
	            	debugPrint(""+rate+",");
	            	debugPrint(""+lvl+"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count++;
			}
			stmt.close();
			rs.close();
			stmt = null;
			rs = null;
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "craft skill";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			 
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
		
	}
    
    /**
     * Loads the skill details for the crew
     */
    public void loadSkillforCrew() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		StringBuffer queryBuffer =  new StringBuffer();	

		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		try{
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			// Crew rate is the average of amcrewt.standardrate per crew type and org for crew
			// types that have an AMCREWT_ resource in this project.
			queryBuffer.append( "select c.amcrewtype as uName, p.name as ProjectName, avg(c.standardrate) as Rate, p.orgid  as OrgId " );
			queryBuffer.append( "from  amcrewt c, skdproject p, skdresource rs  " );
			queryBuffer.append( "where " );
			queryBuffer.append( "rs.skdprojectid=p.skdprojectid and rs.objectid=c.amcrewtid " );
			queryBuffer.append( " and p.orgid = c.orgid ");
			if(dbType == DBManager.DB2) {
				queryBuffer.append( " and locate_in_string(rs.id, 'AMCREWT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.amcrewtype" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "'_', 1)>0 ");
			}
			else {
				queryBuffer.append( "and rs.id like 'AMCREWT_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.amcrewtype" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( " '%' ");
			}

			queryBuffer.append( " and p.skdprojectid = ? ");
			queryBuffer.append( " group by p.name,c.amcrewtype , p.orgid");

				
			stmt = connection.prepareStatement(queryBuffer.toString());			
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			while (rs.next()) {
				
				String craft = CREW + rs.getString("uName") + "_" + rs.getString("OrgId");
				double rate = rs.getDouble("Rate");
				int lvl = 1;
				
				IloTable skillDOTable = getScenarioRepositoryTable("app.skillDo");
				
				IloRow row = skillDOTable.makeNewRow();
				row.setValue("uName", craft);
				row.setDoubleValue("hourlyRate", rate);
				row.setIntValue("lvl", lvl);
				
				skillDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint("\"" + craft + "\",");
	            	debugPrint(""+rate+",");
	            	debugPrint(""+lvl+"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count++;
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "crew skill";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
				 
	}

    
    /**
     * Loads the skill details for the tool
     */
    public void loadSkillforTool() throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		StringBuffer queryBuffer =  new StringBuffer();	

		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		try{
			
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			String STRING_CONCATENATION_CHAR = "||";
			if(dbType == DBManager.SQLSERVER) {
				STRING_CONCATENATION_CHAR = "+";
			}
			// Tool rate is averaged from the wptool lines' rate for tool items with a TOOLITEM_
			// resource in this project. A tool item with no wptool line in the project's org
			// therefore gets no skillDo row.
			queryBuffer.append( "select c.itemnum as uName, p.name as ProjectName, avg(c.rate) as Rate, p.orgid  as OrgId " );
			queryBuffer.append( "from wptool c, toolitem t, skdproject p, skdresource rs  " );
			queryBuffer.append( "where " );
			queryBuffer.append( "rs.skdprojectid=p.skdprojectid and rs.objectid=t.itemid " );
			queryBuffer.append( " and c.itemnum = t.itemnum and c.itemsetid = t.itemsetid ");
			queryBuffer.append( " and p.orgid = c.orgid ");
			if(dbType == DBManager.DB2) {
				queryBuffer.append( " and locate_in_string(rs.id, 'TOOLITEM_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.itemnum" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "'_', 1)>0 " );
			}
			else {
				queryBuffer.append( "and rs.id like 'TOOLITEM_' " );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( "c.itemnum" );
				queryBuffer.append( STRING_CONCATENATION_CHAR );
				queryBuffer.append( " '%' ");
			}

			queryBuffer.append( " and p.skdprojectid = ? ");
			queryBuffer.append( " group by p.name,c.itemnum , p.orgid");

				
			stmt = connection.prepareStatement(queryBuffer.toString());			
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBuffer);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
			while (rs.next()) {
				
				String toolName = TOOL + rs.getString("uName") + "_" + rs.getString("OrgId");
				double rate = rs.getDouble("Rate");
				int lvl = 1;
				
				IloTable skillDOTable = getScenarioRepositoryTable("app.skillDo");
				
				IloRow row = skillDOTable.makeNewRow();
				row.setValue("uName", toolName);
				row.setDoubleValue("hourlyRate", rate);
				row.setIntValue("lvl", lvl);
				
				skillDOTable.addRow(row);
				
				if (debug){
	            	debugPrint("<");
	            	debugPrint("\"" + toolName + "\",");
	            	debugPrint(""+rate+",");
	            	debugPrint(""+lvl+"");
	            	debugPrint(">");
	            	debugPrint(",");
	            	debugPrintln();
	            }
            	count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "tool skill";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, queryBuffer.toString()); 
			
		} finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
				 
	}
    
   
    
    
    /** get records from skdactivity table and save in the taskDo table
     * @throws Exception 
     */
    public void loadTask() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		int count = 0;
		MXLogger sqlLogger = getSqlLogger();
			
		try{
			
			// Reads each project activity with its work order fields: duration in seconds
			// (computed in SQL, so 1.5 hours gives 5400), the start-no-earlier and finish-no-later
			// constraints, interruptible, priority, parent, asset, location, status, actual dates
			// and the four AMS/AOS/LMS/LOS flags. Rows are ordered by activity id.
			String query = "select a.id as TaskName, a.duration*60*60 as DurationSec, wo.sneconstraint as EarliestStartDate, "
					+ "wo.fnlconstraint as LatestEndDate, wo.interruptible as isInterruptible, a.wopriority as Priority,"
					+ " a.parentid as ParentTaskName, wo.assetnum as assetnum, wo.location as location,"
					+ " wo.status as WoStatus, wo.actstart ActualStart, wo.actfinish as ActualFinish,"
					+ " wo.aos as AOSFlag, wo.ams as AMSFlag, wo.los as LOSFlag, wo.lms as LMSFlag , wo.siteid as siteID, wo.orgid as orgID "
					+ "from skdactivity a, skdproject p, workorder wo "
					+ "   where p.skdprojectid=a.skdprojectid and a.objectid = wo.workorderid "
					+ "and p.skdprojectid = ? order by a.id ";
			
			stmt = connection.prepareStatement(query);
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
		
            if (debug){
            	debugPrintln("/*");
            	debugPrintln("tuple TTaskDo {"); 
    			debugPrintln("    key string uName;");        			
    			debugPrintln("    int durationSec;");       			
    			debugPrintln("    string earliestStartDate;");
    			debugPrintln("    string latestEndDate;");
    			debugPrintln("    int isInterruptible;");
    			debugPrintln("    int priority;");
    			debugPrintln("    string assetName;");
    			debugPrintln("    string parentTaskName;");
    			debugPrintln("    int amsFlag;");
    			debugPrintln("    int aosFlag;");
    			debugPrintln("    int lmsFlag;");
    			debugPrintln("    int losFlag;");
    			debugPrintln("    string locationName;");
    			debugPrintln("    int readOnly;");
    			debugPrintln("    string startDate;");
    			debugPrintln("    string endDate;");
    			debugPrintln("};");
    			debugPrintln("{TTaskDo} taskDo with isInterruptible in booleanValues, amsFlag in booleanValues, aosFlag in booleanValues, lmsFlag in booleanValues, losFlag in booleanValues = ...;");
    			debugPrintln("*/");
    			debugPrintln("taskDo = {");          
            }
            
            while (rs.next()) {
            	String taskName = rs.getString("TaskName");
            	int durationSec = rs.getInt("DurationSec");
            	Date earliestStartDate = rs.getTimestamp("EarliestStartDate");
            	Date latestEndDate = rs.getTimestamp("LatestEndDate");
            	// These numeric columns are read as 0/1 and turned into booleans below, where only
            	// 1 counts as true.
            	int isInterruptible = rs.getInt("isInterruptible");
            	int priority = rs.getInt("Priority");
            	String parentTaskName = rs.getString("ParentTaskName");	
            	String assetNum = rs.getString("assetnum");
            	String location = rs.getString("location");
            	String woStatus = rs.getString("WoStatus");
            	Date actualStart = rs.getTimestamp("ActualStart");
            	Date actualFinish = rs.getTimestamp("ActualFinish");
            	int aosFlag = rs.getInt("AOSFlag");
            	int amsFlag = rs.getInt("AMSFlag");
            	int losFlag = rs.getInt("LOSFlag");
            	int lmsFlag = rs.getInt("LMSFlag");
            	
            	int readOnly = 0;
                Date startDate = null;
                Date endDate = null;
                
            	String siteID = rs.getString("siteID");	
            	String orgID = rs.getString("orgID");
            	// The work order status is stored as an external synonym. It is translated to its
            	// internal WOSTATUS value for the work order's site and org, so site-specific
            	// synonyms of COMP, CAN or CLOSE are recognised.
            	Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            	String internalStatus = translate.toInternalString("WOSTATUS", woStatus, siteID, orgID);
            	                
                // completed, cancelled and closed work orders are fixed at their actual dates
                if(internalStatus.equals("COMP") || internalStatus.equals("CAN") || internalStatus.equals("CLOSE")) {                  	
                	// Finished work orders are marked read-only with fixed dates. With both actual
                	// dates set, they are used as they are. With only one set, that date is used
                	// for both start and end. With neither set, startDate stays null and empty
                	// strings are written.
                	readOnly = 1;
                	if(actualStart != null && actualFinish != null) {
                		startDate = actualStart;
                		endDate = actualFinish;
                	}else if(actualStart == null && actualFinish != null) {
                		startDate = actualFinish;
                		endDate = actualFinish;
                	}else if (actualStart != null && actualFinish == null){
                		startDate = actualStart;
                		endDate = actualStart;
                	}
                }
            	
            	IloTable taskDOTable = getScenarioRepositoryTable("app.taskDo");
            	
            	IloRow row = taskDOTable.makeNewRow();
            	row.setValue("uName", taskName);
            	row.setValue("durationSec", durationSec);
            	// Only when the scheduling window flag is 1 are the work order's earliest start
            	// and latest end passed on. Otherwise both are sent as empty strings and the
            	// locals are cleared, so the debug line matches.
            	if(inputParamInfo.getCSkdWindow() == 1) {
            		row.setValue("earliestStartDate", MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault()));
                	row.setValue("latestEndDate", MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault()));
            	} else {
            		earliestStartDate = null;
                    latestEndDate = null;
                    row.setValue("earliestStartDate", "");
                    row.setValue("latestEndDate", "");
            	}            	
            	
            	// Only a stored value of exactly 1 becomes true. Any other value, including 0 from
            	// a null column, becomes false.
            	row.setBooleanValue("isInterruptible", (isInterruptible == 1)?true:false);
            	row.setIntValue("priority", priority);            	
            	row.setValue("parentTaskName", parentTaskName);
            	row.setValue("assetName", assetNum);
            	row.setBooleanValue("amsFlag", (amsFlag == 1)?true:false);
            	row.setBooleanValue("aosFlag", (aosFlag == 1)?true:false);
            	row.setBooleanValue("lmsFlag", (lmsFlag == 1)?true:false);
            	row.setBooleanValue("losFlag", (losFlag == 1)?true:false);
            	row.setValue("locationName", location);
            	// readOnly is 1 only for the finished statuses above. Fixed start/end dates are
            	// written only when an actual date was found, and otherwise stay empty.
            	row.setValue("readOnly", readOnly);
            	if(startDate == null){
            		row.setValue("startDate", "");
                    row.setValue("endDate", "");
            	} else {
	                 row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));
	                 row.setValue("endDate", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));
            	}
            	taskDOTable.addRow(row);
            	
            	if (debug){
                	debugPrint("<");
                	debugPrint("\"" + taskName + "\",");
                	debugPrint(""+durationSec+",");
                	// Uses the possibly cleared window dates, so when the scheduling window flag
                	// is off the printed values follow the nulls set above.
                	debugPrint("\"" + MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault()) + "\",");
                	debugPrint("\"" + MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault()) + "\",");
                	debugPrint(""+isInterruptible+",");                	
                	debugPrint(""+priority+",");
                	debugPrint("\"" + assetNum + "\",");
                	debugPrint("\"" + parentTaskName + "\",");
                	debugPrint(""+amsFlag+",");
                	debugPrint(""+aosFlag+",");
                	debugPrint(""+lmsFlag+",");
                	debugPrint(""+losFlag+",");
                	debugPrint("\"" + location + "\",");
                	debugPrint(""+readOnly+",");
                	debugPrint("\"" + (startDate == null ? "" : MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault())) + "\",");
                	debugPrint("\"" + (startDate == null ? "" : MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault())) + "\"");
                	debugPrint(">");
                	debugPrint(",");
                	debugPrintln();
                }
            	count++;
        	}
            	
            if (debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}            
            
            UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "task";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query);
		}
        finally {
			try {if (rs != null){rs.close();}} catch (Exception ex) {}
			try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
		}
	}
    /**
     * Load workPeriodDo table (workPeriodDo table) 
     * @throws Exception
     */
    public void loadWorkPeriod() throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long startTimeSql =0, endTimeSql = 0;
		MXLogger sqlLogger = getSqlLogger();
		int count = 0;
		
		// The database type decides both the concatenation operator and which of the three work
		// period queries below is built.
		MXServer mxServer = MXServer.getMXServer();
		int dbType = mxServer.getDBPlatform();
		String STRING_CONCATENATION_CHAR = "||";
		if(dbType == DBManager.SQLSERVER) {
			STRING_CONCATENATION_CHAR = "+";
		}
		
		try{
			StringBuffer query = new StringBuffer();
			
			// SQL Server branch: builds one datetime from the work date in style 101 (mm/dd/yyyy)
			// and the start time in style 108 (hh:mi:ss). It keeps periods of the project's
			// calendar and shifts dated on or after the project start date, or on or after today
			// when there is no start date.
			if(dbType == DBManager.SQLSERVER) {
				//starttime and date is converted to one datetime column, results in data  having date and time
				query.append(" select distinct ");
				query.append(" cast(convert(varchar(10), wp.workdate, 101) ");
				query.append(STRING_CONCATENATION_CHAR);
				query.append(" ' ' ");
				query.append(STRING_CONCATENATION_CHAR);
				query.append(" convert(varchar(8), wp.starttime, 108) as datetime) as StartTime, ");
				query.append(" wp.workhours * 60*60 as DurationSec, wp.shiftnum  as ShiftName, ");
				query.append(" wp.patterndayseq as patternDaySeq ");
				query.append(" from workperiod wp, skdproject p, skdprojectshifts ps ");
				query.append(" where p.skdprojectid = ? and wp.calnum = p.calnum and wp.shiftnum = ps.shiftnum  ");
				query.append(" and\tps.name = p.name and wp.workdate >=  "); 
				query.append(" case ");
				query.append(" when p.startdate is not null ");
				query.append(" then cast(convert(varchar(10), p.startdate, 101) as date) ");
				query.append(" else cast(convert(varchar(10), getdate(), 101) as date) ");
				query.append(" end  ");
				query.append(" order by ShiftName, StartTime ");
				

			} else if(dbType == DBManager.ORACLE) {
				// Oracle branch: the same selection. Work date and start time are joined as text
				// and parsed back with to_date at minute precision, and trunc(sysdate) stands in
				// when the project has no start date.
				query.append("select distinct ");
				query.append(" to_date (to_char(wp.workdate, 'MM/DD/YYYY') ");
				query.append(STRING_CONCATENATION_CHAR);
				query.append(" ' ' ");
				query.append(STRING_CONCATENATION_CHAR);
				query.append(" to_char(wp.starttime, 'hh24:MI'),'MM/DD/YYYY  hh24:MI')  as StartTime, ");
				query.append(" wp.workhours * 60*60 as DurationSec, wp.shiftnum  as ShiftName, ");
				query.append(" wp.patterndayseq as patternDaySeq ");
				query.append(" from workperiod wp, skdproject p, skdprojectshifts ps ");
				query.append(" where p.skdprojectid = ? and wp.calnum = p.calnum and wp.shiftnum = ps.shiftnum  ");
				query.append(" and\tps.name = p.name and wp.workdate >=  ");
				query.append(" case ");
				query.append(" when p.startdate is not null ");
				query.append(" then to_date(to_char(p.startdate, 'MM/DD/YYYY'),'MM/DD/YYYY') ");
				query.append(" else trunc(sysdate) ");
				query.append(" end ");
				query.append(" order by ShiftName, StartTime ");
				
			} else if(dbType == DBManager.DB2) {
				// DB2 branch: timestamp(date, time) merges the two columns directly, and current
				// date stands in for a missing project start date.
				query.append( " select distinct " );
				query.append( " timestamp(date(wp.workdate), time(wp.starttime) ) as StartTime, " );
				query.append( " wp.workhours * 60*60 as DurationSec, wp.shiftnum  as ShiftName, " );
				query.append( " wp.patterndayseq as PatternDaySeq " );
				query.append( " from workperiod wp, skdproject p, skdprojectshifts ps " );
				query.append( " where p.skdprojectid = ? and wp.calnum = p.calnum and wp.shiftnum = ps.shiftnum  " );
				query.append( " and\tps.name = p.name and wp.workdate >=  " );
				query.append( " case " );
				query.append( " when p.startdate is not null " );
				query.append( " then date(p.startdate) " );
				query.append( " else current date " );
				query.append( " end  " );
				query.append( " order by ShiftName, StartTime " );
			}
			
			
            // The prepared query has exactly one placeholder, the project id, in every branch.
            stmt = connection.prepareStatement(query.toString());
			stmt.setLong(1, this.projectId);
			
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(query);
			}
			
			startTimeSql = System.currentTimeMillis(); 
			rs = stmt.executeQuery();
			endTimeSql = System.currentTimeMillis();
			long timeTaken = endTimeSql - startTimeSql;
			
            if (debug){
			debugPrintln("/*");
			debugPrintln("tuple TWorkPeriodDo {"); 
			debugPrintln("    key string startDate;");        			
			debugPrintln("    int durationSec;");
			debugPrintln("    key string shiftName;");	
			debugPrintln("    int patternDaySeq;");	
			debugPrintln("};");
			debugPrintln("{TWorkPeriodDo} workPeriodDo = ...;");
			debugPrintln("*/");
			debugPrintln("workPeriodDo = {"); 
            }
			
			// Each period becomes one workPeriodDo row with its full start timestamp, its duration
			// in seconds and its shift.
			while (rs.next()) {

                Date startTime = rs.getTimestamp("StartTime");
                int durationSec = rs.getInt("DurationSec");              
                String shiftName = rs.getString("ShiftName");
                // As in the calendar break loader, a null or empty pattern day sequence is written
                // as -1.
                int patternDaySeq = 0;
				if(rs.getString("patternDaySeq")!=null && !rs.getString("patternDaySeq").equals("")) {				
					patternDaySeq = rs.getInt("patternDaySeq");
					} else {
						patternDaySeq = -1;
					}
			
					IloTable workperiodDOTable = getScenarioRepositoryTable("app.workPeriodDo");
            	
            	IloRow row = workperiodDOTable.makeNewRow();
            	row.setValue("startDate", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));
            	row.setIntValue("durationSec", durationSec);
            	row.setValue("shiftName", shiftName);
            	row.setIntValue("patternDaySeq", patternDaySeq);
            	
            	workperiodDOTable.addRow(row);
            	
            	if (debug){
                	debugPrint("<");
                	debugPrint("\"" + MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()) + "\",");
                	debugPrint(""+durationSec+",");
                	debugPrint("\"" + shiftName + "\",");
                	debugPrint(""+patternDaySeq+"");
                	debugPrint(">");
                	debugPrint(",");
                	debugPrintln();
                }
            	count++;
        	}
            	
            	if (debug){
            		debugPrintln("};");
            		debugPrintln();
            		debugPrintln();
            	}
			
				
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            if (sqlLogger.isInfoEnabled()) {
				Object[] params = new Object[7];
				params[0] = userInfo.getLoginUserName();
				params[1] = ConnUtil.getSPID(this.connection);
				params[2] = adapter;
				params[3] = "work period";
				params[4] = this.projectId;
				params[5] = count;
				params[6] = timeTaken;
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);
			}
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, this.connection, String.valueOf(this.projectId), timeTaken, query.toString());
		}  finally {
				try {if (rs != null){rs.close();}} catch (Exception ex) {}
				try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
			}
	}
    
    /**
     * Builds an OR of every stored LABOR availability clause for this project's name, for example
     * "( ( c1 )  or ( c2 )  ) ". The stored where clause text is copied in as it is. If no rows
     * are found it returns "", and callers skip the filter when the length is 0.
     */
    private String getLabQuery() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append( " select whereclause as WhereClause ");
			queryBuffer.append(" from skdquery qry ");
			queryBuffer.append(" where ");
			queryBuffer.append(" qry.name= ? and qry.objectname='LABOR' and qry.skdobjectname='SKDAVAILABILITY'");

			stmt = this.connection.prepareStatement(queryBuffer.toString());
			stmt.setString(1, projectName);
			rs = stmt.executeQuery();
			
			
			// The outer "( " is appended before any rows are read. The buffer is emptied below
			// when the loop added nothing, so callers never get a bare "(  ) ".
			StringBuffer skdLabQuery = new StringBuffer();
			skdLabQuery.append("( ");
			int i = 0;
			while (rs.next()) {
				if(i>0) {
					skdLabQuery.append(" or ");
				}
				String labWhereClause = rs.getString("WhereClause");
				skdLabQuery.append("( ");
				skdLabQuery.append(labWhereClause);
				skdLabQuery.append(" ) ");
				i++;
			}
			skdLabQuery.append(" ) ");
			// i counts the stored clauses. Zero means no filter, so the result is reset to an
			// empty string.
			if(i==0) {
				skdLabQuery.setLength(0);
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			return skdLabQuery.toString();
			
		} finally {
			try {if (rs != null){rs.close();}} catch (Exception ex) {}
			try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
		}
	}
    
    /**
     * Same construction as getLabQuery, but for skdquery rows with objectname AMCREW. The result
     * is spliced into the crew capacity subquery on amcrew.
     */
    private String getAMCrewQuery() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {		
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append(" select whereclause as WhereClause ");
			queryBuffer.append(" from skdquery qry ");
			queryBuffer.append( " where ");
			queryBuffer.append( " qry.name= ? and qry.objectname='AMCREW' and qry.skdobjectname='SKDAVAILABILITY'");
			
			stmt = this.connection.prepareStatement(queryBuffer.toString());
			stmt.setString(1, projectName);
			rs = stmt.executeQuery();
			
			StringBuffer skdAMCrewQuery = new StringBuffer();
			skdAMCrewQuery.append("( ");
			int i =0;
			while (rs.next()) {
				if(i>0) {
					skdAMCrewQuery.append(" or ");
				}
				String amCrewWhereClause = rs.getString("WhereClause");
				
					skdAMCrewQuery.append("( ");
					skdAMCrewQuery.append(amCrewWhereClause);
					skdAMCrewQuery.append(" ) ");
				i++;
			}
			skdAMCrewQuery.append(" ) ");
			if(i==0) {
				skdAMCrewQuery.setLength(0);
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			
			return skdAMCrewQuery.toString();
			
		} finally {
			try {if (rs != null){rs.close();}} catch (Exception ex) {}
			try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
		}
	}
    
    /**
     * Same construction for TOOLITEM rows. An empty result means every non-decommissioned tool
     * asset counts toward tool capacity.
     */
    private String getToolItemQuery() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {		
			StringBuffer queryBuffer = new StringBuffer();
			queryBuffer.append(" select whereclause as WhereClause ");
			queryBuffer.append(" from skdquery qry ");
			queryBuffer.append( " where ");
			queryBuffer.append( " qry.name= ? and qry.objectname='TOOLITEM' and qry.skdobjectname='SKDAVAILABILITY'");
			
			stmt = this.connection.prepareStatement(queryBuffer.toString());
			stmt.setString(1, projectName);
			rs = stmt.executeQuery();
			
			StringBuffer skdToolItemQuery = new StringBuffer();
			skdToolItemQuery.append( "( ");
			int i = 0;
			while (rs.next()) {
				if(i>0) {
					skdToolItemQuery.append(" or ");
				}
				String toolItemWhereClause = rs.getString("WhereClause");
				
					skdToolItemQuery.append("( ");
					skdToolItemQuery.append(toolItemWhereClause);
					skdToolItemQuery.append(" ) ");
					i++;
			}
			skdToolItemQuery.append(" ) ");
			if(i==0) {
				skdToolItemQuery.setLength(0);
			}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			
			return skdToolItemQuery.toString();
			
			
		} finally {
			try {if (rs != null){rs.close();}} catch (Exception ex) {}
			try {if (stmt != null){stmt.close();}} catch (Exception ex) {}
		}
	}
 
}
