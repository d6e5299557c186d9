/*
 * Creates and maintains SKDRESERVATION rows that tie the PM activities of a scheduler project to
 * craft resources through JOBLABOR records, using SQL built as strings and run on a pooled
 * connection that each method frees in its finally block. populateReservations lists the route
 * stops of the earliest forecast sequence and calls populateReservationsRoute for each one. That
 * method refreshes rowstamps, inserts missing reservations and, unless the project preserves
 * scheduler data, deletes stale ones, committing after each statement. loadReservation first has
 * loadAllReservationSegmentLoadData fill three entries of the thread-local data manager map, then
 * builds one reservation's segment list from those caches. reservationRecordCount counts the job
 * labor rows of the project that have no reservation yet.
 */
package com.ibm.tivoli.maximo.skd.objservice.pm;

import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.service.AbstractReservationDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.logging.MXLogger;

/**
 * Creates, refreshes and removes JOBLABOR craft reservations for the PM activities of a scheduler project,
 * and loads the forecast based segment loads of those reservations.
 */
public class PMReservationDataManager extends AbstractReservationDataManager
{
	
	/**
	 * These are the keys of the caches kept in the thread-local data manager map, which
	 * loadAllReservationSegmentLoadData fills; loadReservation fills the segment list.
	 */
	public static final String CACHEKEY_PMRESERVATION_FORECASTLOAD = "PMReservationDataManager-forecastload";
	public static final String CACHEKEY_PMRESERVATION_FORECASTJPLOAD = "PMReservationDataManager-forecastjpload";
	public static final String CACHEKEY_PMRESERVATION_FORECASTDATALOADED = "PMReservationDataManager-forecastDataLoaded";
	public static final String CACHEKEY_PMRESERVATION_SEGLISTPMROUTE = "PMReservationDataManager-segListPmRoute";
		
	/**
	 * Return true if the SKDPROJECT is used with the scheduler (USEWITH = SCHEDULER).
	 * If false, then no reservations are generated for a route stop.
	 * Fail safe design, if anything goes wrong, return false and don't continue.
	 */
	public boolean populate()
	{
		// Starts as false, so every exception path below leaves the result false.
		boolean populate = false;
		try
		{
			MboRemote skdproject = getProjectMbo();	
			String usewith = skdproject.getString("USEWITH");
			// The comparison is exact and case sensitive, so a null value or any value other than
			// SCHEDULER leaves populate false.
			if (usewith != null && usewith.equals("SCHEDULER"))
			{
				populate = true;	
			}
		}
		catch (Exception e)
		{
			populate = false;
		}
		return populate;
	}
	
