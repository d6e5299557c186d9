/*
 * Moves data between the scheduling optimizer's scenario tables and the database for one schedule
 * project. getInputParameters reads the project, its first scenario and that scenario's
 * type-specific parameter record, and builds an SKDInputParamInfo from them. processOptimizedData
 * writes the solver results back in three committed stages. First it updates activity start, end
 * and duration. Then it rebuilds the per-interval extra capacity rows. Last, it sums those rows
 * into a per-resource total. prepareInputData hands input loading to LoadWorkPlanInputData.
 */
package com.ibm.tivoli.maximo.skd.optimization.workplan;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.util.MXODMModelDateConverter;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SchedulePlanningAdapter extends DefaultOptimizationModelAdapter {

    /**
     * Logger category used by getSqlLogger for every SQL trace and timing message written during
     * output processing.
     */
    public static final String ADAPTER_SQLLOGGER = "maximo.optimization.odmadapter.sql";

    /**
     * Builds a LoadWorkPlanInputData from the two contexts and calls load. Any exception is
     * printed and replaced by an MXApplicationException (scheduler/failedtoloadinput), so callers
     * never see the original cause type.
     */
    public void prepareInputData(OptimizationModelAdapterInputDataContext inputDataContext,
    	    OptimizationInputProcessParameters inputProcessParameters )
    throws MXException
    {

    	try {
        	LoadWorkPlanInputData lpInputData = new LoadWorkPlanInputData(inputDataContext, inputProcessParameters );
          	lpInputData.load();

		} catch ( Exception ex ) {
		    ex.printStackTrace();
		    throw new MXApplicationException("scheduler", "failedtoloadinput" );
		}
    }

	/**
	 * Returns null in four cases: no project matches the id, the project has no scenario, the
	 * scenario has no parameter record, or any exception occurs. Otherwise it returns a filled
	 * SKDInputParamInfo. The project set is closed in the finally block on every path.
	 */
	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId)
			throws MXException {
		SKDInputParamInfo inputParamInfo = null;
		MboSetRemote skdProjectSet = null;
		try {
			UserInfo ui = inputDataContext.getUserInfo();
			skdProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", ui );
			// The id is a Long, so concatenating it into the where clause yields a plain numeric
			// comparison.
			skdProjectSet.setWhere("skdprojectid = " + skdProjectId); //$NON-NLS-1$
			skdProjectSet.reset();

			if (( skdProjectSet.getMbo(0)) == null)
				return null;

			String optmztype = skdProjectSet.getMbo(0).getString("type"); //$NON-NLS-1$
			// Only the first scenario of the project is used; any others are ignored.
			MboSetRemote projectScenarioSet = skdProjectSet.getMbo(0).getMboSet ("PROJECTSCENARIO");
			MboRemote projectscenario = projectScenarioSet.getMbo(0);
			MboRemote inputMbo = null;
			if ( projectscenario == null)
				return null;

			// The parameter relationship name is derived from the project type, e.g. type
			// "capplan" gives relationship "CAPPLANPARAM".
			String inputobjrelname = optmztype.toUpperCase()+"PARAM";
			inputMbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);

			if ( inputMbo != null )
			{
				// parentZeroMinDur is fixed at 1 and is not read from the record.
				int supportSkillLvls = inputMbo.getInt("CMATCHSKILL");
				int parentZeroMinDur = 1;

				// Each availability flag defaults to 1. The translator turns the stored
				// AVAILCONSTRAINT value into its internal form, which maps CONSIDER to 1, IGNORE
				// to 0 and ENFORCE to 2; any other internal value leaves the default 1. The same
				// mapping is repeated for the AMS, AOS, LMS and LOS fields.
				int hardConstraintAMS=1, hardConstraintAOS=1, hardConstraintLMS=1, hardConstraintLOS=1;
				String hardConstraintStr ="";
				hardConstraintStr = ((Mbo) inputMbo).getTranslator().toInternalString("AVAILCONSTRAINT", inputMbo.getString("VENFORCEAMS") );
				if ("CONSIDER".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAMS = 1;
				else if ("IGNORE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAMS = 0;
				else if ("ENFORCE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAMS = 2;

				hardConstraintStr = ((Mbo) inputMbo).getTranslator().toInternalString("AVAILCONSTRAINT", inputMbo.getString("VENFORCEAOS") );
				if ("CONSIDER".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAOS = 1;
				else if ("IGNORE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAOS = 0;
				else if ("ENFORCE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintAOS = 2;

				hardConstraintStr = ((Mbo) inputMbo).getTranslator().toInternalString("AVAILCONSTRAINT", inputMbo.getString("VENFORCELMS") );
				if ("CONSIDER".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLMS = 1;
				else if ("IGNORE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLMS = 0;
				else if ("ENFORCE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLMS = 2;

				hardConstraintStr = ((Mbo) inputMbo).getTranslator().toInternalString("AVAILCONSTRAINT", inputMbo.getString("VENFORCELOS") );
				if ("CONSIDER".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLOS = 1;
				else if ("IGNORE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLOS = 0;
				else if ("ENFORCE".equalsIgnoreCase(hardConstraintStr))
					hardConstraintLOS = 2;

				// The interruption-minimising objective is always passed as 0.
				int enableObjectiveToMinInteruption = 0;

				int priorityDirection = 1;
				int enablePriorities = 1;
				// ASCENDING gives 1 and DESCENDING gives 0; an unrecognised value keeps the
				// default 1.
				String priorityDirectionStr = ((Mbo) inputMbo).getTranslator().toInternalString("VPRIORITYDIR", inputMbo.getString("VPRIORITYDIR") );
				if ("ASCENDING".equalsIgnoreCase(priorityDirectionStr))
					priorityDirection = 1;
				else if ("DESCENDING".equalsIgnoreCase(priorityDirectionStr))
					priorityDirection = 0;

				enablePriorities = inputMbo.getInt("CINCLUDEPRIORITY");

				// These defaults are overwritten just below by the record's values, so they only
				// document typical settings.
				int resolutionSec=60*15, iterationsLimit=10, vperctavail = 100;
				double solutionPrecision = 0.001;
				int cSkdWindow = 0;

				solutionPrecision = inputMbo.getDouble ("AVSOLNPRECISION");
				iterationsLimit = inputMbo.getInt ("AVITERATIONLIMIT");
				// The record stores resolution in minutes and the solver expects seconds, e.g. 15
				// minutes becomes 900.
				resolutionSec =  inputMbo.getInt ("VRESOLUTIONMIN")* 60 ;
				vperctavail = inputMbo.getInt("VPERCTAVAIL") ;
				cSkdWindow = inputMbo.getInt("CSKDWINDOW") ;

			    // Get End Date
				int endDateGiven = 0;// 0 - not given, 1 - given by user
				Date vEndDate = null;

				// For CAPPLAN projects endDateGiven is 1 even when VENDDATE is empty; the date
				// itself is copied only when present.
				if ( optmztype != null && optmztype.equalsIgnoreCase("CAPPLAN") ){
					endDateGiven = 1;
					 if(  inputMbo.getDate ("VENDDATE") != null )
						 vEndDate = new Date(inputMbo.getDate ("VENDDATE").getTime());
				}

				// Get duration increase factor
					// Default is 1.3
				double durationIncFactor = 1.3;

				int preserveStartDate = 0; // 0 - do not preserve, 1 - preserve
				// preservestartdate is read from the project, not from the scenario parameter
				// record.
				preserveStartDate = skdProjectSet.getMbo(0).getInt("preservestartdate"); //$NON-NLS-1$

				inputParamInfo = new SKDInputParamInfo();
				inputParamInfo.setResolutionSec(resolutionSec);
				inputParamInfo.setSupportSkillLvls(supportSkillLvls);
				inputParamInfo.setPriorityDirection(priorityDirection);
				inputParamInfo.setEnablePriorities(enablePriorities);
				inputParamInfo.setParentZeroMinDur(parentZeroMinDur);
				inputParamInfo.setHardConstraintAMS(hardConstraintAMS);
				inputParamInfo.setHardConstraintAOS(hardConstraintAOS);
				inputParamInfo.setHardConstraintLMS(hardConstraintLMS);
				inputParamInfo.setHardConstraintLOS(hardConstraintLOS);
				inputParamInfo.setSolutionPrecision(solutionPrecision);
				inputParamInfo.setEndDateGiven(endDateGiven);
				inputParamInfo.setIterationsLimit(iterationsLimit);
				inputParamInfo.setDurationIncFactor(durationIncFactor);
				inputParamInfo.setEnableObjectiveToMinInteruption(enableObjectiveToMinInteruption);
				inputParamInfo.setPreserveStartDate(preserveStartDate);
				inputParamInfo.setVperctavail(vperctavail);
				inputParamInfo.setCSkdWindow(cSkdWindow);

				// The end date is set only for CAPPLAN projects that have one, so other types
				// leave it unset on the info object.
				if (vEndDate != null && optmztype.equalsIgnoreCase("CAPPLAN")) {
					inputParamInfo.setVEndDate(vEndDate);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (skdProjectSet != null) {
				try { skdProjectSet.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}

		return inputParamInfo;
	}



	/**
	 * Entry point for output handling; all work is delegated to processOptimizedData.
	 */
	public void processOutputData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters )
			throws MXException {

		processOptimizedData(outputDataContext, outputProcessParameters);
	}

	/**
	 * The three stages (activity updates, extra capacity rows, capacity totals) each end with a
	 * commit, so a failure in a later stage leaves the earlier stages committed. Any exception
	 * closes the two shared statements and is rethrown as MXApplicationException
	 * (scheduler/failedtoprocessoutput).
	 */
	public void processOptimizedData(
			OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters )
			throws MXException
	{


		long startTime = 0;
		long endTime = 0;
		MXLogger sqlLogger = getSqlLogger();
		PreparedStatement pStmt = null;
		PreparedStatement pStmt1 = null;

		try{

			Connection connection = outputDataContext.getConnection();

			String projectIdStr = outputProcessParameters.getOutputProcessParameter("PROJECTID");
			// A missing or non-numeric PROJECTID throws here, and the catch block turns that into
			// the scheduler failure exception.
			long  projectId = Long.valueOf(projectIdStr);

			IloTable iloTable = outputDataContext.getScenarioRepositoryTable("app.tresultExDo"); //$NON-NLS-1$

			Collection<IloRow> rows = iloTable.getRows();
			Iterator<IloRow> rowIterator = rows.iterator();
			// One statement is prepared once and re-bound for each result row. The solver's task
			// name is bound to the activity id column.
			String updateSql = "update skdactivity set starttime = ?, endtime = ?, duration = ?, modified = 1 where skdprojectid = ? and id = ?";
			pStmt = connection. 	prepareStatement(updateSql);

			// These three values hold the task currently being merged: its name, its first start
			// date and its running duration in minutes.
			String prevTaskName = null;
			String prevStartDate = null;
			double prevDuration = 0.0;

			while (rowIterator.hasNext())
			{
				IloRow iloRow = rowIterator.next();
				String taskName = iloRow.getStringValue("taskName");
				String startDate = iloRow.getStringValue("startDate");
				String endDate = iloRow.getStringValue("endDate");

				// The row's own start is kept separately, because startDate may be replaced by the
				// first start of a run of the same task.
				String currentStartDateAsString = startDate;

				// consecutive rows of the same task keep the first start date and add up their durations
				if (prevTaskName != null && prevTaskName.equalsIgnoreCase(taskName)){
					startDate = prevStartDate;
				}
				else {
					// A different task name starts a new run, so the accumulated duration restarts
					// from zero.
					prevDuration = 0.0;
				}

				String startDateAsString = startDate;
				java.util.Date startDateValue = MXODMModelDateConverter.convertStringToDate(
						startDateAsString, java.util.Locale.getDefault());

				java.util.Date currentStartDateValue = MXODMModelDateConverter.convertStringToDate(
						currentStartDateAsString, java.util.Locale.getDefault());

				String endDateAsString = endDate;
				java.util.Date endDateValue = MXODMModelDateConverter.convertStringToDate(
						endDateAsString, java.util.Locale.getDefault());

				// For a merged run the start is the run's first start and the end is this row's
				// end. Each row issues an update, so the last row of a run decides the stored
				// values.
				pStmt.setTimestamp(1, new Timestamp(startDateValue.getTime()));
				pStmt.setTimestamp(2, new Timestamp(endDateValue.getTime()));

				// The subtraction is long arithmetic, so the span is whole minutes, truncated.
				// Example: rows for one task at 08:00–10:00 and 13:00–14:00 give 120, then
				// 120+60=180, and the second update stores start 08:00, end 14:00 and duration 180
				// minutes.
				double newDuration = (endDateValue.getTime() - currentStartDateValue.getTime())/(60*1000);
				prevDuration = prevDuration + newDuration;
				// The minute total is turned into an hours:minutes string and then into the stored
				// duration value.
				double maxDurationInDouble = this.MXFormatDuration(prevDuration);

				pStmt.setDouble(3, maxDurationInDouble);
				pStmt.setLong(4, projectId);
				pStmt.setString(5, taskName);

				UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo ();
				startTime = System.currentTimeMillis();
				int noOfRecordsUpdated = pStmt.executeUpdate();
				endTime = System.currentTimeMillis();

				long timeTaken = endTime - startTime ;
				// Statement text, bound values and the per-statement timing are logged only at
				// info level.
				if (sqlLogger.isInfoEnabled()){

					sqlLogger.info(updateSql);
					String sqlData = "starttime =" + new Timestamp(startDateValue.getTime())+", endtime = " +new Timestamp (endDateValue.getTime())+", duration = "+maxDurationInDouble+", skdprojectid = "+projectId+", id = "+taskName;
					sqlLogger.info(sqlData);

					Object params[] = new Object[5];
					params[0] = userInfo.getLoginUserName();
					params[1] = ConnUtil.getSPID(connection);
					params[2] = projectId;
					params[3] = timeTaken;
					params[4] = noOfRecordsUpdated;
					SKDAppService.logDebugStatementForInfo(
							sqlLogger, "actupdate", params);
				}

		        // This is called for every update, whatever the logger level.
		        SKDAppService.logDebugStatementForTime(
					sqlLogger, userInfo, connection, String.valueOf(projectId), timeTaken, pStmt.toString());

		        // The run is tracked only when the task name changes. The value set here equals
		        // the reset-plus-first-span already accumulated above, so a run of one row and a
		        // run of many start alike.
		        if (prevTaskName == null){
		        	prevTaskName = taskName;
		        	prevStartDate = startDate;
		        }
		        else {
		        	if (!prevTaskName.equalsIgnoreCase(taskName)){
			        	prevTaskName = taskName;
			        	prevStartDate = startDate;
			        	prevDuration = newDuration;
		        	}
		        }
			}//while over

		    pStmt.close(); pStmt = null;
		    // Commits every activity update before the capacity tables are touched.
		    connection.commit();

			// Collect the extra capacity info for the craft

			IloTable iloTable1 = outputDataContext.getScenarioRepositoryTable("app.textraCapacityDo"); //$NON-NLS-1$
			Collection<IloRow> rows1 = iloTable1.getRows();
			Iterator<IloRow> rowIterator1 = rows1.iterator();

			//First Delete from the worktable table
			String deleteSql = " delete from skdworkplanextcap where skdprojectid = ? ";
			pStmt1 = connection.prepareStatement(deleteSql);
			pStmt1.setLong(1, projectId);
			pStmt1.execute();
			pStmt1.close();

			//Delete from extra capacity table
			deleteSql = " delete from skdextracapacity where skdprojectid = ? ";
			pStmt1 = connection.prepareStatement(deleteSql);
			pStmt1.setLong(1, projectId);
			pStmt1.execute();
			pStmt1.close();

			MXServer mxServer = MXServer.getMXServer();
	        int dbType = mxServer.getDBPlatform ();
			// Each capacity row is inserted into skdworkplanextcap, with extra values looked up
			// from craftskill or organization.
			while (rowIterator1.hasNext())
			{
				IloRow iloRow = rowIterator1.next();
				String skillName = iloRow.getStringValue("skillName");
				int lvl = iloRow.getIntValue("lvl");
				int value = iloRow.getIntValue("value");
				String startDate = iloRow.getStringValue("startDate");
				String endDate = iloRow.getStringValue("endDate");

				String type=null;

				// The name prefix sets the resource type: CR_ gives CREW, TL_ gives TOOL, and
				// anything else is treated as CRAFT.
				if(skillName.startsWith("CR_"))
					type = "CREW";
				else if (skillName.startsWith("TL_"))
					type = "TOOL";
				else
					type = "CRAFT";

				 java.util.Date startDateValue = MXODMModelDateConverter.convertStringToDate(
						startDate, java.util.Locale.getDefault());
				 java.util.Date endDateValue = MXODMModelDateConverter.convertStringToDate(
							endDate, java.util.Locale.getDefault());

				//insert into work plan extra capacity
				String insertSql = null;

				//insert into skdworkplanextracapacity
				// dbType 1 and 3 take the id from a database sequence, 2 reserves it in maxsequence
				if (dbType == DBManager.ORACLE){

					// On Oracle and DB2 the primary key comes from the sequence inside the insert.
					insertSql = "insert into skdworkplanextcap (skdworkplanextcapid, skdprojectid, type, skillname, rank, value, startdate, enddate, resourcename, skilllevel, orgid, itemsetid)  values ( " +
							"skdworkplanextcapseq.nextval " +
							" , " + "?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

				}
				else if (dbType == DBManager.DB2){

					insertSql = "insert into skdworkplanextcap (skdworkplanextcapid, skdprojectid, type, skillname, rank, value, startdate, enddate, resourcename, skilllevel, orgid, itemsetid)  values ( " +
							"nextval for skdworkplanextcapseq" +
							", " + "?, ?, ?, ?, ?, ? ," + "?, ?, ?, ?, ?)";

				}
				else if (dbType == DBManager.SQLSERVER){

					// On SQL Server the key is read from maxsequence inside the insert. The
					// counter is incremented just before that insert runs, so the row receives the
					// incremented value. Any other platform leaves insertSql null, and the row is
					// not written.
					insertSql = "insert into skdworkplanextcap (skdworkplanextcapid, skdprojectid, type, skillname, rank, value, startdate, enddate, resourcename, skilllevel, orgid, itemsetid)  values ( " +
							"(select maxreserved from maxsequence where tbname='SKDWORKPLANEXTCAP')" +
							",  " + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

					String updSql = "update maxsequence set maxreserved = maxreserved + 1 where tbname='SKDWORKPLANEXTCAP'";
					pStmt1 = connection.prepareStatement(updSql);
					pStmt1.execute();
					pStmt1.close();
				}


				if ( insertSql != null )
				{
					pStmt1 = connection.prepareStatement(insertSql);
					pStmt1.setLong(1, projectId );
					pStmt1.setString(2, type );
					pStmt1.setString(3, skillName );
					pStmt1.setInt(4, lvl);
					pStmt1.setInt(5, value  );
					pStmt1.setTimestamp(6,new Timestamp(startDateValue.getTime()));
					pStmt1.setTimestamp(7,new Timestamp(endDateValue.getTime()));

					// fill the craft, skill level, and itemsetid in other table
					String skillNameStr = skillName.toString().trim();
					int resourceEnd = skillNameStr.lastIndexOf("_");
					String resourcename = skillNameStr.substring("CF_".length() ,resourceEnd);
					pStmt1.setString(8, resourcename );

					// Skill level and item set default to empty strings and are replaced only when
					// the lookup below finds a row.
					pStmt1.setString(9, "" );

					int orgIndexStart = resourceEnd + 1;
					String orgid =skillNameStr.substring(orgIndexStart, skillNameStr.length() );
					pStmt1.setString(10, orgid );

					pStmt1.setString(11, "" );

					String selSqlItemSet = "";
					String selSql = "";
					PreparedStatement pStmt11 = null;
					PreparedStatement pStmt2 = null;

					String itemsetid = "";
					// Craft and crew rows get their skill level from craftskill by resource, org
					// and rank. Tool rows instead get the organization's item set id.
					if(!skillName.startsWith("TL_"))
					{
						selSql = "select skilllevel as SkillLevel from craftskill where craft = ? and orgid = ? and rank = ? ";
						pStmt11 = connection.prepareStatement(selSql);
						pStmt11.setString(1, resourcename );
						pStmt11.setString(2, orgid );
						pStmt11.setInt(3, lvl );

						// startTime is reset here, so the logged time covers the lookup plus the
						// insert.
						startTime = System.currentTimeMillis();
						ResultSet rs1 = pStmt11.executeQuery();
						if (rs1.next())
						{
							pStmt1.setString(9, rs1.getString("SkillLevel") );
						}

					}
					else if(skillName.startsWith("TL_"))
					{
						//itemset id
						selSqlItemSet = "select itemsetid as ItemSetId from organization where orgid = ? ";
						pStmt2 = connection.prepareStatement(selSqlItemSet);
						pStmt2.setString(1, orgid );
						startTime = System.currentTimeMillis();
						ResultSet rs2 = pStmt2.executeQuery();
						if (rs2.next())
						{
							itemsetid = rs2.getString("ItemSetId");
							pStmt1.setString(11, itemsetid );
						}

					}

			        UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo ();
					int noOfRecordsCreated = pStmt1.executeUpdate();
					endTime = System.currentTimeMillis();

					long timeTaken = endTime - startTime ;
					if (sqlLogger.isInfoEnabled()){

						sqlLogger.info(selSql);
						String sqlData = "Craft= " +resourcename+", Orgid= "+orgid+", Rank="+lvl;
						sqlLogger.info(sqlData);
						if (selSqlItemSet.length()>0){
							sqlLogger.info(selSqlItemSet);
						}

						sqlLogger.info(insertSql);
						String extcapData = "Project Id= " + projectId + ",  Type= " + type + ", Skillname= " + skillName + ", Rank = " + lvl + "Value = " + value + ", Start date = " + new Timestamp(startDateValue.getTime()) + ", End Date = " + new Timestamp(endDateValue.getTime()) + ", Item Set = " + itemsetid;
						sqlLogger.info(extcapData);

						Object params[] = new Object[5];
						params[0] = userInfo.getLoginUserName();
						params[1] = ConnUtil.getSPID(connection);
						params[2] = projectId;
						params[3] = timeTaken;
						params[4] = noOfRecordsCreated;
						SKDAppService.logDebugStatementForInfo(sqlLogger, "extcapoutput", params);
					}

			        SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, String.valueOf(projectId), timeTaken, pStmt1.toString());
			        // The insert statement and whichever lookup statement was opened are closed on
			        // each iteration.
			        pStmt1.close();
			        if (pStmt11 != null){
			        	pStmt11.close();
			        	pStmt11 = null;
			        }
			        if (pStmt2 != null){
			        	pStmt2.close();
			        	pStmt2 = null;
			        }
				}
			}
			// Commits all inserted interval rows before the totals are built from them.
			connection.commit();

		    // calculate total of work plan extra capacity resource wise
			String insertSql = "insert into skdextracapacity ( skdprojectid, type,  value, resourcename, itemsetid, orgid)  (select  skdprojectid, type, sum(value), resourcename, itemsetid, orgid from skdworkplanextcap   where skdprojectid= ? group by skdprojectid, type, resourcename, itemsetid, orgid )";
			sqlLogger.info(insertSql);
	        UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo ();
			pStmt1 = connection.prepareStatement(insertSql);
			pStmt1.setLong(1, projectId);
			pStmt1.executeUpdate();
			endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
	        SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection,String.valueOf (projectId), timeTaken, pStmt1.toString());
	        // close statement
			pStmt1.close(); pStmt1 = null;
			connection.commit();

		} catch( Exception ex ) {
			ex.printStackTrace();
			closeStatement(pStmt);
			closeStatement(pStmt1);
			throw new MXApplicationException("scheduler", "failedtoprocessoutput" );
		}
	}

	/**
	 * Turns a minute count into an "hours:minutes" string for MXFormat.durationToDouble. Because
	 * the cast binds to duration before the division, 185.0 gives hours 3 and minutes 5, so "3:5"
	 * is passed; any fraction of a minute is dropped.
	 */
	public double MXFormatDuration (double duration) throws Exception{

		int hours = (int) duration/60;
		int minutes = (int) (duration % 60);

		String maxDuration = hours+":"+minutes;
		double maxDurationInDouble = MXFormat.durationToDouble(maxDuration);

		return maxDurationInDouble;

	}

	/**
	 * Closes a statement if one is open and only prints a failure, so cleanup in the catch block
	 * cannot hide the original error.
	 */
	private void closeStatement(PreparedStatement stmt) {
		if (stmt != null) {
			try { stmt.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

    /**
     * Looks up the logger by category on each call, instead of caching it in a field.
     */
    public MXLogger getSqlLogger() {

        return MXLoggerFactory.getLogger(ADAPTER_SQLLOGGER );
    }

}
