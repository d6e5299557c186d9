/*
 * Fills the scenario tables of a work-assignment optimization run with data read from the database
 * for one scheduling project, and can mirror every row into a text debug listing. load() runs a
 * fixed chain of loaders. Most of them bind projectId into one SQL query, turn each result row
 * into an IloRow of one app.BO_* table, and log a record count and the query time. The loaders
 * share instance state. projectInfo is read once and reused, and the task and resource loaders
 * collect service address codes and work order ids that loadOriginDestinationMatrix later turns
 * into IN filters, so it has to run after them. Any exception in the chain closes the debug writer
 * and reaches the caller as a single MXApplicationException.
 */
package com.ibm.tivoli.maximo.skd.optimization.workassignment;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.util.MXODMInputLoadUtil;
import com.ibm.tivoli.maximo.optimization.util.MXODMModelDateConverter;
import com.ibm.tivoli.maximo.skd.optimization.LoadODMAppInputData;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import psdi.app.common.DateUtility;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Keeps per-run state in instance fields. load() resets the two collection lists on entry, while
 * projectInfo, once read, is kept for the life of the instance. The constructor takes the
 * connection, project id and optimizer parameters from the context and process parameters it is
 * given.
 */
public class LoadWorkAssignmentInputData extends LoadODMAppInputData  {

	/**
	 * Project type that turns off the origin-destination query in loadOriginDestinationMatrix, so
	 * that table gets no rows for such projects.
	 */
	static String LABOR_ASIGNMENT="LABORMOD";
	/**
	 * Project type for which loadParams sets F_SPATIALOPT to 1; every other type, or a failed
	 * lookup, leaves the flag at 0.
	 */
	static String SPATIAL_SCHDULING = "SPATIAL";
	/**
	 * Label placed in every record-count log entry so the entries written by this loader can be
	 * told apart.
	 */
	static String adapter ="Work Assignment";

	/**
	 * PROJECTID arrives as a String and is parsed with Long.valueOf, so a null or non-numeric
	 * value throws NumberFormatException here, before any query runs.
	 */
	public LoadWorkAssignmentInputData(OptimizationModelAdapterInputDataContext inputDataContext, OptimizationInputProcessParameters inputProcessParameters) {
		this.inputDataContext =inputDataContext;
		this.inputProcessParameters = inputProcessParameters;
		this.connection = inputDataContext.getConnection();
		String projectIdStr = (String)inputProcessParameters.getInputProcessParameter("PROJECTID");
		projectId = Long.valueOf(projectIdStr);
		Object parameters = inputProcessParameters.getInputParameters();
		// The input parameters are cast to SKDInputParamInfo. When they are null, inputParamInfo
		// stays null, and loadParams, loadOriginDestinationMatrix and loadWorkPeriod then use
		// their built-in defaults.
		inputParamInfo = (SKDInputParamInfo)parameters;
	}
	/**
	 * Distinct service address codes of tasks and of resource start and end points. loadTask,
	 * loadWOTask, loadResource and loadCrewResource fill it, and loadOriginDestinationMatrix reads
	 * it.
	 */
	ArrayList<String> ServiceAddressList =null;
	/**
	 * Work order ids, as decimal strings, of tasks that have no address code but nonzero latitude
	 * and longitude. They let the matrix query match rows keyed by work order instead of by
	 * address.
	 */
	ArrayList<String> WOIDList =null;
	/**
	 * Prefix of the synthetic address "WO" plus the work order id given to such tasks. The matrix
	 * loader builds the same string from its fromworkorder and toworkorder columns, so tasks and
	 * matrix rows name the point the same way.
	 */
	String FlyWOServiceAddressPrefix="WO";
	/**
	 * Cached result of getProjectInfo: orgid, project type, start address and end address. It is
	 * null until the first loader that needs it reads it.
	 */
	String[] projectInfo =null;

	/**
	 * Runs every loader in turn. An exception in any of them ends the chain, and the loaders after
	 * it do not run.
	 */
	public void load() throws MXException {
		try {
			// New lists on every call, so addresses from an earlier run cannot widen this run's
			// matrix filter.
			ServiceAddressList = new ArrayList<String>();
			WOIDList = new ArrayList<String>();
			if(debug){
				// getDebugFile names the output file. Everything the loaders write through
				// debugPrint and debugPrintln goes through pw until it is closed at the end of the
				// chain.
				FileOutputStream fos= new FileOutputStream(getDebugFile("workassignment"));
				pw = new PrintWriter( fos);
				debugPrintln("/*......................... WorkAssignment Input Data generated for Debug purpose ......................... */");
				debugPrintln();
				debugPrintln("/*- Generated on: "+MXServer.getMXServer().getDate()+"   */"); 
				debugPrintln();
				debugPrintln("/*......................... BEGIN ......................... */");
				debugPrintln();
				debugPrintln();
			}
			// The order matters where state is shared. loadTask and loadResource, together with
			// their crew parts, must come before loadOriginDestinationMatrix, which reads the
			// lists they fill. loadParams reuses projectInfo when an earlier loader has already
			// read it.
			loadDependency();
			loadRequirement();
			loadTask();
			loadWorkPeriod();
			loadAssetMaintenanceData();
			loadAssetOperationalData();
			loadLocationMaintenanceData();
			loadLocationOperationalData();
			loadExistingAssignment();
			loadResource();
			loadCalendarBreak();
			loadModAvail();
			loadOriginDestinationMatrix();
			loadParams();
			if(debug){
				debugPrintln();
				debugPrintln();
				debugPrintln("/*......................... END ......................... */");
				debugPrintln();
				debugPrintln();
				// Flushed before closing so the last buffered lines reach the file.
				pw.flush();
				pw.close();
			}	
		}catch(Exception ex){
			// Every exception type ends up here. The writer is closed to release the file, the
			// cause is printed and logged, and the caller sees only the fixed scheduler message
			// key.
			if(pw !=null) 
				pw.close();
			ex.printStackTrace();
			// The cause goes to the SQL logger only when its error level is enabled; the stack
			// trace is printed either way.
			if(getSqlLogger().isErrorEnabled()){
				getSqlLogger().error(ex);
			}
			throw new MXApplicationException("scheduler", "failedtoloadworkassigndata");
		}
	}

	/**
	 * Load Params
	 * @throws Exception 
	 */
	private  void loadParams() throws Exception {
		//-- Minimal time bucket in seconds
		int  MINTIMEBUCKETSEC =  15 * 60 ;
		// -- Spatial optimization flag, set from the project type
		int 	F_SPATIALOPT = 0;
		//-- Include travel time to and from the start/end locations
		int  F_INCLUDESTARTENDTIME = 0 ;	
		// -- Maximal number of work orders that can be assigned...
		int F_MAXNUMWO =   0 ;
		//-- Max sum priorities..
		int 	F_MAXPRIOWO = 0 ;
		//-- Use priorities
		int 	F_SORTBYPRIOWO = 1;
		//-- Take skill level into consideration
		int 	F_MATCHSKILL = 0;
		//-- Force the optimizer to assign work orders within the scheduled window
		int  F_FORCESCHEDULEDWINDOW =  0 ;
		//-- Asset maintenance schedule as hard constraint
		int 	F_FORCEAMS = 1; 
		//-- Asset operational schedule as hard constraint
		int 	F_FORCEAOS = 1;
		//-- Location maintenance schedule as hard constraint
		int 	F_FORCELMS = 1;
		//-- Location operational schedule as hard constraint
		int 	F_FORCELOS = 1;
		//-- Priority direction
		int 	F_PRIOREVERSED = 1;
		// Builds the single row of app.BO_PARAMETERS. The literals above are defaults. When
		// inputParamInfo is present, every value except F_SPATIALOPT is replaced by the user's
		// setting, and F_SPATIALOPT comes only from the project type.
		if(inputParamInfo !=null) {
			MINTIMEBUCKETSEC = inputParamInfo.getResolutionSec();
			F_INCLUDESTARTENDTIME = inputParamInfo.getIncludeTravleTime();
			F_MAXNUMWO = inputParamInfo.getMaxAssignwo();
			F_MAXPRIOWO = inputParamInfo.getMaxSumprwo();
			F_SORTBYPRIOWO = inputParamInfo.getEnablePriorities();
			F_MATCHSKILL = inputParamInfo.getSupportSkillLvls();
			F_FORCESCHEDULEDWINDOW = inputParamInfo.getCSkdWindow();
			F_FORCEAMS = inputParamInfo.getHardConstraintAMS();
			F_FORCEAOS = inputParamInfo.getHardConstraintAOS();
			F_FORCELMS = inputParamInfo.getHardConstraintLMS();
			F_FORCELOS = inputParamInfo.getHardConstraintLOS();
			F_PRIOREVERSED = inputParamInfo.getPriorityDirection();
		}
		// The project type decides the spatial flag. Any exception during the lookup, including a
		// null type column reaching equals, is swallowed, so the flag stays 0 and the parameter
		// row is still written.
		try {
			if(projectInfo ==null){
				projectInfo = getProjectInfo();
			}
			String type = projectInfo[1];
			if(type.equals(SPATIAL_SCHDULING)) {
				F_SPATIALOPT = 1;
			}
		}catch(Exception ex) {}  // ignore exception..default values are already set..

		// One row is added per call, holding all thirteen values under the field names below.
		IloTable paramDOTable = getScenarioRepositoryTable("app.BO_PARAMETERS");

		IloRow row = paramDOTable.makeNewRow();			
		row.setIntValue("MINTIMEBUCKETSEC", MINTIMEBUCKETSEC);	
		row.setIntValue("F_SPATIALOPT", F_SPATIALOPT);	
		row.setIntValue("F_INCLUDESTARTENDTIME",F_INCLUDESTARTENDTIME);	
		row.setIntValue("F_MAXNUMWO", F_MAXNUMWO);	
		row.setIntValue("F_MAXPRIOWO",F_MAXPRIOWO);	
		row.setIntValue("F_SORTBYPRIOWO", F_SORTBYPRIOWO);	
		row.setIntValue("F_MATCHSKILL", F_MATCHSKILL);	
		row.setIntValue("F_FORCESCHEDULEDWINDOW", F_FORCESCHEDULEDWINDOW);	
		row.setIntValue("F_FORCEAMS", F_FORCEAMS);	
		row.setIntValue("F_FORCEAOS", F_FORCEAOS);	
		row.setIntValue("F_FORCELMS", F_FORCELMS);	
		row.setIntValue("F_FORCELOS", F_FORCELOS);	
		row.setIntValue("F_PRIOREVERSED",F_PRIOREVERSED);
		paramDOTable.addRow(row);
		// Writes the tuple declaration inside a comment block, then the values in angle brackets
		// in the same order as the setIntValue calls above, so a reader can pair each number with
		// its field.
		if(debug){
			debugPrintln("/*");
			debugPrintln("tuple TBoParameters {");
			debugPrintln("   int mintimebucketsec;");
			debugPrintln("   int fspatialopt;");
			debugPrintln("   int fincludetraveltime;");
			debugPrintln("   int fmaxumwo;");
			debugPrintln("   int fmaxpriowo;");
			debugPrintln("   int fsortbypriowo;");
			debugPrintln("   int fmatchskill;");
			debugPrintln("   int fforcescheduledwindow;");
			debugPrintln("   int fforceams;");
			debugPrintln("   int fforceaos;");
			debugPrintln("   int fforcelms;");
			debugPrintln("   int fforcelos;");
			debugPrintln("   int fPrioreversed;");
			debugPrintln("};");
			debugPrintln("TBoParameters boParameters = ...;");
			debugPrintln("*/");
			debugPrintln("boParameters = ");
			debugPrint("<");
			debugPrint(MINTIMEBUCKETSEC);
			debugPrint(",");
			debugPrint(F_SPATIALOPT);
			debugPrint(",");
			debugPrint(F_INCLUDESTARTENDTIME);
			debugPrint(",");
			debugPrint(F_MAXNUMWO);
			debugPrint(",");
			debugPrint(F_MAXPRIOWO);
			debugPrint(",");
			debugPrint(F_SORTBYPRIOWO);
			debugPrint(",");
			debugPrint(F_MATCHSKILL);
			debugPrint(",");
			debugPrint(F_FORCESCHEDULEDWINDOW);
			debugPrint(",");
			debugPrint(F_FORCEAMS);
			debugPrint(",");
			debugPrint(F_FORCEAOS);
			debugPrint(",");
			debugPrint(F_FORCELMS);
			debugPrint(",");
			debugPrint(F_FORCELOS);		
			debugPrint(",");
			debugPrint(F_PRIOREVERSED);
			debugPrintln(">");
			debugPrintln(";");
		}
	}