	/**
	 * Populate the JOBLABOR reservations for every route stop of the project's earliest forecast sequence.
	 * @param refObjActQueryList - query list for linking activities with each reference object
	 * @param refObjResQueryList - query list for linking resources with each reference object
	 * @exception com.ibm.tivoli.maximo.skd.util.SchedulerException
	 * <ul><li><b>failedtopopulatereservations</b> if an exception occurred.</li></ul>
	 */
	@Override
	public void populateReservations(HashMap<String, ArrayList<String>> refObjActQueryList, HashMap<String, ArrayList<String>> refObjResQueryList) throws SchedulerException
	{	
		// The connection key of this user info is used both to get the connection and to free it
		// in the finally block.
		UserInfo userInfo = getUserInfo();
		
		DBManager dbm = null;
		Connection conn = null;
		
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt = null;
		
		try
		{	
			MboRemote skdproject = getProjectMbo();	
			// The project's unique id becomes a decimal string that is pasted directly into the
			// SQL text of every statement below.
			String projectid = new Long(skdproject.getUniqueIDValue()).toString();

			MXServer mxServer = MXServer.getMXServer();

			dbm = mxServer.getDBManager();
			conn = dbm.getConnection(userInfo.getConnectionKey());
            
            StringBuffer queryBufSelect = new StringBuffer();
            // The subquery takes the lowest forecastseqno over all skdpmforecastjp rows of the
            // project. The outer query then returns the route stop of every row at that sequence,
            // so a route stop shared by several rows is processed once per row, and a null route
            // stop comes back as a null string.
            queryBufSelect.append(" select routestopid from skdpmforecastjp skdjp where skdjp.forecastseqno = (select min(forecastseqno) from skdpmforecastjp sjp where sjp.skdprojectid = ");
            queryBufSelect.append(projectid);
            queryBufSelect.append(" ) and skdprojectid = ");
            queryBufSelect.append(projectid);
            
            stmt = conn.createStatement();
			
            if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryBufSelect.toString());
			long startTime = System.currentTimeMillis();
			ResultSet rs = stmt.executeQuery(queryBufSelect.toString());
			String routestopid = null;
			int noOfRouteStops = 0;
			// Each row calls populateReservationsRoute, which gets its own connection and commits
			// its own statements. If the query returns no rows, nothing is populated and the count
			// logged is zero.
			while(rs.next()){
				routestopid = rs.getString("routestopid");
				noOfRouteStops++;
				populateReservationsRoute(refObjActQueryList,refObjResQueryList,routestopid);
			}
			
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;	//milleseconds
			if (sqlLogger.isInfoEnabled()) 
			{
				// The message parameters are, in order: login name, database session id, project
				// id, elapsed milliseconds and number of route stops handled.
				Object [] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(conn), projectid, Long.valueOf(timeTaken), Integer.valueOf(noOfRouteStops)};
				SKDAppService.logDebugStatementForInfo(sqlLogger, "resvcreate", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, conn, projectid, timeTaken, queryBufSelect.toString());
			stmt.close();
			stmt = null;
            
			conn.commit();
		}///// end try 
		catch (Exception e)
		{
			//* error occurred;
			try
			{
				if (conn != null) conn.rollback();
			}
			catch (Exception e1)
			{
				
			}
			// Any failure is wrapped under failedtopopulatereservations, including a
			// SchedulerException already thrown by populateReservationsRoute with the same key.
			throw new SchedulerException("failedtopopulatereservations", e);
		}//// end catch
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (Exception e)
			{
				
			}
			// The connection is freed only if it was obtained, so a failure before getConnection
			// does not free a connection that was never taken.
			if (conn != null) dbm.freeConnection(userInfo.getConnectionKey());
		}//// end finally
	}//// end method populateReservations
	
	
	/**
	 * Runs up to three maintenance statements for one route stop: a rowstamp refresh, an insert of
	 * missing reservations and an optional delete of stale ones. It returns without touching the
	 * database when populate() is false. The routestopid is appended raw to the SQL, so it must be
	 * numeric text or null.
	 */
	public void populateReservationsRoute(HashMap<String, ArrayList<String>> refObjActQueryList, HashMap<String, ArrayList<String>> refObjResQueryList,String routestopid) throws SchedulerException
	{	
		if (!populate()) return;
		UserInfo userInfo = getUserInfo();
		
		DBManager dbm = null;
		Connection conn = null;
		
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt = null;
		Statement deleteStmt = null;
		Statement createStmt = null;
		
		try
		{	
			MboRemote skdproject = getProjectMbo();	
			String projectid = new Long(skdproject.getUniqueIDValue()).toString();
			// When preserveskddata is true, the delete step at the end is skipped and reservations
			// are only ever added or refreshed.
			boolean preserveSkdData = skdproject.getBoolean("preserveskddata");
	
			MXServer mxServer = MXServer.getMXServer();
			int dbType = mxServer.getDBPlatform();

			dbm = mxServer.getDBManager();
			conn = dbm.getConnection(userInfo.getConnectionKey());
            
            StringBuffer queryBufCreate = new StringBuffer();
            StringBuffer queryBufChange = new StringBuffer();
            StringBuffer queryBufDelete = new StringBuffer();
             
            String jpOrgQuery = null;
           
            //Get the organization id for the skdproject 
            String skdOrgid =  skdproject.getString("orgid");
            
            // A null or blank orgid adds no organization filter. Otherwise the value is escaped by
            // SqlFormat.getSQLString and quoted, for example ORG1 becomes " and jl.orgid =
            // 'ORG1'".
            if (skdOrgid != null && skdOrgid.trim().length() > 0)
		    {
           	 	skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'";
            	jpOrgQuery = " and jl.orgid = " +  skdOrgid;
		    }
            
            // The default operator serves every platform except SQL Server.
            String STRING_CONCATENATION_CHAR = "||";
            // platform 2 concatenates strings with '+'
            if(dbType == DBManager.SQLSERVER)
            	STRING_CONCATENATION_CHAR = "+";
            
            StringBuffer buf = new StringBuffer();
            Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            String jpStatusInternal = "ACTIVE";
            // toExternalList turns the internal value ACTIVE into the list of external
            // JOBPLANSTATUS values that map to it, so a job plan in any synonym of ACTIVE
            // qualifies in the in clause built below.
            String jpStatusList = translate.toExternalList("JOBPLANSTATUS", jpStatusInternal);
            buf.append("jp.status in (");
            buf.append(jpStatusList);
            buf.append(")");
            
            //Refresh the rowstamp of unmodified reservations whose joblabor has changed
            queryBufChange.append("update skdreservation ");
            // The update covers every unmodified JOBLABOR reservation of the whole project, not
            // only this route stop's, and it is rerun on each call.
            queryBufChange.append("set objrowstamp = (select rowstamp from joblabor where joblaborid = skdreservation.objectid) ");
            queryBufChange.append("where skdprojectid = ");
            queryBufChange.append(projectid);
            // Reservations flagged as modified keep their stored rowstamp and are never refreshed
            // here.
            queryBufChange.append(" and objectname = 'JOBLABOR'  and (modified is null or modified = 0)");
            
            // If the joblabor row no longer exists, the not in subquery is empty and the condition
            // is true, so objrowstamp is set to the null result of the scalar subquery.
            queryBufChange.append("  and skdreservation.objrowstamp not in (select rowstamp from joblabor where joblaborid = skdreservation.objectid)");
            
            
            stmt = conn.createStatement();
			
            if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryBufChange.toString());
			long startTime = System.currentTimeMillis();
			int noOfRecordsUpdated =  stmt.executeUpdate(queryBufChange.toString());
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;	//milleseconds
			if (sqlLogger.isInfoEnabled()) 
			{
				Object [] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(conn), projectid, Long.valueOf(timeTaken), Integer.valueOf(noOfRecordsUpdated)};
				SKDAppService.logDebugStatementForInfo(sqlLogger, "resvcreate", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, conn, projectid, timeTaken, queryBufChange.toString());
			stmt.close();
			stmt = null;
            
			// Committing here means that a failure in a later statement, whose rollback only
			// undoes uncommitted work, leaves this refresh in place.
			conn.commit();
			
			//Create craft reservations for the job labor of the route stop's forecast job plans
            queryBufCreate.append("insert into skdreservation (skdactivityid, initialized, skdresourceid, skdprojectid, objectname, refobjname, objectid, objrowstamp) ");
            // The activity id is PM_<pmnum>_<siteid>_<orgid>, for example PM_1001_S1_O1. It must
            // match the ids rebuilt in loadAllReservationSegmentLoadData and the skdactivity ids
            // checked by the delete.
            queryBufCreate.append("select ('PM_' " + STRING_CONCATENATION_CHAR + " skdjp.pmnum " + STRING_CONCATENATION_CHAR + " '_' " + STRING_CONCATENATION_CHAR + " skdjp.siteid " + STRING_CONCATENATION_CHAR + " '_' " + STRING_CONCATENATION_CHAR + " skdjp.orgid) ");
            // Each new reservation is inserted with initialized set to 0.
            queryBufCreate.append(",0,('CRAFT");
            // The resource id is CRAFT_<craft>_<orgid>, for example craft ELECT in org O1 gives
            // CRAFT_ELECT_O1.
            queryBufCreate.append("_' " + STRING_CONCATENATION_CHAR + " jl.craft " + STRING_CONCATENATION_CHAR + " '_' " + STRING_CONCATENATION_CHAR + " jl.orgid) as resourceid, ");
            queryBufCreate.append(projectid);
            queryBufCreate.append(" , 'JOBLABOR', 'JOBLABOR', ");
            queryBufCreate.append("jl.joblaborid as objectid, jl.rowstamp as objrowstamp ");
            queryBufCreate.append("from joblabor jl, skdpmforecastjp skdjp ");
            // Job labor lines without a craft never get a reservation.
            queryBufCreate.append("where jl.craft is not null ");
            queryBufCreate.append("and jl.jpnum  = skdjp.jpnum  ");
            // The job labor revision must equal the job plan revision, and that job plan's status
            // must be in the ACTIVE list.
            queryBufCreate.append(" and jl.jpnum in (select jpnum from jobplan jp where jl.jpnum  = jp.jpnum and jl.pluscjprevnum = jp.pluscrevnum and ");
            queryBufCreate.append(buf);
            // Job labor without a site matches any site of the forecast row, while the
            // organization must always match.
            queryBufCreate.append(") and ((jl.siteid is null) or (jl.siteid=skdjp.siteid)) and jl.orgid=skdjp.orgid and skdjp.skdprojectid = ");
            queryBufCreate.append(projectid);
            
            // For each job plan and site, only the forecast row with the lowest sequence is used.
            // Each job labor line is therefore reserved once per PM activity, not once per
            // forecast date.
            queryBufCreate.append(" and skdjp.forecastseqno = (select min(forecastseqno) from skdpmforecastjp sjp where sjp.skdprojectid = ");
            queryBufCreate.append(projectid);
            // For a null route stop, "is " followed by the appended null gives "routestopid is
            // null". For "42" the filter becomes "routestopid = 42".
            if(routestopid == null){
            	queryBufCreate.append(" and sjp.jpnum  = skdjp.jpnum and  sjp.siteid=skdjp.siteid) and skdjp.routestopid is ");
            }else{
            	queryBufCreate.append(" and sjp.jpnum  = skdjp.jpnum and  sjp.siteid=skdjp.siteid) and skdjp.routestopid = ");
            }
            queryBufCreate.append(routestopid);
            	
            if (jpOrgQuery != null)	queryBufCreate.append(jpOrgQuery);
            

            // Job labor already reserved for the same activity is skipped, so reruns do not
            // duplicate rows, while the same job labor can still be reserved under another PM
            // activity.
            queryBufCreate.append(" and jl.joblaborid not in (select objectid from skdreservation where skdprojectid = ");	
            queryBufCreate.append(projectid);
            queryBufCreate.append(" and objectname = 'JOBLABOR' ");
            queryBufCreate.append("and skdactivityid = 'PM_' " + STRING_CONCATENATION_CHAR + " skdjp.pmnum " + STRING_CONCATENATION_CHAR + " '_' " + STRING_CONCATENATION_CHAR + " skdjp.siteid " + STRING_CONCATENATION_CHAR + " '_' " + STRING_CONCATENATION_CHAR + " skdjp.orgid");
            queryBufCreate.append(") ");
            
            createStmt = conn.createStatement();
			
            if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryBufCreate.toString());
			startTime = System.currentTimeMillis();
			int noOfRecordsCreated =  createStmt.executeUpdate(queryBufCreate.toString());
			endTime = System.currentTimeMillis();
			timeTaken = endTime - startTime;	//milleseconds
			if (sqlLogger.isInfoEnabled()) 
			{
				Object [] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(conn), projectid, Long.valueOf(timeTaken), Integer.valueOf(noOfRecordsCreated)};
				SKDAppService.logDebugStatementForInfo(sqlLogger, "resvcreate", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, conn, projectid, timeTaken, queryBufCreate.toString());
			createStmt.close();
			createStmt = null;
			
			conn.commit();
            
			// The delete is not limited to this route stop or forecast sequence. It checks every
			// JOBLABOR reservation of the project.
			if(!preserveSkdData)
			{
					queryBufDelete.append("delete from skdreservation  ");
					queryBufDelete.append("where skdprojectid = ");
					queryBufDelete.append(projectid);
					queryBufDelete.append(" and objectname = 'JOBLABOR' ");
					// A reservation is deleted when any one of three conditions holds. Its job
					// labor no longer exists or is no longer tied to a job plan in the project's
					// forecast, its activity is not in skdactivity, or its resource is not in
					// skdresource.
					queryBufDelete.append("and ((not exists ( ");
							queryBufDelete.append("select jl.joblaborid ");
							queryBufDelete.append("from joblabor jl where jl.joblaborid = skdreservation.objectid ");
						// With an organization filter set, a reservation whose job labor belongs
						// to another organization fails the exists test and is deleted.
						if (jpOrgQuery != null)	queryBufDelete.append(jpOrgQuery);
						
						queryBufDelete.append(" and jl.jpnum in (select jpnum from ");
							queryBufDelete.append(" skdpmforecastjp skdjp");
							queryBufDelete.append(" where ");
							queryBufDelete.append(" ((jl.siteid is null) or (jl.siteid=skdjp.siteid)) and jl.orgid=skdjp.orgid and skdjp.skdprojectid = ");
							queryBufDelete.append(projectid);
						queryBufDelete.append(" ))) or "); 
						
						queryBufDelete.append("(not exists (select id from skdactivity where  ");
							queryBufDelete.append(" skdprojectid =  ");
							queryBufDelete.append(projectid);
							queryBufDelete.append(" and id =  skdreservation.skdactivityid))");
						queryBufDelete.append(" or "); 
						queryBufDelete.append("(not exists (select id from skdresource where  ");
							queryBufDelete.append(" skdprojectid =  ");
							queryBufDelete.append(projectid);
							queryBufDelete.append(" and id =  skdreservation.skdresourceid)))");
				deleteStmt = conn.createStatement();
				if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryBufDelete.toString());
				startTime = System.currentTimeMillis();
				int noOfRecordsDeleted =  deleteStmt.executeUpdate(queryBufDelete.toString());
				endTime = System.currentTimeMillis();
				timeTaken = endTime - startTime;	//milleseconds
				if (sqlLogger.isInfoEnabled()) 
				{
					Object [] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(conn), projectid, Long.valueOf(timeTaken), Integer.valueOf(noOfRecordsDeleted)};
					SKDAppService.logDebugStatementForInfo(sqlLogger, "resvdelete", params);
				}
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, conn, projectid, timeTaken, queryBufDelete.toString());
				deleteStmt.close();
				deleteStmt = null;
			
				conn.commit();
			}

		}///// end try 
		catch (Exception e)
		{
			//* error occurred;
			try
			{
				// The rollback only undoes statements not yet committed. Earlier committed steps
				// stay in place.
				if (conn != null) conn.rollback();
			}
			catch (Exception e1)
			{
				
			}
			throw new SchedulerException("failedtopopulatereservations", e);
		}//// end catch
		finally
		{
			// Each statement is closed in its own try, so a failure closing one does not skip
			// closing the others.
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (deleteStmt != null) deleteStmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (createStmt != null) createStmt.close();
			}
			catch (Exception e)
			{
			}
			if (conn != null) dbm.freeConnection(userInfo.getConnectionKey());
		}//// end finally
	}//// end method populateReservationsRoute

	
	/**
	 * Load the forecast based segment loads of the given reservation and store them in its
	 * "pmloadDataValue" property.
	 */
	@Override
	public void loadReservation(MXReservation reservation, String objectName, MboRemote mboObject) throws SchedulerException
	{
		Statement tempSt = null, tempSt2 = null;
		ResultSet rs = null, rs2 = null;
		
		UserInfo ui = null;
		Connection conn = null;
		DBManager dbm = null;

		UserInfo userInfo = getUserInfo();
		
		try
		{
			// ui is used only to format the error message for bidirectional text. With a null
			// mboObject, no such formatting is done.
			if (mboObject != null) ui = mboObject.getUserInfo();
			String resid = reservation.getResource().getID();
			Long objectId = (Long) reservation.getProperty("_OBJECTID");
			String actid = reservation.getActivity().getID();
			MXServer mxServer = MXServer.getMXServer();
			String projectid = new Long(getProjectMbo().getUniqueIDValue()).toString();
		
			dbm = mxServer.getDBManager();
			
			conn = dbm.getConnection(userInfo.getConnectionKey());
				
			//fill the forecast load caches once per thread
			loadAllReservationSegmentLoadData();
		
			Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
			// If loadAllReservationSegmentLoadData fails, its exception is thrown before this
			// read, so the map entry is present whenever this line runs.
			HashMap<String, ArrayList<SKDPMForecastJPLoadInfo>> skdPMForecastJPLoadInfoMap = (HashMap<String, ArrayList<SKDPMForecastJPLoadInfo>>)dataManagerMap.get(CACHEKEY_PMRESERVATION_FORECASTJPLOAD);	
			
			// The key format must match the one built in loadAllReservationSegmentLoadData, for
			// example PM_1001_S1_O1$CRAFT_ELECT_O1.
			String activityResKey = actid + '$' + resid;
			
			ArrayList<SKDPMForecastJPLoadInfo> skdPMForecastJPInfoList = skdPMForecastJPLoadInfoMap.get(activityResKey);
			
			Iterator<SKDPMForecastJPLoadInfo> skdPMForecastJPInfoIterator = null;
			
			// segMap indexes the job plan loads by forecast sequence, so that each forecast date
			// below can find the load placed on it.
			HashMap<Integer, SKDPMResourceInfo> segMap = new HashMap<Integer, SKDPMResourceInfo>();
			ArrayList<SKDPMResourceInfo> segmentlist = new ArrayList<SKDPMResourceInfo>();
			
			
			if (skdPMForecastJPInfoList != null)
			{
				skdPMForecastJPInfoIterator = skdPMForecastJPInfoList.iterator();

				while(skdPMForecastJPInfoIterator.hasNext())
				{
					SKDPMForecastJPLoadInfo loadInfo = skdPMForecastJPInfoIterator.next();
					int forecastSeqNo = loadInfo.getForecastSeqNo();
					int craftLoad = loadInfo.getCraftLoad(); 
					Date startDate = loadInfo.getStartDate();
					Date endDate = loadInfo.getEndDate();
					
					SKDPMResourceInfo resInfo = new SKDPMResourceInfo();
					// The integer summed quantity becomes the segment's craft load.
					resInfo.setCraftLoad(new Double(craftLoad));
					resInfo.setStartTime(startDate);
					resInfo.setEndTime(endDate);
					segMap.put(new Integer(forecastSeqNo), resInfo);
				}
			}
			
			
			HashMap<String, ArrayList<SKDPMForecastLoadInfo>> skdPMForecastLoadInfoMap = (HashMap<String, ArrayList<SKDPMForecastLoadInfo>>)dataManagerMap.get(CACHEKEY_PMRESERVATION_FORECASTLOAD);		
			HashMap<String, SKDPMResourceInfo> segListPmRoute = (HashMap<String, SKDPMResourceInfo>)dataManagerMap.get(CACHEKEY_PMRESERVATION_SEGLISTPMROUTE);
			// The map is created on first use and stored back, so every later reservation handled
			// on this thread shares it.
			if (segListPmRoute == null)
			{
				segListPmRoute = new HashMap<String, SKDPMResourceInfo>();
				dataManagerMap.put(CACHEKEY_PMRESERVATION_SEGLISTPMROUTE, segListPmRoute);
			}
			//A forecast date without job plan load gets a zero load segment
			String activityKey = actid;
			// This list is keyed by activity only. A child activity finds its ancestor's list
			// through the alias entries added in loadAllReservationSegmentLoadData.
			ArrayList<SKDPMForecastLoadInfo> skdPMForecastLoadInfoList = skdPMForecastLoadInfoMap.get(activityKey);
			Iterator<SKDPMForecastLoadInfo> skdPMForecastLoadInfoIterator = null;
			
			if (skdPMForecastLoadInfoList != null)
			{
				skdPMForecastLoadInfoIterator = skdPMForecastLoadInfoList.iterator();

				// Segments are added in the order of the forecast query, which has no ORDER BY, so
				// the order is whatever the database returns.
				while(skdPMForecastLoadInfoIterator.hasNext())
				{
					SKDPMForecastLoadInfo loadInfo = skdPMForecastLoadInfoIterator.next();
					int forecastSeqNo = loadInfo.getForecastSeqNo();
					Date startDate = loadInfo.getStartDate();
					
					SKDPMResourceInfo existingResInfo = segMap.get(new Integer(forecastSeqNo));
					

					// A forecast date with no job plan load gives a zero-load segment whose start
					// and end are both the forecast date. These segments are added on every call
					// and are not filtered through segListPmRoute.
					if (existingResInfo == null)
					{
						SKDPMResourceInfo resInfo = new SKDPMResourceInfo();
						resInfo.setCraftLoad(new Double(0));
						resInfo.setStartTime(startDate);
						resInfo.setEndTime(startDate);
						segmentlist.add(resInfo);
						continue;
					}
					
					
					// The key is the activity-resource key, the sequence number and the project id
					// joined without separators, for example PM_1001_S1_O1$CRAFT_ELECT_O1 + 3 +
					// 1234.
					String pmRoutekey = activityResKey + forecastSeqNo + projectid;

					// segListPmRoute is kept in the thread-local data manager map, which is cleared
					// before and after each load. A segment is handed out only to the first call of
					// the load that meets its key, and later calls in the same load for the same
					// activity, resource, sequence and project leave it out.
					if (segListPmRoute.get(pmRoutekey) == null)
					{
						segListPmRoute.put(pmRoutekey, existingResInfo);
						segmentlist.add(existingResInfo);
					}
					
				}
			}
			

			// The property is always set. When no forecast data exists, it holds an empty list
			// rather than null.
			reservation.setProperty("pmloadDataValue",segmentlist);
			
		}//// end try
		catch (Exception e)
		{
			// The error carries the object name as its message parameter.
			Object[] params = { objectName };
			if (BidiUtils.isBidiEnabled() && ui != null) params[0] = BidiUtils.buildAndPush("", "", (String)params[0], ui.getLangCode());
			throw new SchedulerException("failedtosetload", params, e);
		}//// end catch
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (tempSt != null) tempSt.close();
			}
			catch (Exception e)
			{
				
			}
			try
			{
				if (rs2 != null) rs2.close();
				if (tempSt2 != null) tempSt2.close();
			}
			catch (Exception e)
			{
				
			}
			if (conn != null) dbm.freeConnection(userInfo.getConnectionKey());
		}//// end finally
	}//// end method loadReservation
	
	/**
	 * Counts the job labor lines that qualify for a reservation across the whole project, with no
	 * route stop filter. Unlike the insert, the exclusion ignores skdactivityid, so job labor
	 * reserved under any activity of the project is not counted.
	 */
	@Override
	public int reservationRecordCount(HashMap<String, ArrayList<String>> refObjActQueryList, HashMap<String, ArrayList<String>> refObjResQueryList) throws SchedulerException {
		int count = 0;
		UserInfo userInfo = getUserInfo();
		
		DBManager dbm = null;
		Connection conn = null;
		
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt = null;
		
		try
		{	
			MboRemote skdproject = getProjectMbo();	
			String projectid = new Long(skdproject.getUniqueIDValue()).toString();
	
			MXServer mxServer = MXServer.getMXServer();

			dbm = mxServer.getDBManager();
			conn = dbm.getConnection(userInfo.getConnectionKey());
            
            StringBuffer queryBufCreate = new StringBuffer();
            
              String jpOrgQuery = null;
            //using orgid from the skdproject
           
            
           String skdOrgid =  skdproject.getString("orgid");
            
            if (skdOrgid != null && skdOrgid.trim().length() > 0)
		    {
           	 	skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'";
            	jpOrgQuery = " and jl.orgid = " +  skdOrgid;
		    }
			
			StringBuffer buf = new StringBuffer();
            Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            String jpStatusInternal = "ACTIVE";
            String jpStatusList = translate.toExternalList("JOBPLANSTATUS", jpStatusInternal);
            buf.append("jp.status in (");
            buf.append(jpStatusList);
            buf.append(")");
			
            queryBufCreate.append("select count(*) ");
            queryBufCreate.append("from joblabor jl, skdpmforecastjp skdjp ");
            queryBufCreate.append("where jl.craft is not null ");
            queryBufCreate.append("and jl.jpnum  = skdjp.jpnum and ");
            queryBufCreate.append(" ((jl.siteid is null) or (jl.siteid=skdjp.siteid)) and jl.orgid=skdjp.orgid and skdjp.skdprojectid = ");
            queryBufCreate.append(projectid);
            queryBufCreate.append(" and jl.jpnum in (select jpnum from jobplan jp where jl.jpnum  = jp.jpnum and jl.pluscjprevnum = jp.pluscrevnum and ");
            queryBufCreate.append(buf);
            queryBufCreate.append(" ) ");
            queryBufCreate.append(" and skdjp.forecastseqno = (select min(forecastseqno) from skdpmforecastjp sjp where sjp.skdprojectid = ");
            queryBufCreate.append(projectid);
            queryBufCreate.append(" and sjp.jpnum  = skdjp.jpnum and  sjp.siteid=skdjp.siteid) ");
            
            if (jpOrgQuery != null)	queryBufCreate.append(jpOrgQuery);
            
            queryBufCreate.append(" and jl.joblaborid not in (select objectid from skdreservation where skdprojectid = ");
            queryBufCreate.append(projectid);
            queryBufCreate.append(" and objectname = 'JOBLABOR') ");
           
            stmt = conn.createStatement();
			
            if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryBufCreate.toString());
			long startTime = System.currentTimeMillis();
			ResultSet rs = stmt.executeQuery(queryBufCreate.toString());
			
			// count(*) returns one row, so the loop reads it once. Zero is returned if no row
			// comes back.
			while(rs.next()){
				count = rs.getInt(1);
			}
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;	//milleseconds
			if (sqlLogger.isInfoEnabled()) 
			{
				Object [] params = {userInfo.getLoginUserName(), ConnUtil.getSPID(conn), projectid, Long.valueOf(timeTaken), Integer.valueOf(count)};
				SKDAppService.logDebugStatementForInfo(sqlLogger, "resvcreate", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, conn, projectid, timeTaken, queryBufCreate.toString());
		}///// end try 
		catch (Exception e)
		{
			//* error occurred;
			throw new SchedulerException("failedtopopulatereservations", e);
		}//// end catch
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (Exception e)
			{
				
			}
			if (conn != null) dbm.freeConnection(userInfo.getConnectionKey());
		}//// end finally
		
		return count;
	}

	/**
	 * Holds one grouped row of the job plan load query: the summed quantity and the start and end
	 * times for one activity-resource pair at one forecast sequence.
	 */
	class SKDPMForecastJPLoadInfo
	{
		private String activityId = null;
		private String resourceId = null;
		private int forecastSeqNo = 0;
		private int craftLoad = 0;
		private Date startDate = null;
		private Date endDate = null;
		
		public String getActivityId() {
			return activityId;
		}
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}
		public String getResourceId() {
			return resourceId;
		}
		public void setResourceId(String resourceId) {
			this.resourceId = resourceId;
		}
		public int getForecastSeqNo() {
			return forecastSeqNo;
		}
		public void setForecastSeqNo(int forecastSeqNo) {
			this.forecastSeqNo = forecastSeqNo;
		}
		public int getCraftLoad() {
			return craftLoad;
		}
		public void setCraftLoad(int craftLoad) {
			this.craftLoad = craftLoad;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public Date getEndDate() {
			return endDate;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
				
	}
	
	/**
	 * Holds one forecast date of a PM activity, with its sequence number, as read from
	 * skdpmforecast.
	 */
	class SKDPMForecastLoadInfo{
		private String activityId = null;
		private String resourceId = null;
		private int forecastSeqNo = 0;
		private Date startDate = null;
		
		public String getActivityId() {
			return activityId;
		}
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}
		public String getResourceId() {
			return resourceId;
		}
		public void setResourceId(String resourceId) {
			this.resourceId = resourceId;
		}
		public int getForecastSeqNo() {
			return forecastSeqNo;
		}
		public void setForecastSeqNo(int forecastSeqNo) {
			this.forecastSeqNo = forecastSeqNo;
		}
		public Date getStartDate() {
			return startDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		
	}
	
	/**
	 * Fills the job plan load cache and the forecast date cache for the current thread, at most
	 * once per thread-local map. The loaded flag is stored only after both caches, so a failure
	 * leaves the flag unset and the next call retries from the start.
	 */
	private void loadAllReservationSegmentLoadData() throws Exception
	{
		Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
		Boolean forecastDataLoaded = (Boolean)dataManagerMap.get(CACHEKEY_PMRESERVATION_FORECASTDATALOADED);
		if(forecastDataLoaded != null && forecastDataLoaded.booleanValue()){
			return;
		}
		
		UserInfo userInfo = getUserInfo();
		
		DBManager dbm = null;
		Connection conn = null;
		
		Statement stmt = null;
		ResultSet rs = null;
		
		MXLogger sqlLogger = getSqlLogger();
		
		try
		{
			MXServer mxServer = MXServer.getMXServer();
			dbm = mxServer.getDBManager();
			
			conn = dbm.getConnection(userInfo.getConnectionKey());

			String projectid = new Long(getProjectMbo().getUniqueIDValue()).toString();
			
			StringBuffer buf = new StringBuffer();
            Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            String jpStatusInternal = "ACTIVE";
            String jpStatusList = translate.toExternalList("JOBPLANSTATUS", jpStatusInternal);
            buf.append("jp.status in (");
            buf.append(jpStatusList);
            buf.append(")");
			
	        HashMap<String, ArrayList<SKDPMForecastJPLoadInfo>> skdPMForecastJPLoadInfoMap = new HashMap<String, ArrayList<SKDPMForecastJPLoadInfo>>();
			String jpduration = "skdf.forecastdate+jp.jpduration/24 ";
			int dbtype = mxServer.getDBPlatform();
			if (dbtype == DBManager.DB2) jpduration = " timestamp(skdf.forecastdate ,'00:00:00')+ (jp.jpduration * 60) MINUTES ";
	        StringBuffer queryDurationBuf = new StringBuffer();
	        // Rows are grouped by activity, resource, forecast sequence and forecast date.
	        // Quantity and jpduration are summed over the matching reserved job labor rows, so two
	        // rows with durations of 2 and 3 hours give 5.
	        queryDurationBuf.append("select res.skdactivityid as skdactivityid, res.skdresourceid as skdresourceid, skdf.forecastseqno as forecastseqno, sum(jl.quantity) as quantity, skdf.forecastdate as startdate, ");
	        queryDurationBuf.append(" sum(jp.jpduration) as jpduration ");
	        queryDurationBuf.append(" from skdreservation res, skdactivity act, jobplan jp,joblabor jl, skdpmforecast skdf, skdpmforecastjp skdfjp ");
	        queryDurationBuf.append("where res.skdprojectid = ");
	        queryDurationBuf.append(projectid);
	        queryDurationBuf.append(" and ");
			queryDurationBuf.append("res.skdprojectid = act.skdprojectid and res.skdactivityid = act.id  and ");
			queryDurationBuf.append("act.objectname = 'PM' ");
			queryDurationBuf.append("and res.skdprojectid = skdf.skdprojectid ");
			queryDurationBuf.append("and res.skdprojectid = skdfjp.skdprojectid ");
			queryDurationBuf.append(" and skdfjp.orgid = skdf.orgid and skdfjp.siteid = skdf.siteid   ");
		    queryDurationBuf.append(" and skdfjp.forecastseqno = skdf.forecastseqno and ");
	        queryDurationBuf.append("skdfjp.jpnum = jp.jpnum   and ");
	        queryDurationBuf.append(buf);
	        queryDurationBuf.append(" and ((jp.siteid is null) or (jp.siteid=skdfjp.siteid))  and ");
	        // res.objectid = jl.joblaborid ties each joined job labor row to the reservation
	        // itself.
	        queryDurationBuf.append("((jl.siteid is null) or (jl.siteid=skdfjp.siteid)) and jl.orgid=skdfjp.orgid and res.objectid = jl.joblaborid and ");
	        queryDurationBuf.append("skdfjp.jpnum = jl.jpnum and jl.craft = (select craft from joblabor ");
	        queryDurationBuf.append("where joblaborid = res.objectid)  and ");
	        // The activity's objectid is matched to pm.pmuid to find the PM whose job plans are
	        // read.
	        queryDurationBuf.append("skdfjp.pmnum in (select pmnum from pm where pm.pmuid = act.objectid)  and ");
			// The forecast row used is that of the PM's topmost ancestor, the one with the highest
			// hierarchylevels. A child PM's job plans are therefore placed on the ancestor's
			// forecast dates.
			queryDurationBuf.append("skdf.pmnum =  (select ancestor  from pmancestor where pmnum = skdfjp.pmnum  and ");
			queryDurationBuf.append("siteid = skdfjp.siteid  and hierarchylevels =  (select max(hierarchylevels) from pmancestor ");
			queryDurationBuf.append("where  pmnum = skdfjp.pmnum and siteid = skdfjp.siteid)) ");
			queryDurationBuf.append("group by  res.skdactivityid, res.skdresourceid , skdf.forecastseqno, skdf.forecastdate ");
	        queryDurationBuf.append("order by res.skdactivityid, res.skdresourceid, skdf.forecastseqno");
	        queryDurationBuf.append("");
	        queryDurationBuf.append("");
	        
			stmt = conn.createStatement();
			if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryDurationBuf.toString());
			rs = stmt.executeQuery(queryDurationBuf.toString());
			
			while (rs.next()){

				String activityId = rs.getString("skdactivityid");
				String resourceId = rs.getString("skdresourceid");
				String activityResKey = activityId + '$' + resourceId;

	            int forecastSeqNo = rs.getInt("forecastseqno");
	            int craftLoad = rs.getInt("quantity");
	            Date startDate = rs.getTimestamp("startdate");
	            // getDouble returns 0 for a SQL null, which gives an end time equal to the start
	            // time.
	            Double jpDur = rs.getDouble("jpduration");
				GregorianCalendar endDateCal = new GregorianCalendar();
				endDateCal.setTime(startDate);
				// job plan duration from hours to minutes
				int jpDurMin = (int)Math.round(jpDur.doubleValue() * 60);
				// add the minutes
				endDateCal.add(GregorianCalendar.MINUTE, jpDurMin);
				Date endDate = endDateCal.getTime();
	
	            SKDPMForecastJPLoadInfo skdPMForecastLoadInfo = new SKDPMForecastJPLoadInfo();
				skdPMForecastLoadInfo.setActivityId(activityId);
	            skdPMForecastLoadInfo.setResourceId(resourceId);
	            skdPMForecastLoadInfo.setForecastSeqNo(forecastSeqNo);
	            skdPMForecastLoadInfo.setCraftLoad(craftLoad);
	            skdPMForecastLoadInfo.setStartDate(startDate);
	            skdPMForecastLoadInfo.setEndDate(endDate);
	            
	            ArrayList<SKDPMForecastJPLoadInfo> skdPMForecastJPLoadInfoList = skdPMForecastJPLoadInfoMap.get(activityResKey);
	        		
        		if(skdPMForecastJPLoadInfoList == null){
        			skdPMForecastJPLoadInfoList = new ArrayList<SKDPMForecastJPLoadInfo>();
        			skdPMForecastJPLoadInfoMap.put(activityResKey, skdPMForecastJPLoadInfoList);
        		}
        		skdPMForecastJPLoadInfoList.add(skdPMForecastLoadInfo);
			}
			
			// The job plan load map is stored before the second query runs, but the loaded flag is
			// not set until the end.
			dataManagerMap.put(CACHEKEY_PMRESERVATION_FORECASTJPLOAD, skdPMForecastJPLoadInfoMap);
			
			rs.close();
			stmt.close();
			
			HashMap<String, ArrayList<SKDPMForecastLoadInfo>> skdPMForecastLoadInfoMap = new HashMap<String, ArrayList<SKDPMForecastLoadInfo>>();
			
			StringBuffer queryForecastBuf = new StringBuffer();
			// Reads every forecast date of the project, with no filter on route stop or sequence.
			queryForecastBuf.append("select pmnum, siteid, orgid, forecastseqno, forecastdate from skdpmforecast skdf where skdprojectid = ");
			queryForecastBuf.append(projectid);
			
			stmt = conn.createStatement();
			if (sqlLogger.isInfoEnabled()) sqlLogger.info(queryForecastBuf.toString());
			rs = stmt.executeQuery(queryForecastBuf.toString());
			
			while (rs.next()){

				String pmnum = rs.getString("pmnum");
				String siteId = rs.getString("siteid");
				String orgId = rs.getString("orgid");
				int forecastSeqNo = rs.getInt("forecastseqno");
	            Date forecastdate = rs.getTimestamp("forecastdate");
	            //Convert pmnum, siteid, orgid into actid
	            // "PM_"||SKDPMFORECAST.pmnum||"_"||SKDPMFORECAST.siteid||"_"||SKDPMFORECAST.orgid
	            String activityId = "PM_" + pmnum + "_" + siteId + "_" + orgId;  
	            SKDPMForecastLoadInfo loadInfo = new SKDPMForecastLoadInfo();
	            loadInfo.setActivityId(activityId);
	            loadInfo.setForecastSeqNo(forecastSeqNo);
	            loadInfo.setStartDate(forecastdate);
	            ArrayList<SKDPMForecastLoadInfo> skdPMForecastLoadInfoList = skdPMForecastLoadInfoMap.get(activityId);
	            
        		if(skdPMForecastLoadInfoList == null){
        			skdPMForecastLoadInfoList = new ArrayList<SKDPMForecastLoadInfo>();
        			skdPMForecastLoadInfoMap.put(activityId, skdPMForecastLoadInfoList);
        		}
        		skdPMForecastLoadInfoList.add(loadInfo);
			}
			
			// child PM activities share the forecast loads of their ancestor
			HashMap<String, String> ancestorInfoMap = (HashMap<String, String>)dataManagerMap.get("PMActivityDataManager-ancestorinfomap");
			if(ancestorInfoMap != null){
				Iterator<String> childKeyIterator = ancestorInfoMap.keySet().iterator();
				while(childKeyIterator.hasNext()){
					String childKey = childKeyIterator.next();
					String ancestorKey = ancestorInfoMap.get(childKey);
					skdPMForecastLoadInfoMap.put(childKey, skdPMForecastLoadInfoMap.get(ancestorKey));
					
				}
			}
			
			dataManagerMap.put(CACHEKEY_PMRESERVATION_FORECASTLOAD, skdPMForecastLoadInfoMap);
			// The flag is set last, so it is true only when both caches are complete.
			dataManagerMap.put(CACHEKEY_PMRESERVATION_FORECASTDATALOADED, new Boolean(true));
			
		}
		catch (Exception e)
		{
			// The exception is rethrown unchanged, and the finally block still closes the
			// statement and frees the connection.
			throw e;
		}//// end catch
		finally
		{
			try
			{
				if (rs != null) rs.close();
			}
			catch (Exception e)
			{
				
			}
			try
			{
				if (stmt != null) stmt.close();
			}
			catch (Exception e)
			{
				
			}
			if (conn != null) dbm.freeConnection(userInfo.getConnectionKey());
		}//// end finally
		
	}
	
}//// end class PMReservationDataManager