	/**
	 * Reads the project row for projectId into a four-slot array. The slots start as empty
	 * strings, so when no row exists callers get "" for the orgid, the type and both addresses.
	 * When the row exists, a null column comes back as null.
	 */
	private String[] getProjectInfo() throws Exception{
		PreparedStatement stmt= null;
		ResultSet rs =null;
		MXLogger sqlLogger = getSqlLogger();
		String[] prjectinfo ={"","","",""};
		try{
			String query = "select orgid,type,startlocation,endlocation,startlocsiteid,endlocsiteid " 
					+" from skdproject where skdprojectid = ? ";
			if(sqlLogger.isInfoEnabled())
				sqlLogger.info(query);
			stmt = connection.prepareStatement(query);
			// Only the first row is read; skdprojectid acts as a single-row key.
			stmt.setLong(1,projectId);
			rs =stmt.executeQuery();
			String startLocation =null, endLocation=null, startLocSite=null, endLocSite=null;
			if(rs.next()){
				prjectinfo[0] =rs.getString("orgid");
				prjectinfo[1] =rs.getString("type");
				startLocation = rs.getString("startlocation");
				endLocation = rs.getString("endlocation");
				startLocSite = rs.getString("startlocsiteid");
				endLocSite = rs.getString("endlocsiteid");
				// The project's start and end points are stored as locations. getStartEndSA turns
				// each location and site pair into that location's service address code.
				prjectinfo[2] = getStartEndSA(startLocation,startLocSite);
				prjectinfo[3] =  getStartEndSA(endLocation,endLocSite);
			} 
		}finally{
			// Close errors are swallowed so they cannot replace an exception already thrown from
			// the try block.
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
		return prjectinfo;
	}

	/**
	 * Maps a location and site to that location's service address code. It returns "" without
	 * querying when either argument is null or empty, and also returns "" when no location
	 * matches. A match whose code column is null returns null.
	 */
	private String getStartEndSA(String location,String siteid) throws Exception{
		PreparedStatement stmt1= null;
		ResultSet rs1 =null;
		MXLogger sqlLogger = getSqlLogger();
		String serviceaddress ="";
		try{ 
			if(location !=null && !(location.equals("")) && siteid !=null && !(siteid.equals(""))){
				// Both location and siteid are bound as parameters, and only the first matching
				// row is read.
				String query1 = "select saddresscode  from locations where location = ? " 
						+" and siteid = ? ";
				if(sqlLogger.isInfoEnabled()){
					sqlLogger.info(query1);}
				stmt1 =  connection.prepareStatement(query1);
				stmt1.setString(1,location);
				stmt1.setString(2, siteid);
				rs1 = stmt1.executeQuery();
				if(rs1.next()){
					serviceaddress = rs1.getString("saddresscode");
				}
			}
		}finally{
			try{if (rs1!=null)
				rs1.close();}catch(Exception ex) { }
			try{if (stmt1!=null)
				stmt1.close();}catch(Exception ex) { }
		}
		return serviceaddress;
	}
	/**
	 * Looks up the work zone type of a craft (a type ending in "CRAFT") or of a crew type (a type
	 * ending in "AMCREWT") within one organization. It returns "" when no row matches. The result
	 * then filters the asset and location zone lookups in getWorkZone.
	 */
	private String getZoneType(String type,String keyvalue,String orgid) throws Exception{
		PreparedStatement stmt1= null;
		ResultSet rs1 =null;
		String zonetype="";
		try{ 
			String query1 ="";
			// The suffix test picks the table. The callers in this class pass exactly "CRAFT" or
			// "AMCREWT".
			if(type.endsWith("CRAFT")) {
				query1 = "select workzonetype  from craft where craft = ? " 
						+" and orgid = ? ";
			} else if(type.endsWith("AMCREWT")) {
				query1 = "select workzonetype  from amcrewt where amcrewtype = ? " 
						+" and orgid = ?";
			}
			stmt1 =  connection.prepareStatement(query1);
			stmt1.setString(1,keyvalue);
			stmt1.setString(2, orgid);
			rs1 = stmt1.executeQuery();
			// If the key matches more than one row, the first row returned is used.
			if(rs1.next()){
				zonetype = rs1.getString("workzonetype");			
			}
		}finally{
			try{if (rs1!=null)
				rs1.close();}catch(Exception ex) { }
			try{if (stmt1!=null)
				stmt1.close();}catch(Exception ex) { }
		}
		return zonetype;
	}
	/**
	 * Finds a work zone for one key. LABOR and AMCREW keys use the row flagged defaultzone=1 in
	 * the organization and ignore zonetype and siteid. ASSET and LOCATION keys also need the site
	 * and the zone type from getZoneType. The method returns "" when nothing matches.
	 */
	private String getWorkZone(String type,String keyvalue,String zonetype, String orgid,String siteid) throws Exception{
		PreparedStatement stmt1= null;
		ResultSet rs1 =null;
		MXLogger sqlLogger = getSqlLogger();
		String workzone="";
		try{ 
			String query1 ="";
			if(type.endsWith("LABOR")) {
				query1 = "select workzone  from laborworkzone where laborcode = ? " 
						+" and orgid = ? " +" and defaultzone=1";
			} else if(type.endsWith("AMCREW")) {
				query1 = "select workzone  from amcrewworkzone where amcrew = ? " 
						+" and orgid = ? " +" and defaultzone=1";
			}
			else if(type.endsWith("ASSET")) {
				query1 = "select workzone  from assetworkzone where assetnum = ? " 
						+" and orgid = ? " +" and siteid = ? and type = ?";
			} else if(type.endsWith("LOCATION")) {
				query1 = "select workzone  from locationworkzone where location = ? " 
						+" and orgid = ? " +" and siteid = ? and type = ?";
			}

			if(sqlLogger.isInfoEnabled())
				sqlLogger.info(query1);
			stmt1 =  connection.prepareStatement(query1);
			stmt1.setString(1,keyvalue);
			stmt1.setString(2, orgid);
			// Only the asset and location queries have a third and fourth placeholder. Binding
			// them for the labor or crew queries would raise a parameter-index SQLException.
			if(type.endsWith("ASSET") || type.endsWith("LOCATION")) {
				stmt1.setString(3, siteid);
				stmt1.setString(4, zonetype);
			}
			rs1 = stmt1.executeQuery();
			// When several zones match, the row the database returns first is used.
			if(rs1.next()){
				workzone = rs1.getString("workzone");			
			}
		}finally{
			try{if (rs1!=null)
				rs1.close();}catch(Exception ex) { }
			try{if (stmt1!=null)
				stmt1.close();}catch(Exception ex) { }
		}
		return workzone;
	}
	/**
	 * Load Origin destination matrix
	 * @throws Exception
	 */
	private void loadOriginDestinationMatrix() throws Exception {

		// Loads travel times between the points used by tasks and resources. getCommSeparateString
		// turns the lists gathered earlier into comma-separated strings that go straight into IN
		// clauses, so this method depends on the task and resource loaders having run.
		String SAAddressCodes = MXODMInputLoadUtil.getCommSeparateString(ServiceAddressList);
		String WOIDs = MXODMInputLoadUtil.getCommSeparateString(WOIDList);
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// Starts as true. A LABORMOD project turns it off and keeps it off. It is also turned
			// off below when both lists are empty.
			boolean needexcutequery = true;
			if(projectInfo ==null){
				projectInfo = getProjectInfo();
			}
			String type = projectInfo[1];
			if(type.equals(LABOR_ASIGNMENT)) {
				needexcutequery = false;
			}

			// Rows with no organization are shared, so they are kept together with the rows of the
			// project's organization.
			String query  = " select fromserviceaddress,toserviceaddress,fromworkorder, toworkorder, traveltime from skdorigindestmatrix "
					+"  where (orgid is null or orgid=? ) ";

			// There are four cases. With both lists, each end of a row must match either an
			// address code or a work order id, for example from address A1 to work order 57. With
			// only addresses, or only work orders, both ends must come from that one list. With
			// neither list, no query runs.
			if((SAAddressCodes != null && !SAAddressCodes.equals("")) && (WOIDs != null && !WOIDs.equals(""))) 
				query += " and ( fromserviceaddress in ("+SAAddressCodes+") or fromworkorder in (" +WOIDs+") )"
						+" and (toserviceaddress in ("+SAAddressCodes+") or toworkorder in (" +WOIDs+") )"; 
			else if(SAAddressCodes != null && !SAAddressCodes.equals(""))
				query += "  and ( fromserviceaddress in ("+SAAddressCodes+") )"
						+" and (toserviceaddress in ("+SAAddressCodes+") )"; 
			else if(WOIDs != null && !WOIDs.equals(""))
				query += " and (  fromworkorder in (" +WOIDs+") )"
						+" and ( toworkorder in (" +WOIDs+") )"; 
			else
				needexcutequery=false;

			if(needexcutequery) {
				if(getSqlLogger().isInfoEnabled()){
					getSqlLogger().info(query);
				}
				if(projectInfo ==null){
					projectInfo = getProjectInfo();
				}
				String orgid = projectInfo[0];
				// Here the timer covers prepareStatement only, not the execution of the query.
				startTimeSql =System.currentTimeMillis();
				stmt = connection.prepareStatement(query);
				endTimeSql =System.currentTimeMillis();
				timeTaken =endTimeSql - startTimeSql;
				// The single placeholder is the orgid test in the base WHERE clause; the IN lists
				// carry no parameters.
				stmt.setString(1,orgid);
				rs = stmt.executeQuery();
			}
			// The debug block is opened even when no query runs, so the file then shows an empty
			// set.
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoOrigindestinationmatrix {");
				debugPrintln("    string serviceaddressidfrom;");
				debugPrintln("    string serviceaddressidto");
				debugPrintln("     float time;");
				debugPrintln("};");
				debugPrintln("{TBoOrigindestinationmatrix} boOrigindestinationmatrix = ...;");
				debugPrintln("*/");
				debugPrintln("boOrigindestinationmatrix = {");
			}
			if(needexcutequery) {
				// Percentage added to every travel time. It is 5 unless inputParamInfo supplies a
				// value.
				int cperctbuffer =5; // default is 5
				if(inputParamInfo !=null) {
					cperctbuffer = inputParamInfo.getCPerctBuffer();
				}
				while(rs.next()){
					String fromaddress =rs.getString("fromserviceaddress");
					String toaddress =rs.getString("toserviceaddress");
					// A row keyed by work order instead of address gets the same "WO" plus id name
					// that loadTask gave that work order's task.
					if(fromaddress ==null || fromaddress.equals(""))
						fromaddress = FlyWOServiceAddressPrefix+rs.getLong("fromworkorder");
					if(toaddress ==null || toaddress.equals(""))
						toaddress =  FlyWOServiceAddressPrefix+rs.getLong("toworkorder");	

					// Hours are turned into seconds with the buffer added: hours × (3600 + pct ×
					// 36) equals hours × 3600 × (1 + pct/100). With 0.5 h and 5 %, 0.5 × (3600 +
					// 180) gives 1890 s.
					double tt = (rs.getDouble("traveltime")*(3600 + (cperctbuffer*36)));
					// The cast drops the fraction, so 1890.9 becomes 1890.
					int time = (int) tt;
					// Any positive time under 900 s is raised to 900 s, a 15-minute minimum. For
					// example, 0.1 h at 5 % gives 378 s, which becomes 900, while 0 stays 0.
					if(time > 0 && time < 900)
						time = 900;
					// The table is fetched again for each row; every row goes into the same named
					// table.
					IloTable origindestinationmatrixDoTable = getScenarioRepositoryTable("app.BO_ORIGINDESTINATIONMATRIX");
					IloRow row = origindestinationmatrixDoTable.makeNewRow();			
					row.setValue("SERVICEADDRESSIDFROM", fromaddress);	
					row.setValue("SERVICEADDRESSIDTO", toaddress);	
					row.setDoubleValue("TIME", time);	
					origindestinationmatrixDoTable.addRow(row);	
					if(debug){
						debugPrint("<");
						debugPrint("\""+fromaddress+"\"");
						debugPrint(",");
						debugPrint("\""+toaddress+"\"");
						debugPrint(",");
						debugPrint(time+"");
						debugPrint(">");
						debugPrintln();
					}
					count++;
				}
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				// Record-count entry with the login user, the database session id from
				// ConnUtil.getSPID, the adapter label, the table label, the project, the rows
				// added and the measured milliseconds. It is built only when info logging is on.
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"OriginDestMatrix",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			// Runs even when the query was skipped. In that case it logs the query text that was
			// never executed, with a time of 0.
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/**
	 * Loads modified availability entries for labor tied to the project's craft reservations, from
	 * the project's start date (or today when it has none) onward. Crew entries are appended by
	 * loadCrewModAvail at the end.
	 */
	private  void loadModAvail() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		MXServer mxServer =MXServer.getMXServer();
		// DB platform: 1 = Oracle, 2 = SQL Server, 3 = DB2
		int dbType = mxServer.getDBPlatform();
		// SQL Server joins strings with +, while Oracle and DB2 use ||.
		final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
		try {
			String query = "";
			// On DB2 a reservation matches when locate_in_string finds "CRAFT_" + craft + "_"
			// anywhere in its resource id. The other branch uses LIKE with "CRAFT_" + craft
			// followed by %.
			if(dbType ==DBManager.DB2) {
				query= " select distinct l.laborcode as laborcode, m.starttime as starttime, m.workhours*60*60 as hours, m.workdate as workdate, s.maxvalue as reasoncode, ps.name as ProjectName "
						+" from personcal pc, skdprojectshifts ps,  labor l, skdproject p,laborcraftrate lc, modavail m, skdreservation sr,synonymdomain s "
						+" where  p.name = ps.name and ps.shiftnum = pc.shiftnum and l.laborcode = lc.laborcode and lc.defaultcraft = 1 "
						+" and m.personid= pc.personid and l.personid = pc.personid "
						+"\tand pc.calnum = p.calnum "
						+" and s.domainid='RSNCODE' and s.value=m.reasoncode  and locate_in_string(sr.skdresourceid ,"
						+" 'CRAFT_' "+STRING_CONCATENATION_CHAR+"lc.craft "+STRING_CONCATENATION_CHAR+"'_',1)>0 and sr.skdprojectid=p.skdprojectid  "
						+" and p.skdprojectid = ? ";
			} else {
				query= " select distinct l.laborcode as laborcode, m.starttime as starttime, m.workhours*60*60 as hours, m.workdate as workdate, s.maxvalue as reasoncode, ps.name as ProjectName "
						+" from personcal pc, skdprojectshifts ps,  labor l, skdproject p,laborcraftrate lc, modavail m, skdreservation sr,synonymdomain s "
						+" where  p.name = ps.name and ps.shiftnum = pc.shiftnum and l.laborcode = lc.laborcode and lc.defaultcraft = 1 "
						+" and m.personid= pc.personid and l.personid = pc.personid "
						+"\tand pc.calnum = p.calnum "
						+" and s.domainid='RSNCODE' and s.value=m.reasoncode  and sr.skdresourceid like 'CRAFT_' "
						+STRING_CONCATENATION_CHAR+"lc.craft "+STRING_CONCATENATION_CHAR+"'%' and sr.skdprojectid=p.skdprojectid  "
						+" and p.skdprojectid = ? ";			
			} 
			// Adds a lower bound on workdate: the project start date with its time removed, or
			// today when the project has no start date. A platform other than these three gets no
			// date bound.
			if(dbType ==DBManager.SQLSERVER){
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then cast(convert(varchar(10), p.startdate, 101) as date) "
						+ " else cast(convert(varchar(10), getdate(), 101) as date)"
						+ " end ) ";
			} else if(dbType ==DBManager.ORACLE)
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then to_date(to_char(p.startdate, 'MM/DD/YYYY'),'MM/DD/YYYY') "
						+ " else trunc(sysdate)"
						+ " end )";
			else if(dbType ==DBManager.DB2)
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then date(p.startdate)"
						+ " else current date"
						+ " end)";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			startTimeSql =System.currentTimeMillis();
			stmt = connection.prepareStatement(query);
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			// The one placeholder is p.skdprojectid; the date bound is written into the SQL text.
			stmt.setLong(1,projectId);
			rs = stmt.executeQuery();	
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoModavail {");
				debugPrintln("    string resourcetype;");
				debugPrintln("    string laborcode;");
				debugPrintln("    string starttime;");
				debugPrintln("    int worktimesec;");
				debugPrintln("    int isworktime;");
				debugPrintln("};");
				debugPrintln("{TBoModavail} boModavail = ...;");
				debugPrintln("*/");
				debugPrintln("boModavail = {");
			}
			while (rs.next()) {		
				String resType = "LABOR";
				String laborcode = rs.getString("laborcode");
				// workdate gives the day and starttime gives the clock time; combineDate joins
				// them into one instant.
				Date startTime = DateUtility.combineDate(rs.getDate("workdate"), rs.getTime("starttime"));
				String projectName = rs.getString("ProjectName");
				int isWorking = 0;
				// reasoncode holds the synonym's internal value. WORK, in any letter case, marks
				// working time (1), and anything else marks non-working time (0). A null value
				// throws NullPointerException and fails the whole load.
				String reasonCode =rs.getString("reasoncode");
				if(reasonCode.equalsIgnoreCase("WORK"))
					isWorking =1;
				// The query already converts to seconds (workhours × 3600), so 7.5 h gives 27000;
				// getInt drops any fraction.
				int timeDuration = rs.getInt("hours");
				IloTable modavailDoTable = getScenarioRepositoryTable("app.BO_MODAVAIL");
				IloRow row = modavailDoTable.makeNewRow();			
				row.setValue("RESOURCETYPE", resType);	
				row.setValue("LABORCODE", laborcode);	
				// Every loader formats dates with MXODMModelDateConverter and the JVM's default
				// locale, so date strings have one form across all tables.
				row.setValue("STARTTIME", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setIntValue("WORKTIMESEC", timeDuration);	
				row.setIntValue("ISWORKTIME", isWorking);
				modavailDoTable.addRow(row);	
				if(debug){
					debugPrint("<");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint(timeDuration+",");
					debugPrint(isWorking);
					debugPrint(">");
					debugPrintln();
				}
				count++;

			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"ModAvail",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
			// Crew availability is written before the closing brace, so labor and crew entries
			// form one set in the debug file.
			loadCrewModAvail();
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}


	/**
	 * Load Resources
	 * @throws Exception 
	 */
	private void loadResource() throws Exception {
		// Loads one app.BO_RESOURCE row per distinct result row of labor matched to the project
		// through its default craft, a craft reservation and a project resource id. Crew resources
		// are then appended through loadCrewResource. Each resource's start and end addresses also
		// go into ServiceAddressList.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		if(projectInfo ==null){
			projectInfo = getProjectInfo();
		}
		// The organization scopes the default work zone lookup for each labor code.
		String orgid = projectInfo[0];
		String projectStartSA = projectInfo[2];
		String projectEndSA = projectInfo[3];
		MXServer mxServer =MXServer.getMXServer();
		int dbType = mxServer.getDBPlatform();
		final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
		try {
			String query ="";
			// DB2 tests containment with locate_in_string, and the other platforms use LIKE
			// patterns. Both versions join labor, its default craft rate, the craft skill rank for
			// its skill level, the project's shifts and its reservations.
			if(dbType ==DBManager.DB2){
				query= "select distinct l.laborcode laborcode, pc.shiftnum ShiftName, lc.craft craft,ps.name as ProjectName,s.rank as lvl "
						+", l.startlocation startlocation, l.startlocsiteid startlocsiteid "
						+",l.endlocation endlocation ,l.endlocsiteid endlocsiteid "
						+" from personcal pc, skdprojectshifts ps,  laborcraftrate lc, skdproject p, craftskill s, skdreservation sr,skdresource res, labor l "
						+"  where  p.name = ps.name and ps.shiftnum = pc.shiftnum and l.orgid=p.orgid "
						+" and l.laborcode = lc.laborcode  and l.orgid=lc.orgid "
						+"and lc.defaultcraft = 1   and l.personid = pc.personid "
						+"and pc.calnum = p.calnum and s.craft =  lc.craft  and s.orgid= lc.orgid "
						+" and (( s.skilllevel is null and lc.skilllevel is null) or(  s.skilllevel = lc.skilllevel)) "
						+" and locate_in_string(sr.skdresourceid , 'CRAFT_' "+STRING_CONCATENATION_CHAR+"lc.craft "+STRING_CONCATENATION_CHAR+"'_',1)>0 "
						+" and sr.skdprojectid=p.skdprojectid "   
						+ " and res.skdprojectid = p.skdprojectid and locate_in_string(res.id , '' "+STRING_CONCATENATION_CHAR+"l.laborcode"+STRING_CONCATENATION_CHAR+"'_',1)>0 "
						+ " and p.skdprojectid = ? "
						+" order by lc.craft,s.rank ";
			} else {
				query= "select distinct l.laborcode laborcode, pc.shiftnum ShiftName, lc.craft craft,ps.name as ProjectName,s.rank as lvl "
						+", l.startlocation startlocation, l.startlocsiteid startlocsiteid "
						+",l.endlocation endlocation ,l.endlocsiteid endlocsiteid "
						+" from personcal pc, skdprojectshifts ps,  laborcraftrate lc, skdproject p, craftskill s, skdreservation sr,skdresource res, labor l "
						+"  where  p.name = ps.name and ps.shiftnum = pc.shiftnum and l.orgid=p.orgid "
						+" and l.laborcode = lc.laborcode  and l.orgid=lc.orgid "
						+"and lc.defaultcraft = 1   and l.personid = pc.personid "
						+"and pc.calnum = p.calnum and s.craft =  lc.craft  and s.orgid= lc.orgid "
						+" and (( s.skilllevel is null and lc.skilllevel is null) or(  s.skilllevel = lc.skilllevel)) "
						+" and sr.skdresourceid like 'CRAFT_' "+STRING_CONCATENATION_CHAR+"lc.craft "+STRING_CONCATENATION_CHAR+"'%' "
						+" and sr.skdprojectid=p.skdprojectid "  
						+ " and res.skdprojectid = p.skdprojectid and res.id like '' "+STRING_CONCATENATION_CHAR+"l.laborcode"+STRING_CONCATENATION_CHAR+"'_%' "
						+ " and p.skdprojectid = ? "
						+" order by lc.craft,s.rank ";
			}
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			// Here the timer covers executeQuery, unlike the matrix and availability loaders.
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoResource {");
				debugPrintln("    string resourcetype;");
				debugPrintln("    string laborcode;");
				debugPrintln("    string shiftname;");
				debugPrintln("    string craft;");
				debugPrintln("    int lvl;");
				debugPrintln("    string serviceaddressidfrom;");
				debugPrintln("    string serviceaddressidto;");
				debugPrintln("    string zoneid;");
				debugPrintln("};");
				debugPrintln("{TBoResource} boResource = ...;");
				debugPrintln("*/");
				debugPrintln("boResource = {");
			}
			while (rs.next()) {		
				String laborcode = rs.getString("laborcode");
				String shiftName = rs.getString("shiftName");
				String craft = rs.getString("craft");
				String projectName = rs.getString("ProjectName");
				String resType = "LABOR";
				// Every resource starts with the project's start and end addresses.
				String serviceAddressIdFrom = MXODMInputLoadUtil.checkNullString(projectStartSA);
				String serviceAddressIdTo =MXODMInputLoadUtil.checkNullString(projectEndSA);
				// Labor uses its default work zone in the organization; site and zone type play no
				// part for LABOR.
				String zoneId = getWorkZone("LABOR",laborcode,"",orgid,"");

				String startLocation = rs.getString("startlocation");
				String endLocation = rs.getString("endlocation");
				String startLocSite = rs.getString("startlocsiteid");
				String endLocSite =rs.getString("endlocsiteid");
				// If either project address is empty, both are replaced by the labor's own start
				// and end locations. For example, a project with a start address but no end
				// address uses the labor's start and end locations for both.
				if(projectStartSA == null || projectStartSA.equals("") || projectEndSA == null || projectEndSA.equals("")) {
					serviceAddressIdFrom =MXODMInputLoadUtil.checkNullString(getStartEndSA(startLocation,startLocSite));
					serviceAddressIdTo =MXODMInputLoadUtil.checkNullString(getStartEndSA(endLocation,endLocSite));
				}	
				// The craft skill rank is capped at 999, so a rank of 1200 is sent as 999.
				int lvl = rs.getInt("lvl");
				if(lvl >=999)
					lvl= 999;
				IloTable resourceDoTable = getScenarioRepositoryTable("app.BO_RESOURCE");
				IloRow row = resourceDoTable.makeNewRow(); 
				row.setValue("RESOURCETYPE", resType);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("SHIFTNAME", shiftName);	
				row.setValue("CRAFT", craft);	
				row.setValue("SERVICEADDRESSIDFROM", serviceAddressIdFrom);	
				row.setValue("SERVICEADDRESSIDTO", serviceAddressIdTo);	
				row.setValue("ZONEID", zoneId);	
				row.setIntValue("LVL", lvl);	
				resourceDoTable.addRow(row);
				// The start and end addresses each join ServiceAddressList, and only once. It is the list
				// that limits which matrix rows are loaded.
				if (serviceAddressIdFrom != null && !serviceAddressIdFrom.equals("") && !ServiceAddressList.contains(serviceAddressIdFrom))
					ServiceAddressList.add(serviceAddressIdFrom);
				if (serviceAddressIdTo != null && !serviceAddressIdTo.equals("") && !ServiceAddressList.contains(serviceAddressIdTo))
					ServiceAddressList.add(serviceAddressIdTo);

				if(debug){
					debugPrint("<");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+shiftName+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(lvl+",");
					debugPrint("\""+serviceAddressIdFrom+"\"");
					debugPrint(",");
					debugPrint("\""+serviceAddressIdTo+"\"");
					debugPrint(",");
					debugPrint("\""+zoneId+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;

			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"Resource",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
			// Crew rows go into the same table and the same debug set before it is closed.
			loadCrewResource();
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/** Load Existing Assignments
	 * @throws Exception 
	 */
	private  void loadExistingAssignment() throws Exception {
		// Loads the project's locked or completed labor assignments as existing assignments, then
		// appends other labor assignments and both crew variants.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// The assignment id fills both the assignment id and the requirement id. This matches
			// the requirement id loadRequirement gives the same assignment, so each existing
			// assignment points at its own requirement.
			String query="select ag.assignmentid  as reqid, ag.assignmentid  as assignmentid,"
					+"ag.laborcode as laborcode,p.name as ProjectName, ag.appointment as islocked, "
					+" ag.scheduledate as startdate, ag.finishdate as finishdate   from  "
					+" skdactivity a,  skdproject p, skdreservation r, skdresource rs, assignment ag  "
					+" where a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid  "
					+" and a.id=r.skdactivityid and r.skdprojectid=p.skdprojectid"
					+" and r.skdresourceid=rs.id "
					+" and rs.refobjname='LABOR'  and ag.assignmentid=r.objectid"
					+ " and (ag.appointment=1 or ag.status in (select value from synonymdomain where domainid='ASSTAT' and maxvalue='COMPLETE')) and p.skdprojectid = ? ";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			// An assignment is included when appointment=1 or when its status is an ASSTAT synonym
			// whose internal value is COMPLETE.
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoExistingassignment {");
				debugPrintln("    string assignmentid;");
				debugPrintln("    string startdate;");
				debugPrintln("    string enddate;");
				debugPrintln("    string requirementid;");
				debugPrintln("    string laborcode;");
				debugPrintln("    string resourcetype;");
				debugPrintln("};");
				debugPrintln("{TBoExistingassignment} boExistingassignment = ...;");
				debugPrintln("*/");
				debugPrintln("boExistingassignment = {");
			}
			while (rs.next()) {		
				String assignmentid = rs.getString("assignmentid");
				// Dates are read as timestamps so the time of day carries into the string form.
				Date startDate = rs.getTimestamp("startdate");
				Date endDate = rs.getTimestamp("finishdate");
				String laborcode = rs.getString("laborcode");
				String reqid = rs.getString("reqid");
				String resourcetype = "LABOR";
				IloTable existassignmentDoTable = getScenarioRepositoryTable("app.BO_EXISTINGASSIGNMENT");
				IloRow row = existassignmentDoTable.makeNewRow();			
				row.setValue("ASSIGNMENTID", assignmentid);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));	
				row.setValue("REQUIREMENTID", reqid);	
				row.setValue("RESOURCETYPE", resourcetype);	
				existassignmentDoTable.addRow(row);	
				if (debug) {
					debugPrint("<");

					debugPrint("\""+assignmentid+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+resourcetype+"\"");
					debugPrint(">");
					debugPrintln();	
				}
				count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"ExistAssignment",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
			// These three loaders append to app.BO_EXISTINGASSIGNMENT before the debug set closes,
			// so the debug file shows all four sources as one set.
			loadOtherExistingAssignment();
			loadExistingCrewAssignment();
			loadOtherExistingCrewAssignment(); 
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/** Load other assigned or started labor assignments that finish in the future and are not part of this project's work orders
	 * @throws Exception 
	 */
	private  void loadOtherExistingAssignment() throws Exception {
		// Adds labor assignments that occupy this project's labor elsewhere: status ASSIGNED or
		// STARTED, finishing after now, and not on any work order of this project.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			// Database clock expression for each platform; sysdate is kept for any platform other
			// than SQL Server and DB2.
			String dateStr = "sysdate";
			if(dbType ==DBManager.SQLSERVER){
				dateStr = "getdate()";
			} else if(dbType ==DBManager.DB2){
				dateStr ="current timestamp";
			}
			// Labor is tied to the project through its skdresource row, where objectid holds the
			// laborid. The NOT IN subquery drops assignments whose work order belongs to a
			// WORKORDER activity of this project.
			String query="select ag.assignmentid as reqid, ag.assignmentid as assignmentid,"
					+"ag.laborcode as laborcode,p.name as ProjectName, ag.appointment as islocked, "
					+" ag.scheduledate as startdate, ag.finishdate as finishdate   from "
					+" assignment ag,skdresource rs, labor l, skdproject p  where rs.skdprojectid=p.skdprojectid  "
					+" and  ag.laborcode = l.laborcode and l.laborid = rs.objectid  "
					+" and rs.refobjname='LABOR'  and ag.status in ( 'ASSIGNED' ,  'STARTED' ) and ag.finishdate >  "
					+ dateStr
					+" and ag.wonum not in (select wonum from workorder a, skdactivity s  where s.skdprojectid =? " 
					+ " and s.objectid = a.workorderid and objectname='WORKORDER')"
					+ " and p.skdprojectid = ? ";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			// The placeholders in text order are the subquery's project and then the outer
			// project; both get projectId.
			stmt.setLong(1,projectId);
			stmt.setLong(2,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			// No debug header is written here; the rows join the set opened by
			// loadExistingAssignment.
			while (rs.next()) {		
				String assignmentid = rs.getString("assignmentid");
				Date startDate = rs.getTimestamp("startdate");
				Date endDate = rs.getTimestamp("finishdate");
				String laborcode = rs.getString("laborcode");
				String reqid = rs.getString("reqid");
				String resourcetype = "LABOR";
				IloTable existassignmentDoTable = getScenarioRepositoryTable("app.BO_EXISTINGASSIGNMENT");
				IloRow row = existassignmentDoTable.makeNewRow();			
				row.setValue("ASSIGNMENTID", assignmentid);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));	
				row.setValue("REQUIREMENTID", reqid);	
				row.setValue("RESOURCETYPE", resourcetype);	
				existassignmentDoTable.addRow(row);	
				if (debug) {
					debugPrint("<");

					debugPrint("\""+assignmentid+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+resourcetype+"\"");
					debugPrint(">");
					debugPrintln();	
				}
				count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"OtherExistingAssignment",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}

	}
	/** Load CalendarBreak
	 * @throws Exception
	 */
	private void loadCalendarBreak() throws Exception {
		// Loads the breaks defined for the project's shifts in the project's organization.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try { 
			// durationSec is workhours × 3600, so a 0.5 h break gives 1800.
			String query = "select distinct c.shiftnum as shiftName, c.patterndayseq  as patternDaySeq, "
					+"c.breaktype as breakType, "
					+" c.starttime as startTime, c.workhours*60*60 as durationSec "
					+ " from  calendarbreak c, skdproject p "
					+ " inner join skdprojectshifts s on  p.name=s.name and p.orgid=s.orgid "
					+" where p.orgid=c.orgid and c.shiftnum=s.shiftnum and p.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;

			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoCalendarbreak {");
				debugPrintln("    string shiftname;");
				debugPrintln("    int patterndayseq;");
				debugPrintln("    string breaktype;");
				debugPrintln("    string starttime;");
				debugPrintln("    int breakdurationsec;");
				debugPrintln("};");
				debugPrintln("{TBoCalendarbreak} boCalendarbreak = ...;");
				debugPrintln("*/");
				debugPrintln("boCalendarbreak = {");
			}

			while (rs.next()) {		
				String shiftName = rs.getString("shiftName");
				String breakType = rs.getString("breakType");
				int patternDaySeq =0;					
				// A null or empty pattern day sequence becomes -1; otherwise the stored number is
				// used.
				if(rs.getString("patternDaySeq") !=null &&  !rs.getString("patternDaySeq").equalsIgnoreCase(""))
					patternDaySeq = rs.getInt("patternDaySeq");
				else
					patternDaySeq =-1;
				// Only the time of day is read, and it is written as a time string without a date.
				Date startTime = rs.getTime("startTime");
				int durationSec = rs.getInt("durationSec");
				IloTable calendarBreakDoTable = getScenarioRepositoryTable("app.BO_CALENDARBREAK");
				IloRow row = calendarBreakDoTable.makeNewRow();			
				row.setValue("SHIFTNAME", shiftName);	
				row.setIntValue("PATTERNDAYSEQ", patternDaySeq);	
				row.setValue("BREAKTYPE", breakType);	
				row.setValue("STARTTIME", MXODMModelDateConverter.convertDateToTimeString(startTime,Locale.getDefault()));	
				row.setIntValue("BREAKDURATIONSEC", durationSec);	
				calendarBreakDoTable.addRow(row);	

				if (debug) {
					debugPrint("<");
					debugPrint("\""+shiftName+"\"");
					debugPrint(",");
					debugPrint(patternDaySeq+",");
					debugPrint("\""+breakType+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToTimeString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint(durationSec);
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CalendarBreak",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/** Load Asset Maintenance Data
	 * @throws Exception
	 */
	private void loadAssetMaintenanceData() throws Exception {
		// Loads maintenance windows of the assets on this project's WORKORDER activities; asset
		// and site must both match.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;

		try {
			// DISTINCT keeps one copy of a window when several work orders of the project share
			// the same asset.
			String query="select distinct c.startdatetime as startDate, c.enddatetime as endDate, c.assetnum as assetName "
					+ " from skdactivity a, assetmntskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.assetnum=c.assetnum and w.siteid = c.siteid "
					+ " and a.objectname='WORKORDER' and a.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;

			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoAssetmaintenance {");
				debugPrintln("    string ASSETNAME;");
				debugPrintln("    string STARTDATE;");
				debugPrintln("    string ENDDATE;");
				debugPrintln("};");
				debugPrintln("{TBoAssetmaintenance} boAssetmaintenance = ...");
				debugPrintln("*/");
				debugPrintln("boAssetmaintenance = {");
			}

			// Each window is sent as start and end strings plus the asset number, with no clipping
			// to the project period.
			while (rs.next()) {		
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String assetName = rs.getString("assetName");
				IloTable assetMaintenanceDOTable = getScenarioRepositoryTable("app.BO_ASSETMAINTENANCE");
				IloRow row = assetMaintenanceDOTable.makeNewRow();			
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));	
				row.setValue("ASSETNAME", assetName);	
				assetMaintenanceDOTable.addRow(row);
				if (debug) {
					debugPrint("<");
					debugPrint("\""+assetName+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault())+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"AssetMaintenance",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	/** Load Asset Operation Data
	 * @throws Exception
	 */
	private void loadAssetOperationalData() throws Exception {
		// Loads operational windows of the assets on the project's work orders into
		// app.BO_ASSETOPERATIONAL, matched on asset and site.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// DISTINCT merges the copies of a window that arise when several work orders share an
			// asset.
			String query="select distinct c.startdatetime as startDate, c.enddatetime as endDate, c.assetnum as assetName "
					+ " from skdactivity a, assetopskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.assetnum=c.assetnum and w.siteid = c.siteid "
					+ " and a.objectname='WORKORDER' and a.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;

			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoAssetoperational {");
				debugPrintln("    string assetname;");
				debugPrintln("    string startdate;");
				debugPrintln("    string enddate;");
				debugPrintln("};");
				debugPrintln("{TBoAssetoperational} boAssetoperational = ...");
				debugPrintln("*/");
				debugPrintln("boAssetoperational = {");
			}
			while (rs.next()) {		
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String assetName = rs.getString("assetName");
				IloTable assetOperationalDOTable = getScenarioRepositoryTable("app.BO_ASSETOPERATIONAL");
				IloRow row = assetOperationalDOTable.makeNewRow();			
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));	
				row.setValue("ASSETNAME", assetName);	
				assetOperationalDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+assetName+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault())+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"AssetOperation",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/** Load Location Maintenance Data
	 * @throws Exception
	 */
	private  void loadLocationMaintenanceData() throws Exception {
		// Loads maintenance windows of the locations on the project's work orders, matched on
		// location and site.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// The activity must point at a WORKORDER, so tasks that come from ASSIGNMENT
			// activities add no locations here.
			String query="select distinct c.startdatetime as startDate, c.enddatetime as endDate, c.location as locationName "
					+ " from skdactivity a, locationmntskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.location=c.location and w.siteid = c.siteid "
					+ " and a.objectname='WORKORDER' and a.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;

			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoLocationmaintenance {");
				debugPrintln("    string locationname;");
				debugPrintln("    string startdate;");
				debugPrintln("    string enddate;");
				debugPrintln("};");
				debugPrintln("{TBoLocationmaintenance} boLocationmaintenance = ...");
				debugPrintln("*/");
				debugPrintln("boLocationmaintenance = {");
			}

			while (rs.next()) {		
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String locationName = rs.getString("locationName");
				IloTable locationMaintenanceDoTable = getScenarioRepositoryTable("app.BO_LOCATIONMAINTENANCE");
				IloRow row = locationMaintenanceDoTable.makeNewRow();			
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));	
				row.setValue("LOCATIONNAME", locationName);	
				locationMaintenanceDoTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+locationName+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault())+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}	
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"LocationMaintenance",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	/** Load Location Operational Data
	 * @throws Exception
	 */
	private void loadLocationOperationalData() throws Exception {
		// Loads operational windows of the project's work-order locations into
		// app.BO_LOCATIONOPERATIONAL.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// DISTINCT merges windows that several work orders of the project would otherwise
			// repeat.
			String query="select distinct c.startdatetime as startDate, c.enddatetime as endDate, c.location as locationName "
					+ " from skdactivity a, locationopskd c, workorder w "
					+ " where a.objectid=w.workorderid and w.location=c.location and w.siteid=c.siteid "
					+ " and a.objectname='WORKORDER' and a.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;

			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoLocationoperational {");
				debugPrintln("   string locationname;");
				debugPrintln("   string startdate;");
				debugPrintln("   string enddate;");
				debugPrintln("};");
				debugPrintln("{TBoLocationoperational} boLocationoperational = ...");
				debugPrintln("*/");
				debugPrintln("boLocationoperational = {");
			}
			while (rs.next()) {		
				Date startTime = rs.getTimestamp("startDate");
				Date endTime = rs.getTimestamp("endDate");
				String locationName =rs.getString("locationName");
				IloTable locationOperationalDOTable = getScenarioRepositoryTable("app.BO_LOCATIONOPERATIONAL");
				IloRow row = locationOperationalDOTable.makeNewRow();			
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault()));	
				row.setValue("LOCATIONNAME", locationName);	
				locationOperationalDOTable.addRow(row);	

				if (debug) {
					debugPrint("<");
					debugPrint("\""+locationName+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endTime,Locale.getDefault())+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"LocationOperation",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	/** Load Work Period Data
	 * @throws Exception 
	 */
	public void loadWorkPeriod() throws Exception {
		// Loads the project's shift work periods from the project start date (or today) onward. A
		// period that has already begun is trimmed to start at now plus the assignment buffer, or
		// dropped when too little of it remains.
		PreparedStatement stmt =null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		MXServer mxServer =MXServer.getMXServer();
		int dbType = mxServer.getDBPlatform();
		final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";

		try{
			StringBuffer query = new StringBuffer();
			query.append(" select distinct ");
			query.append(" wp.workdate as workdate,");
			query.append(" wp.starttime as StartTime, ");
			query.append(" wp.workhours * 60*60 as DurationSec, wp.shiftnum  as ShiftName, ");
			query.append(" wp.patterndayseq as patternDaySeq ");
			query.append(" from workperiod wp, skdproject p, skdprojectshifts ps ");
			query.append(" where p.skdprojectid = ? and wp.calnum = p.calnum and wp.shiftnum = ps.shiftnum  ");
			// The date bound compares workdate with the project's start date stripped of its time,
			// or with today's date when none is set.
			query.append(" and\tps.name = p.name and wp.workdate >=  ");	
			query.append(" case ");	
			query.append(" when p.startdate is not null ");				
			if(dbType ==DBManager.SQLSERVER){
				query.append(" then cast(convert(varchar(10), p.startdate, 101) as date) ");	
				query.append(" else cast(convert(varchar(10), getdate(), 101) as date) ");	
			} else if(dbType ==DBManager.ORACLE) {
				query.append(" then to_date(to_char(p.startdate, 'MM/DD/YYYY'),'MM/DD/YYYY') ");
				query.append(" else trunc(sysdate) ");
			} else if(dbType ==DBManager.DB2) {
				query.append(" then date(p.startdate) ");
				query.append(" else current date ");
			}
			query.append(" end  ");			

			// Rows come out grouped by shift, in start-time order.
			query.append(" order by ShiftName, StartTime ");

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query.toString());
			}
			stmt = connection.prepareStatement(query.toString());
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs  = stmt.executeQuery();
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoWorkperiod {");
				debugPrintln("     string starttime;");
				debugPrintln("     int durationsec;");
				debugPrintln("     string shiftname;");
				debugPrintln("     int patterndayseq;");
				debugPrintln("};");
				debugPrintln("{TBoWorkperiod} boWorkperiod = ...;");
				debugPrintln("*/");
				debugPrintln("boWorkperiod = {");
			}
			// Now is taken once, so every period in the loop is compared with the same instant.
			Date currentTime = new Date();	 
			// Minutes kept free after now. It is 30 unless inputParamInfo supplies a value.
			int cassigntimebuffer = 30; // default is 30 min
			if(inputParamInfo !=null) {
				cassigntimebuffer = inputParamInfo.getCAssigntimeBuffer();
			}
			while(rs.next()){		
				// The day from workdate and the clock time from StartTime form the period's start.
				Date startTime = DateUtility.combineDate(rs.getDate("workdate"), rs.getTime("StartTime"));
				int durationSec = rs.getInt("DurationSec");
				String shiftName = rs.getString("ShiftName");
				int patternDaySeq =0;					
				// A null or empty pattern day sequence becomes -1.
				if(rs.getString("patternDaySeq") !=null &&  !(rs.getString("patternDaySeq").equals("")))
					patternDaySeq = rs.getInt("patternDaySeq");
				else
					patternDaySeq =-1;

				boolean insert = true;
				// a period that already started is cut to begin after now plus the buffer
				if(startTime.before(currentTime)) {
					// Elapsed seconds plus the buffer decide the case. Example: a period starting
					// 08:00 of 28800 s, now 09:00, buffer 30 min gives 3600 + 1800 = 5400 < 28800,
					// so the period starts 09:30 with 23400 s left. At 15:40 the sum is 27600 +
					// 1800 = 29400 ≥ 28800, so the period is dropped. An exact fit is dropped too.
					int timeDiff = getDatesDiff(startTime,currentTime);
					if((timeDiff + cassigntimebuffer * 60) >= durationSec) {
						insert =false;
					}else {
						// The new start is now plus the buffer in minutes.
						Calendar buffeddatetime = Calendar.getInstance();					
						buffeddatetime.setTime(currentTime);
						buffeddatetime.add(Calendar.MINUTE,cassigntimebuffer);
						// The duration shrinks by exactly the time cut from the front, so the
						// period still ends where it did: 08:00 + 28800 s and 09:30 + 23400 s both
						// reach 16:00.
						durationSec = durationSec -  getDatesDiff(startTime,currentTime) - cassigntimebuffer * 60;
						startTime = buffeddatetime.getTime();
					}
				}
				// Dropped periods add no row and are not counted in the logged record count.
				if(insert) {
					IloTable workperiodDOTable = getScenarioRepositoryTable("app.BO_WORKPERIOD");
					IloRow row = workperiodDOTable.makeNewRow();			
					row.setValue("STARTTIME", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
					row.setIntValue("DURATIONSEC", durationSec);	
					row.setValue("SHIFTNAME", shiftName);	
					row.setIntValue("PATTERNDAYSEQ", patternDaySeq);	
					workperiodDOTable.addRow(row);	
					if (debug) {
						debugPrint("<");
						debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
						debugPrint(",");
						debugPrint(durationSec+",");
						debugPrint("\""+shiftName+"\""+",");
						debugPrint(patternDaySeq);
						debugPrint(">");
						debugPrintln();
					}
					count++;
				}
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"WorkPeriod",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query.toString());
		} finally{
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/**
	 * Returns the difference between 2 dates in seconds
	 * @param dtDate1
	 * @param dtDate2
	 * @return the diff in seconds
	 * @throws MXException
	 * @throws RemoteException
	 */
	private int getDatesDiff(Date dtDate1,Date dtDate2) throws MXException,RemoteException {
		// Returns date2 minus date1 in whole seconds; the result is negative when date2 is
		// earlier.
		int diffseconds =0;
		// The division is done on longs, so the milliseconds are truncated toward zero before the
		// double is made: 90999 ms gives 90 s and −1500 ms gives −1 s.
		double diff = (dtDate2.getTime()-dtDate1.getTime())/1000;
		// intValue on a Double saturates, so differences beyond about 68 years come back as
		// Integer.MAX_VALUE or MIN_VALUE.
		diffseconds = (new Double(diff)).intValue();
		return diffseconds;
	}
	/**
	 * Load Task Data
	 * @throws Exception 
	 */
	private void loadTask() throws Exception {
		// Loads tasks whose activity is an ASSIGNMENT: one row per result row with the work
		// order's dates, flags, address and work zone. loadWOTask then appends tasks whose
		// activity is a WORKORDER. Both feed ServiceAddressList and WOIDList for the matrix.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try{

			// The organization scopes the zone type lookups below.
			if(projectInfo ==null){
				projectInfo = getProjectInfo();
			}
			String orgid = projectInfo[0];

			// The task name is the activity id, and the duration is the activity's hours × 3600 (2
			// h gives 7200 s). Priority, constraint dates, flags, asset and location come from the
			// work order, and the assignment supplies the craft or crew type used for the zone.
			String query = "select a.id as TaskName,"
					+" a.duration*60*60 as DurationSec, wo.sneconstraint as EarliestStartDate,"
					+"  wo.fnlconstraint as LatestEndDate, wo.interruptible as isInterruptible,"
					+" ag.craft as craft, ag.amcrewtype as amcrewtype,"
					+"  wo.wopriority as Priority, a.parentid as ParentTaskName, wo.assetnum as assetnum," 
					+" wo.location as location, wo.siteid as siteid," +
					"  wo.schedstart as schedstart, wo.schedfinish as schedfinish," +
					" wo.aos as aos, wo.ams as ams, wo.los as los, wo.lms as lms," 
					+" woa.saddresscode as sacode ,woa.latitudey as lat ,woa.longitudex as longit,wo.workorderid woid "
					+" from skdactivity a, skdproject p, woserviceaddress woa, assignment ag RIGHT OUTER JOIN"
					+" workorder wo on wo.wonum =ag.wonum and wo.siteid=ag.siteid "
					+" where p.skdprojectid=a.skdprojectid " 
					+ "  and wo.wonum=woa.wonum and wo.siteid=woa.siteid "
					+" and  (a.objectid = ag.assignmentid and  a.objectname='ASSIGNMENT') "
					+ " and p.skdprojectid = ? "
					+ " order by a.id ";			
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}

			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoTask {");
				debugPrintln("     string taskname;");
				debugPrintln("    int durationsec;");
				debugPrintln("    string earlieststartdate;");
				debugPrintln("    string latestenddate;");
				debugPrintln("    int isinterruptible;");
				debugPrintln("    int priority;");
				debugPrintln("    string parenttaskname;");
				debugPrintln("    string assetname;");
				debugPrintln("    int amsflag;");
				debugPrintln("    int aosflag;");
				debugPrintln("    string locationname;");
				debugPrintln("    int lmsflag;");
				debugPrintln("    int losflag;");
				debugPrintln("    string scheduledstartdate;");
				debugPrintln("    string scheduledenddate;");
				debugPrintln("    string serviceaddressid;");
				debugPrintln("    string zoneid;");
				debugPrintln("};");
				debugPrintln("{TBoTask} boTask with isInterruptible in booleanValues, amsFlag in booleanValues, aosFlag in booleanValues, lmsFlag in booleanValues, losFlag in booleanValues = ...;");
				debugPrintln("*/");
				debugPrintln("boTask = {");
			}
			while( rs.next()){		
				String taskName = rs.getString("TaskName");			
				int durationSec = rs.getInt("DurationSec");
				Date earliestStartDate = rs.getTimestamp("EarliestStartDate");
				Date latestEndDate = rs.getTimestamp("LatestEndDate");
				int isInterruptible = rs.getInt("isInterruptible");
				int priority = rs.getInt("Priority");
				String parentTaskName =MXODMInputLoadUtil.checkNullString(rs.getString("ParentTaskName"));
				String assetNum =MXODMInputLoadUtil.checkNullString(rs.getString("assetnum"));
				String location =MXODMInputLoadUtil.checkNullString(rs.getString("location"));
				String siteid =rs.getString("siteid");
				Date schedstart = rs.getTimestamp("schedstart");
				Date schedfinish = rs.getTimestamp("schedfinish");
				int aosflag = rs.getInt("aos"); 
				int amsflag = rs.getInt("ams");
				int losflag =rs.getInt("los");
				int lmsflag = rs.getInt("lms");
				String addresscode =MXODMInputLoadUtil.checkNullString(rs.getString("sacode"));
				// getFloat returns 0 for a NULL column, so absent coordinates count as zero in the
				// test below.
				float lat = rs.getFloat("lat");
				float longit = rs.getFloat("longit");
				long woid = rs.getLong("woid");

				// There are three address cases. A code that is present is used and recorded once.
				// No code but both coordinates nonzero gives the synthetic "WO" plus id and
				// records the id. Otherwise the task keeps its empty address. Example: work order
				// 1234 with no code and nonzero coordinates goes into WOIDList as "1234" and gets
				// the address "WO1234".
				if(!(addresscode ==null || addresscode.equals("")))	{
					if(!ServiceAddressList.contains(addresscode))
						ServiceAddressList.add(addresscode);
				}
				else if((addresscode==null || addresscode.equalsIgnoreCase("")) && lat !=0 && longit !=0)	{
					addresscode = ""+woid;
					if(!(addresscode ==null || addresscode.equals("")) && !WOIDList.contains(addresscode)) {		
						WOIDList.add(addresscode);
					}
					// The list holds the bare id, while the task row holds the prefixed form that
					// the matrix loader also produces.
					addresscode = FlyWOServiceAddressPrefix+woid;
				}

				String zoneid ="";
				String craft = rs.getString("craft");
				String crewtype = rs.getString("amcrewtype");
				String zonetype ="";
				// Craft takes precedence over crew type; with neither, zonetype stays "".
				if(!(craft==null || craft.equals(""))) {
					zonetype = getZoneType("CRAFT", craft,orgid);
				} else if(!(crewtype==null || crewtype.equals(""))) {
					zonetype = getZoneType("AMCREWT", crewtype,orgid);
				}
				// The asset zone is tried first. The location zone is tried only when the asset
				// gives none or there is no asset.
				if(!(assetNum ==null || assetNum.equals(""))) {
					zoneid = getWorkZone("ASSET", assetNum,zonetype,orgid,siteid);
				}
				if((zoneid ==null || zoneid.equals("")) && !(location ==null || location.equals(""))) {
					zoneid = getWorkZone("LOCATION", location,zonetype,orgid,siteid);
				}
				IloTable taskDOTable = getScenarioRepositoryTable("app.BO_TASK");
				IloRow row = taskDOTable.makeNewRow();			
				row.setValue("TASKNAME", taskName);	
				row.setIntValue("DURATIONSEC", durationSec);	
				row.setValue("EARLIESTSTARTDATE", MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault()));	
				row.setValue("LATESTENDDATE", MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault()));	
				row.setIntValue("ISINTERRUPTIBLE", isInterruptible);	
				row.setIntValue("PRIORITY", priority);	
				row.setValue("PARENTTASKNAME", parentTaskName);
				row.setValue("ASSETNAME", assetNum);
				row.setIntValue("AMSFLAG", amsflag);
				row.setIntValue("AOSFLAG", aosflag);
				row.setIntValue("LMSFLAG", lmsflag);
				row.setIntValue("LOSFLAG", losflag);
				row.setValue("LOCATIONNAME", location);
				row.setValue("SCHEDULEDSTARTDATE", MXODMModelDateConverter.convertDateToString(schedstart,Locale.getDefault()));	
				row.setValue("SCHEDULEDENDDATE", MXODMModelDateConverter.convertDateToString(schedfinish,Locale.getDefault()));
				row.setValue("SERVICEADDRESSID", addresscode);
				row.setValue("ZONEID", zoneid);
				taskDOTable.addRow(row);	
				if (debug){
					debugPrint("<");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(durationSec+",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint(isInterruptible+",");
					debugPrint(priority+",");
					debugPrint("\""+parentTaskName+"\"");
					debugPrint(",");
					debugPrint("\""+assetNum+"\"");
					debugPrint(",");
					debugPrint(amsflag+",");
					debugPrint(aosflag+",");
					debugPrint("\""+location+"\"");
					debugPrint(",");
					debugPrint(lmsflag+",");
					debugPrint(losflag+",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(schedstart,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(schedfinish,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+addresscode+"\",");
					debugPrint("\""+zoneid+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}

			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"Task",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
			// Work-order tasks are added before the debug set is closed, so both kinds of task
			// appear as one set.
			loadWOTask();
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}

	/**
	 * Load WO Task Data
	 * @throws Exception 
	 */
	private void loadWOTask() throws Exception {
		// Loads tasks whose activity points straight at a WORKORDER. Unlike loadTask, no
		// assignment is joined, the priority comes from the activity's wopriority column, and the
		// zone is always "", so no zone lookups run.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try{
			// Same columns as the loadTask query, except for the assignment's craft and crew type.
			String query = "select a.id as TaskName,"
					+" a.duration*60*60 as DurationSec, wo.sneconstraint as EarliestStartDate,"
					+"  wo.fnlconstraint as LatestEndDate, wo.interruptible as isInterruptible,"
					+"  a.wopriority as Priority, a.parentid as ParentTaskName, wo.assetnum as assetnum," 
					+" wo.location as location, wo.siteid as siteid," +
					"  wo.schedstart as schedstart, wo.schedfinish as schedfinish," +
					" wo.aos as aos, wo.ams as ams, wo.los as los, wo.lms as lms," 
					+" woa.saddresscode as sacode ,woa.latitudey as lat ,woa.longitudex as longit,wo.workorderid woid "
					+" from skdactivity a, skdproject p, woserviceaddress woa, workorder wo  "
					+" where p.skdprojectid=a.skdprojectid " 
					+ "  and wo.wonum=woa.wonum and wo.siteid=woa.siteid "
					+" and ( a.objectid = wo.workorderid and a.objectname='WORKORDER') "
					+ " and p.skdprojectid = ? "
					+ " order by a.id ";			
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}

			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while( rs.next()){		
				String taskName = rs.getString("TaskName");			
				int durationSec = rs.getInt("DurationSec");
				Date earliestStartDate = rs.getTimestamp("EarliestStartDate");
				Date latestEndDate = rs.getTimestamp("LatestEndDate");
				int isInterruptible = rs.getInt("isInterruptible");
				int priority = rs.getInt("Priority");
				String parentTaskName =MXODMInputLoadUtil.checkNullString(rs.getString("ParentTaskName"));
				String assetNum =MXODMInputLoadUtil.checkNullString(rs.getString("assetnum"));
				String location =MXODMInputLoadUtil.checkNullString(rs.getString("location"));
				String siteid =rs.getString("siteid");
				Date schedstart = rs.getTimestamp("schedstart");
				Date schedfinish = rs.getTimestamp("schedfinish");
				int aosflag = rs.getInt("aos"); 
				int amsflag = rs.getInt("ams");
				int losflag =rs.getInt("los");
				int lmsflag = rs.getInt("lms");
				String addresscode =MXODMInputLoadUtil.checkNullString(rs.getString("sacode"));
				float lat = rs.getFloat("lat");
				float longit = rs.getFloat("longit");
				long woid = rs.getLong("woid");

				// Same address rules as in loadTask, so a code or work order id that both loaders
				// meet is still listed only once.
				if(!(addresscode ==null || addresscode.equals("")))	{
					if(!ServiceAddressList.contains(addresscode))
						ServiceAddressList.add(addresscode);
				}
				else if((addresscode==null || addresscode.equalsIgnoreCase("")) && lat !=0 && longit !=0)	{
					addresscode = ""+woid;
					if(!(addresscode ==null || addresscode.equals("")) && !WOIDList.contains(addresscode)) {		
						WOIDList.add(addresscode);
					}
					addresscode = FlyWOServiceAddressPrefix+woid;
				}

				// These tasks get no zone lookup and are written with an empty zone id.
				String zoneid ="";

				IloTable taskDOTable = getScenarioRepositoryTable("app.BO_TASK");
				IloRow row = taskDOTable.makeNewRow();			
				row.setValue("TASKNAME", taskName);	
				row.setIntValue("DURATIONSEC", durationSec);	
				row.setValue("EARLIESTSTARTDATE", MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault()));	
				row.setValue("LATESTENDDATE", MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault()));	
				row.setIntValue("ISINTERRUPTIBLE", isInterruptible);	
				row.setIntValue("PRIORITY", priority);	
				row.setValue("PARENTTASKNAME", parentTaskName);
				row.setValue("ASSETNAME", assetNum);
				row.setIntValue("AMSFLAG", amsflag);
				row.setIntValue("AOSFLAG", aosflag);
				row.setIntValue("LMSFLAG", lmsflag);
				row.setIntValue("LOSFLAG", losflag);
				row.setValue("LOCATIONNAME", location);
				row.setValue("SCHEDULEDSTARTDATE", MXODMModelDateConverter.convertDateToString(schedstart,Locale.getDefault()));	
				row.setValue("SCHEDULEDENDDATE", MXODMModelDateConverter.convertDateToString(schedfinish,Locale.getDefault()));
				row.setValue("SERVICEADDRESSID", addresscode);
				row.setValue("ZONEID", zoneid);
				taskDOTable.addRow(row);	
				if (debug){
					debugPrint("<");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(durationSec+",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(earliestStartDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(latestEndDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint(isInterruptible+",");
					debugPrint(priority+",");
					debugPrint("\""+parentTaskName+"\"");
					debugPrint(",");
					debugPrint("\""+assetNum+"\"");
					debugPrint(",");
					debugPrint(amsflag+",");
					debugPrint(aosflag+",");
					debugPrint("\""+location+"\"");
					debugPrint(",");
					debugPrint(lmsflag+",");
					debugPrint(losflag+",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(schedstart,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(schedfinish,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+addresscode+"\",");
					debugPrint("\""+zoneid+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}

			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				// Logged under the same "Task" label as loadTask, so the two counts appear as
				// separate entries with one name.
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"Task",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Loads one requirement per assignment reserved against a CRAFT resource of the project, then
	 * appends the labor-specific and both crew requirement sets. Each requirement asks for one
	 * worker (Num 1) of the assignment's craft at the rank of the matching craft skill level.
	 */
	private void loadRequirement() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
			StringBuffer queryBuffer = new StringBuffer();
			
			// reqid is the assignment id, which loadExistingAssignment also uses as its
			// requirement id.
			queryBuffer.append(" select ag.assignmentid as reqid, 1  as Num,  ag.craft as Craft, ");
			queryBuffer.append(" a.id as TaskName, cs.rank as Lvl,ag.laborhrs*60*60 as reqdur  ");
			queryBuffer.append(" from skdactivity a, craft c, skdproject p, skdreservation r, skdresource rs, craftskill cs, assignment ag  ");
			queryBuffer.append(" where ");
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.craftid and rs.refobjname='CRAFT' and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid  ");
			queryBuffer.append(" and r.skdresourceid =rs.id  ");
			queryBuffer.append(" and ag.assignmentid=r.objectid ");
			// Skill levels match when both are null or both are equal, so an assignment with no
			// skill level pairs with the craft's skill entry that has no level.
			queryBuffer.append(" and ag.craft = cs.craft and (( ag.skilllevel is null and cs.skilllevel is null) or(  ag.skilllevel = cs.skilllevel)) and ag.orgid = cs.orgid ");
			queryBuffer.append("and p.skdprojectid = ? ");
		    queryBuffer.append(" order by a.id, ag.craft");
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(queryBuffer.toString());
			}

			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoRequirement {");
				debugPrintln("      String requirementid;");
				debugPrintln("      string taskname;");
				debugPrintln("      int num;");
				debugPrintln("      string resourcetype;");
				debugPrintln("      string craft;");
				debugPrintln("      int lvl;");
				debugPrintln("      int requirementdurationsec;");
				debugPrintln("};");
				debugPrintln("{TBoRequirement} boRequirement = ...;");
				debugPrintln("*/");
				debugPrintln("boRequirement = {");
			}
			while( rs.next()){		
				String reqid = rs.getString("reqid");
				int num = rs.getInt("Num");
				String craft = rs.getString("Craft");
				String taskName = rs.getString("TaskName");
				String resType = "LABOR";
				// The rank is capped at 999, as for resources, so requirement and resource levels
				// compare on one scale.
				int level = rs.getInt("Lvl");
				if(level >=999)
				level= 999;
				// Labor hours × 3600, so 4 h gives 14400 s.
				int reqdur= rs.getInt("reqdur");

				IloTable requirementDOTable = getScenarioRepositoryTable("app.BO_REQUIREMENT");
				IloRow row = requirementDOTable.makeNewRow();			
				row.setValue("REQUIREMENTID", reqid);	
				row.setIntValue("NUM", num);	
				row.setIntValue("LVL", level);	
				row.setValue("CRAFT", craft);	
				row.setValue("TASKNAME", taskName);	
				row.setValue("RESOURCETYPE", resType);	
				row.setIntValue("REQUIREMENTDURATIONSEC", reqdur);	
				requirementDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(num+",");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(level+",");
					debugPrint(reqdur);
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			// Three more loaders append to app.BO_REQUIREMENT before the debug set closes. The
			// count logged below covers only this method's query.
			loadLaborAssignedRequirement();
			loadCrewRequirement();
			loadCrewAssignedRequirement();
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"Requirement",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, queryBuffer.toString());
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	/** Load Dependency
	 * @throws Exception 
	 */
	public void loadDependency() throws Exception {
		// Loads the project's precedence constraints: the constraint type, the lag in seconds, and
		// the two activity ids they link. Those ids are the same values the task loaders write as
		// TASKNAME.
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try{
			String query = "select c.type as Type, c.leadlaghours*60*60 as LagSec,"
					+" c.fromactivityid as Task1Name, c.toactivityid as Task2Name"
					+" from skdconstraint c where c.skdprojectid = ? ";
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}

			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			if(debug){
				debugPrintln("/*");
				debugPrintln("tuple TBoDependency {");
				debugPrintln("      string type;");
				debugPrintln("      int lagsec;");
				debugPrintln("      string task1Name;");
				debugPrintln("      string task2Name;");
				debugPrintln("};");
				debugPrintln("{TBoDependency} boDependency = ...;");
				debugPrintln("*/");
				debugPrintln("boDependency = {");
			}
			while( rs.next()){		
				String type = rs.getString("Type");
				// Lead/lag hours × 3600, with the fraction dropped by getInt, so 1.5 h gives 5400
				// s.
				int lagSeconds = rs.getInt("LagSec");
				String fromTaskName = rs.getString("Task1Name");
				String toTaskName = rs.getString("Task2Name");
				// Every constraint row is written whatever its type; the type string is passed on
				// unchanged.
				IloTable dependencyDOTable = getScenarioRepositoryTable("app.BO_DEPENDENCY");
				IloRow row = dependencyDOTable.makeNewRow();			
				row.setValue("TYPE", type);	
				row.setValue("LAGSEC", lagSeconds);	
				row.setValue("TASK1NAME", fromTaskName);	
				row.setValue("TASK2NAME", toTaskName);	
				dependencyDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+type+"\"");
					debugPrint(",");
					debugPrint(lagSeconds+",");
					debugPrint("\""+fromTaskName+"\"");
					debugPrint(",");
					debugPrint("\""+toTaskName+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}
			if(debug){
				debugPrintln("};");
				debugPrintln();
				debugPrintln();
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"Dependency",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Same as loadRequirement, but for assignments reserved against a specific LABOR resource of
	 * the project. Craft and rank still come from the assignment's craft and skill level, and the
	 * resource type stays LABOR.
	 */
	private void loadLaborAssignedRequirement() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append(" select ag.assignmentid as reqid, 1  as Num,  ag.craft as Craft, ");
			queryBuffer.append(" a.id as TaskName, cs.rank as Lvl,ag.laborhrs*60*60 as reqdur  ");
			queryBuffer.append(" from skdactivity a, labor c, skdproject p, skdreservation r, skdresource rs, craftskill cs, assignment ag  ");
			queryBuffer.append(" where ");
			// Here the resource's objectid holds the labor's laborid.
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.laborid and rs.refobjname='LABOR' and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid  ");
			queryBuffer.append(" and r.skdresourceid =rs.id  ");
			queryBuffer.append(" and ag.assignmentid=r.objectid ");
			queryBuffer.append(" and ag.craft = cs.craft and (( ag.skilllevel is null and cs.skilllevel is null) or(  ag.skilllevel = cs.skilllevel)) and ag.orgid = cs.orgid ");
			queryBuffer.append("and p.skdprojectid = ? ");
		    queryBuffer.append(" order by a.id, ag.craft");
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(queryBuffer.toString());
			}

			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while( rs.next()){		
				String reqid = rs.getString("reqid");
				int num = rs.getInt("Num");
				String craft = rs.getString("Craft");
				String taskName = rs.getString("TaskName");
				String resType = "LABOR";
				int level = rs.getInt("Lvl");
				if(level >=999)
				level= 999;
				int reqdur= rs.getInt("reqdur");

				IloTable requirementDOTable = getScenarioRepositoryTable("app.BO_REQUIREMENT");
				IloRow row = requirementDOTable.makeNewRow();			
				row.setValue("REQUIREMENTID", reqid);	
				row.setIntValue("NUM", num);	
				row.setIntValue("LVL", level);	
				row.setValue("CRAFT", craft);	
				row.setValue("TASKNAME", taskName);	
				row.setValue("RESOURCETYPE", resType);	
				row.setIntValue("REQUIREMENTDURATIONSEC", reqdur);	
				requirementDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(num+",");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(level+",");
					debugPrint(reqdur);
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}

			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CrewRequirement",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, queryBuffer.toString());
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Requirements for assignments reserved against a crew type (AMCREWT) resource. The Craft
	 * column carries the assignment's crew type, the level is the constant 1 (so the 999 cap never
	 * applies), and the resource type is CREW.
	 */
	private void loadCrewRequirement() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append(" select ag.assignmentid as reqid, 1  as Num,  ag.amcrewtype as Craft, ");
			queryBuffer.append(" a.id as TaskName, 1 as Lvl,ag.laborhrs*60*60 as reqdur  ");
			queryBuffer.append(" from skdactivity a,  amcrewt c, skdproject p, skdreservation r, skdresource rs,assignment ag  ");
			queryBuffer.append(" where ");
			// Here the resource's objectid holds the crew type's amcrewtid.
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.amcrewtid and rs.refobjname='AMCREWT' and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid ");
			queryBuffer.append(" and r.skdresourceid=rs.id ");
			queryBuffer.append(" and ag.assignmentid=r.objectid ");
			queryBuffer.append("and p.skdprojectid = ? ");
		    queryBuffer.append(" order by a.id, ag.amcrewtype");
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(queryBuffer.toString());
			}

			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while( rs.next()){		
				String reqid = rs.getString("reqid");
				int num = rs.getInt("Num");
				String craft = rs.getString("Craft");
				String taskName = rs.getString("TaskName");
				String resType = "CREW";
				int level = rs.getInt("Lvl");
				if(level >=999)
				level= 999;
				int reqdur= rs.getInt("reqdur");

				IloTable requirementDOTable = getScenarioRepositoryTable("app.BO_REQUIREMENT");
				IloRow row = requirementDOTable.makeNewRow();			
				row.setValue("REQUIREMENTID", reqid);	
				row.setIntValue("NUM", num);	
				row.setIntValue("LVL", level);	
				row.setValue("CRAFT", craft);	
				row.setValue("TASKNAME", taskName);	
				row.setValue("RESOURCETYPE", resType);	
				row.setIntValue("REQUIREMENTDURATIONSEC", reqdur);	
				requirementDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(num+",");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(level+",");
					debugPrint(reqdur);
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}

			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CrewRequirement",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, queryBuffer.toString());
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Requirements for assignments reserved against a specific crew (AMCREW) resource, with the
	 * same crew type, level and CREW values as loadCrewRequirement.
	 */
	private void loadCrewAssignedRequirement() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append(" select ag.assignmentid as reqid, 1  as Num,  ag.amcrewtype as Craft, ");
			queryBuffer.append(" a.id as TaskName, 1 as Lvl,ag.laborhrs*60*60 as reqdur  ");
			queryBuffer.append(" from skdactivity a,  amcrew c, skdproject p, skdreservation r, skdresource rs,assignment ag  ");
			queryBuffer.append(" where ");
			// Here the resource's objectid holds the crew's amcrewid.
			queryBuffer.append(" a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid and rs.objectid=c.amcrewid and rs.refobjname='AMCREW' and a.id=r.skdactivityid ");
			queryBuffer.append(" and r.skdprojectid=p.skdprojectid ");
			queryBuffer.append(" and r.skdresourceid=rs.id ");
			queryBuffer.append(" and ag.assignmentid=r.objectid ");
			queryBuffer.append("and p.skdprojectid = ? ");
		    queryBuffer.append(" order by a.id, ag.amcrewtype");
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(queryBuffer.toString());
			}

			stmt = connection.prepareStatement(queryBuffer.toString());
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while( rs.next()){		
				String reqid = rs.getString("reqid");
				int num = rs.getInt("Num");
				String craft = rs.getString("Craft");
				String taskName = rs.getString("TaskName");
				String resType = "CREW";
				int level = rs.getInt("Lvl");
				if(level >=999)
				level= 999;
				int reqdur= rs.getInt("reqdur");

				IloTable requirementDOTable = getScenarioRepositoryTable("app.BO_REQUIREMENT");
				IloRow row = requirementDOTable.makeNewRow();			
				row.setValue("REQUIREMENTID", reqid);	
				row.setIntValue("NUM", num);	
				row.setIntValue("LVL", level);	
				row.setValue("CRAFT", craft);	
				row.setValue("TASKNAME", taskName);	
				row.setValue("RESOURCETYPE", resType);	
				row.setIntValue("REQUIREMENTDURATIONSEC", reqdur);	
				requirementDOTable.addRow(row);	
				if (debug) {
					debugPrint("<");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+taskName+"\"");
					debugPrint(",");
					debugPrint(num+",");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(level+",");
					debugPrint(reqdur);
					debugPrint(">");
					debugPrintln();
				}
				count++;
			}

			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CrewRequirement",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, queryBuffer.toString());
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Crew counterpart of loadExistingAssignment: locked or completed assignments reserved against
	 * AMCREW resources of the project, with the crew name in the laborcode column and the resource
	 * type CREW.
	 */
	private void loadExistingCrewAssignment() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			// The assignment id again doubles as the requirement id, matching the ids written by
			// loadCrewRequirement and loadCrewAssignedRequirement.
			String query="select ag.assignmentid  as reqid, ag.assignmentid  as assignmentid,"
					+"ag.amcrew as laborcode,p.name as ProjectName, ag.appointment as islocked, "
					+" ag.scheduledate as startdate, ag.finishdate as finishdate   from  "
					+" skdactivity a,  skdproject p, skdreservation r, skdresource rs, assignment ag  "
					+" where a.skdprojectid=p.skdprojectid and rs.skdprojectid=p.skdprojectid  "
					+" and a.id=r.skdactivityid and r.skdprojectid=p.skdprojectid"
					+" and r.skdresourceid=rs.id "
					+" and rs.refobjname='AMCREW' "
					+" and ag.assignmentid=r.objectid and (ag.appointment=1 or ag.status in (select value from synonymdomain where domainid='ASSTAT' and maxvalue='COMPLETE')) "
					+ " and p.skdprojectid = ? ";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while (rs.next()) {		
				String assignmentid = rs.getString("assignmentid");
				Date startDate = rs.getTimestamp("startdate");
				Date endDate = rs.getTimestamp("finishdate");
				String laborcode = rs.getString("laborcode");
				String reqid = rs.getString("reqid");
				String resourcetype = "CREW";
				IloTable existassignmentDoTable = getScenarioRepositoryTable("app.BO_EXISTINGASSIGNMENT");
				IloRow row = existassignmentDoTable.makeNewRow();			
				row.setValue("ASSIGNMENTID", assignmentid);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));	
				row.setValue("REQUIREMENTID", reqid);	
				row.setValue("RESOURCETYPE", resourcetype);	
				existassignmentDoTable.addRow(row);	
				if (debug) {
					debugPrint("<");

					debugPrint("\""+assignmentid+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+resourcetype+"\"");
					debugPrint(">");
					debugPrintln();	
				}
				count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"ExistingCrewAssignment",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
	
	/**
	 * Crew counterpart of loadOtherExistingAssignment: ASSIGNED or STARTED crew assignments that
	 * finish after now and are not on this project's work orders.
	 */
	private void loadOtherExistingCrewAssignment() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		try {
			MXServer mxServer =MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();
			// Clock expression for each platform, as in the labor variant.
			String dateStr = "sysdate";
			if(dbType ==DBManager.SQLSERVER){
				dateStr = "getdate() ";
			} else if(dbType ==DBManager.DB2){
				dateStr ="current timestamp";
			}
			// The crew is tied to the project through its skdresource row, where objectid holds
			// the amcrewid.
			String query="select ag.assignmentid as reqid, ag.assignmentid as assignmentid,"
					+"ag.amcrew as laborcode,p.name as ProjectName, ag.appointment as islocked, "
					+" ag.scheduledate as startdate, ag.finishdate as finishdate   from "
					+" assignment ag,skdresource rs, amcrew l, skdproject p  where rs.skdprojectid=p.skdprojectid   "
					+" and  ag.amcrew = l.amcrew and l.amcrewid = rs.objectid"
					+" and rs.refobjname='AMCREW'  and ag.status in ( 'ASSIGNED' ,  'STARTED' ) and ag.finishdate >  "
					+ dateStr
					+" and ag.wonum not in (select wonum from workorder a, skdactivity s  where s.skdprojectid =? " 
					+ " and s.objectid = a.workorderid and objectname='WORKORDER')"
					+ " and p.skdprojectid = ? ";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			// The first placeholder is the subquery's project and the second is the outer one.
			stmt.setLong(1,projectId);
			stmt.setLong(2,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while (rs.next()) {		
				String assignmentid = rs.getString("assignmentid");
				Date startDate = rs.getTimestamp("startdate");
				Date endDate = rs.getTimestamp("finishdate");
				String laborcode = rs.getString("laborcode");
				String reqid = rs.getString("reqid");
				String resourcetype = "CREW";
				IloTable existassignmentDoTable = getScenarioRepositoryTable("app.BO_EXISTINGASSIGNMENT");
				IloRow row = existassignmentDoTable.makeNewRow();			
				row.setValue("ASSIGNMENTID", assignmentid);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("STARTDATE", MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault()));	
				row.setValue("ENDDATE", MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault()));	
				row.setValue("REQUIREMENTID", reqid);	
				row.setValue("RESOURCETYPE", resourcetype);	
				existassignmentDoTable.addRow(row);	
				if (debug) {
					debugPrint("<");

					debugPrint("\""+assignmentid+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(endDate,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint("\""+reqid+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+resourcetype+"\"");
					debugPrint(">");
					debugPrintln();	
				}
				count++;
			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"OtherExistingCrewAssignment",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}  
	/**
	 * Loads one CREW resource per distinct result row: crews whose shift is a project shift, whose
	 * crew type matches a crew-type reservation and whose name matches a project resource id.
	 * Addresses follow the same project-first rule as loadResource and go into ServiceAddressList.
	 */
	private void loadCrewResource() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		if(projectInfo ==null){
			projectInfo = getProjectInfo();
		}
		String orgid = projectInfo[0];
		String projectStartSA = projectInfo[2];
		String projectEndSA = projectInfo[3];
		MXServer mxServer =MXServer.getMXServer();
		int dbType = mxServer.getDBPlatform();
		final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
		try {
			String query ="";
			if(dbType ==DBManager.DB2){
				// The crew type fills the craft column, and the level is the constant 1.
				query= "select distinct l.amcrew as laborcode, l.shiftnum ShiftName, l.amcrewtype craft,ps.name as ProjectName,1 as lvl "
						+",l.startlocation startlocation, l.startlocsiteid startlocsiteid "
						+",l.endlocation endlocation ,l.endlocsiteid endlocsiteid "
						+" from skdprojectshifts ps,  skdproject p, skdreservation sr,skdresource res, amcrew l "
						+"  where  p.name = ps.name and ps.shiftnum = l.shiftnum  and l.orgid=p.orgid "
						+" and locate_in_string(sr.skdresourceid , 'AMCREWT_' "+STRING_CONCATENATION_CHAR+"l.amcrewtype"+STRING_CONCATENATION_CHAR+"'_',1)>0"
						+" and sr.skdprojectid=p.skdprojectid "   
						+ " and res.skdprojectid = p.skdprojectid and locate_in_string(res.id, ''"+STRING_CONCATENATION_CHAR+"l.amcrew"+STRING_CONCATENATION_CHAR+"'_',1)>0 "
						+ " and p.skdprojectid = ? "
						+" order by l.amcrewtype ";
			} else {
				query= "select distinct l.amcrew as laborcode, l.shiftnum ShiftName, l.amcrewtype craft,ps.name as ProjectName,1 as lvl "
						+",l.startlocation startlocation, l.startlocsiteid startlocsiteid "
						+",l.endlocation endlocation ,l.endlocsiteid endlocsiteid "
						+" from skdprojectshifts ps,  skdproject p, skdreservation sr,skdresource res, amcrew l "
						+"  where  p.name = ps.name and ps.shiftnum = l.shiftnum  and l.orgid=p.orgid "
						+" and sr.skdresourceid like 'AMCREWT_' "+STRING_CONCATENATION_CHAR+"l.amcrewtype"+STRING_CONCATENATION_CHAR+"'%'"
						+" and sr.skdprojectid=p.skdprojectid "  
						+ " and res.skdprojectid = p.skdprojectid and res.id like ''"+STRING_CONCATENATION_CHAR+"l.amcrew"+STRING_CONCATENATION_CHAR+"'_%' "
						+ " and p.skdprojectid = ? "
						+" order by l.amcrewtype ";
			} 
			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while (rs.next()) {		
				String laborcode = rs.getString("laborcode");
				String shiftName = rs.getString("shiftName");
				String craft = rs.getString("craft");
				String projectName = rs.getString("ProjectName");
				String resType = "CREW";
				String serviceAddressIdFrom = MXODMInputLoadUtil.checkNullString(projectStartSA);
				String serviceAddressIdTo =MXODMInputLoadUtil.checkNullString(projectEndSA);
				// Crews take their default work zone in the organization, as labor does.
				String zoneId = getWorkZone("AMCREW",laborcode,"",orgid,"");

				String startLocation = rs.getString("startlocation");
				String endLocation = rs.getString("endlocation");
				String startLocSite = rs.getString("startlocsiteid");
				String endLocSite =rs.getString("endlocsiteid");
				// If either project address is empty, both come from the crew's own start and end
				// locations.
				if(projectStartSA == null || projectStartSA.equals("") || projectEndSA == null || projectEndSA.equals("")) {
					serviceAddressIdFrom =MXODMInputLoadUtil.checkNullString(getStartEndSA(startLocation,startLocSite));
					serviceAddressIdTo =MXODMInputLoadUtil.checkNullString(getStartEndSA(endLocation,endLocSite));
				}	
				int lvl = rs.getInt("lvl");
				if(lvl >=999)
					lvl= 999;
				IloTable resourceDoTable = getScenarioRepositoryTable("app.BO_RESOURCE");
				IloRow row = resourceDoTable.makeNewRow(); 
				row.setValue("RESOURCETYPE", resType);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("SHIFTNAME", shiftName);	
				row.setValue("CRAFT", craft);	
				row.setValue("SERVICEADDRESSIDFROM", serviceAddressIdFrom);	
				row.setValue("SERVICEADDRESSIDTO", serviceAddressIdTo);	
				row.setValue("ZONEID", zoneId);	
				row.setIntValue("LVL", lvl);	
				resourceDoTable.addRow(row);
				if (serviceAddressIdFrom != null && !serviceAddressIdFrom.equals("") && !ServiceAddressList.contains(serviceAddressIdFrom))
					ServiceAddressList.add(serviceAddressIdFrom);
				if (serviceAddressIdTo != null && !serviceAddressIdTo.equals("") && !ServiceAddressList.contains(serviceAddressIdTo))
					ServiceAddressList.add(serviceAddressIdTo);

				if(debug){
					debugPrint("<");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+shiftName+"\"");
					debugPrint(",");
					debugPrint("\""+craft+"\"");
					debugPrint(",");
					debugPrint(lvl+",");
					debugPrint("\""+serviceAddressIdFrom+"\"");
					debugPrint(",");
					debugPrint("\""+serviceAddressIdTo+"\"");
					debugPrint(",");
					debugPrint("\""+zoneId+"\"");
					debugPrint(">");
					debugPrintln();
				}
				count++;

			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CrewResource",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}  
	
	/**
	 * Loads modified availability of crews on project shifts whose crew type matches a crew-type
	 * reservation, from the project start date (or today) onward. The rows go into the same table
	 * as labor availability, with the type CREW.
	 */
	private  void loadCrewModAvail() throws Exception {
		PreparedStatement stmt= null;
		ResultSet rs =null;
		long startTimeSql =0, endTimeSql =0, timeTaken=0;
		MXLogger sqlLogger = getSqlLogger();
		int count=0;
		MXServer mxServer =MXServer.getMXServer();
		int dbType = mxServer.getDBPlatform();
		final String STRING_CONCATENATION_CHAR = (dbType ==DBManager.SQLSERVER) ? "+":"||";
		try {
			String query = "";
			// DB2 uses locate_in_string on "AMCREWT_" + crew type + "_", and the other platforms
			// use LIKE with a trailing %.
			if(dbType ==DBManager.DB2) {
				query= " select distinct l.amcrew as laborcode, m.starttime as starttime, m.workhours*60*60 as hours, m.workdate as workdate, s.maxvalue as reasoncode, ps.name as ProjectName  "
						+" from skdprojectshifts ps,  amcrew l, skdproject p, amcrewmodavail m,skdreservation sr, synonymdomain s "
						+" where  p.name = ps.name and l.orgid=p.orgid and l.shiftnum = ps.shiftnum and m.amcrew= l.amcrew and m.orgid=p.orgid "
						+"  and s.domainid='RSNCODE' and s.value=m.reasoncode and  " 
						+ " sr.skdprojectid=p.skdprojectid  "
						+ " and locate_in_string(sr.skdresourceid , 'AMCREWT_' "+STRING_CONCATENATION_CHAR+"l.amcrewtype"+STRING_CONCATENATION_CHAR+"'_',1)>0 "
						+" and p.skdprojectid = ? ";
			} else {
				query= " select distinct l.amcrew as laborcode, m.starttime as starttime, m.workhours*60*60 as hours, m.workdate as workdate, s.maxvalue as reasoncode, ps.name as ProjectName  "
						+" from skdprojectshifts ps,  amcrew l, skdproject p, amcrewmodavail m,skdreservation sr, synonymdomain s "
						+" where  p.name = ps.name and l.orgid=p.orgid and l.shiftnum = ps.shiftnum and m.amcrew= l.amcrew and m.orgid=p.orgid "
						+"  and s.domainid='RSNCODE' and s.value=m.reasoncode and  " 
						+ " sr.skdprojectid=p.skdprojectid  "
						+ " and sr.skdresourceid like 'AMCREWT_' "+STRING_CONCATENATION_CHAR+"l.amcrewtype"+STRING_CONCATENATION_CHAR+"'%' "
						+" and p.skdprojectid = ? ";			
			} 
			// Same platform-specific date bound as in loadModAvail.
			if(dbType ==DBManager.SQLSERVER){
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then cast(convert(varchar(10), p.startdate, 101) as date) "
						+ " else cast(convert(varchar(10), getdate(), 101) as date)"
						+ " end ) ";
			} else if(dbType ==DBManager.ORACLE)
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then to_date(to_char(p.startdate, 'MM/DD/YYYY'),'MM/DD/YYYY') "
						+ " else trunc(sysdate)"
						+ " end )";
			else if(dbType ==DBManager.DB2)
				query +=" and (m.workdate >=  "
						+ " case "
						+ " when p.startdate is not null "
						+ " then date(p.startdate)"
						+ " else current date"
						+ " end)";

			if(getSqlLogger().isInfoEnabled()){
				getSqlLogger().info(query);
			}
			stmt = connection.prepareStatement(query);
			stmt.setLong(1,projectId);
			startTimeSql =System.currentTimeMillis();
			rs = stmt.executeQuery();	
			endTimeSql =System.currentTimeMillis();
			timeTaken =endTimeSql - startTimeSql;
			while (rs.next()) {		
				String resType = "CREW";
				String laborcode = rs.getString("laborcode");
				Date startTime = DateUtility.combineDate(rs.getDate("workdate"), rs.getTime("starttime"));
				String projectName = rs.getString("ProjectName");
				int isWorking = 0;
				// WORK, in any letter case, marks working time; a null synonym value throws and
				// fails the load.
				String reasonCode =rs.getString("reasoncode");
				if(reasonCode.equalsIgnoreCase("WORK"))
					isWorking =1;
				// workhours × 3600, so 2 h gives 7200.
				int timeDuration = rs.getInt("hours");
				IloTable modavailDoTable = getScenarioRepositoryTable("app.BO_MODAVAIL");
				IloRow row = modavailDoTable.makeNewRow();			
				row.setValue("RESOURCETYPE", resType);	
				row.setValue("LABORCODE", laborcode);	
				row.setValue("STARTTIME", MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault()));	
				row.setIntValue("WORKTIMESEC", timeDuration);	
				row.setIntValue("ISWORKTIME", isWorking);
				modavailDoTable.addRow(row);	
				if(debug){
					debugPrint("<");
					debugPrint("\""+resType+"\"");
					debugPrint(",");
					debugPrint("\""+laborcode+"\"");
					debugPrint(",");
					debugPrint("\""+MXODMModelDateConverter.convertDateToString(startTime,Locale.getDefault())+"\"");
					debugPrint(",");
					debugPrint(timeDuration+",");
					debugPrint(isWorking);
					debugPrint(">");
					debugPrintln();
				}
				count++;

			}
			UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
			if(sqlLogger.isInfoEnabled()){
				Object[] params = {userInfo.getLoginUserName(),ConnUtil.getSPID(connection),adapter,"CrewModAvail",projectId,count,timeTaken};
				SKDAppService.logDebugStatementForInfo(sqlLogger,"inputdatarecordcount", params);		
			}		
			SKDAppService.logDebugStatementForTime(sqlLogger,userInfo,connection,String.valueOf(projectId), timeTaken, query);
		} finally {
			try{if (rs!=null)
				rs.close();}catch(Exception ex) { }
			try{if (stmt!=null)
				stmt.close();}catch(Exception ex) { }
		}
	}
}
