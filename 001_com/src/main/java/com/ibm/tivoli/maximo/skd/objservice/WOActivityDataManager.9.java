package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivityFactory;
import com.ibm.tivoli.maximo.skd.model.MXCostTypeData;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import ilog.views.gantt.IlvTimeInterval;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

public class WOActivityDataManager extends AbstractActivityDataManager {

	/**
	 * For GRPASSIGN projects, this loads each crew's modified-availability rows as hidden,
	 * read-only dummy activities under the root. Any other USEWITH value leaves the model
	 * unchanged.
	 */
	public void loadCrewWorkAndNonWorkActivities(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if (useWith != null && useWith.equals("GRPASSIGN")) {
				// The project's unique id is numeric and is appended into the SQL text directly.
				String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
				MXServer mxServer = MXServer.getMXServer();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo.getConnectionKey());
				SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
				MXActivityFactory activityFactory = skdAppService.getNewMXActivityFactoryInstance();
				StringBuffer nonWorkQueryBuf = new StringBuffer();
				int dbType = mxServer.getDBPlatform();
				String modavailidStr = "m.amcrewmodavailid";
				String STRING_CONCATENATION_CHAR = "||";
				// Platform 2 joins strings with "+". That operator needs string operands, so the
				// numeric id is cast to varchar. Platform 3 converts the id with char and trims it
				// with strip.
				if (dbType == 2) {
					STRING_CONCATENATION_CHAR = "+";
					modavailidStr = "CAST(m.amcrewmodavailid AS varchar(20))";
				} else if (dbType == 3) {
					modavailidStr = "strip(char(m.amcrewmodavailid))";
				}
				// The activity name joins crew, modavail id and reason code with underscores, plus
				// the suffix "Activity". Crew C1, id 42 and reason SICK give
				// "C1_42_SICK_Activity". This name is both the activity ID and the key in the
				// activity map.
				nonWorkQueryBuf.append("select c.amcrew");
				nonWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append(modavailidStr).append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("m.reasoncode").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'Activity' as activityname, ");
				nonWorkQueryBuf.append(
						"m.workdate as workdate, m.starttime as starttime, m.endtime as endtime, m.amcrewmodavailid as objectid,m.reasoncode ");
				nonWorkQueryBuf.append("from amcrewmodavail m, skdresource r, amcrew c ");
				nonWorkQueryBuf.append(" where c.amcrewid = r.objectid and r.skdprojectid = ");
				nonWorkQueryBuf.append(projectId);
				nonWorkQueryBuf.append(" and r.objectname = 'AMCREWT' and r.refobjname = 'AMCREW' and m.amcrew = c.amcrew ");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(nonWorkQueryBuf.toString());
				}
				MXActivity generalActivity = null;
				rs1 = stmt1.executeQuery(nonWorkQueryBuf.toString());
				while (rs1.next()) {
					String activityName = rs1.getString("activityname");
					// Names already in the activity map are skipped. This covers earlier calls as
					// well as duplicate rows, and the first activity stored under a name is kept.
					if (activityData.getActivityMap().get(activityName) == null) {

						Timestamp workDate = rs1.getTimestamp("workdate");
						Timestamp startTime = rs1.getTimestamp("starttime");
						Timestamp endTime = rs1.getTimestamp("endtime");
						long objectId = rs1.getLong("objectid");
						String reasonCode = rs1.getString("reasoncode");
						Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
						// The stored reason code is mapped to its internal value, so the NON-WORK
						// and WORK checks below hold for any synonym. Any other code sets neither
						// flag.
						String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);
						Calendar cWorkDate = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cWorkDate.setTime(workDate);

						Calendar cStartTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cStartTime.setTime(startTime);

						Calendar cEndTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cEndTime.setTime(endTime);

						Calendar cNewStartTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cNewStartTime.setTime(workDate);
						// The start is rebuilt on the calendar day of workdate, taking only the
						// clock time from starttime, in the user's time zone. A workdate day with
						// a starttime of 2:30 PM yields that day at 2:30 PM. HOUR is the 12-hour
						// field, so AM_PM must also be copied to get the afternoon.
						cNewStartTime.set(Calendar.HOUR, cStartTime.get(Calendar.HOUR));
						cNewStartTime.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE));
						cNewStartTime.set(Calendar.SECOND, cStartTime.get(Calendar.SECOND));
						cNewStartTime.set(Calendar.MILLISECOND, cStartTime.get(Calendar.MILLISECOND));
						cNewStartTime.set(Calendar.AM_PM, cStartTime.get(Calendar.AM_PM));

						Calendar cNewEndTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cNewEndTime.setTime(workDate);
						// The end is built the same way, on workdate's day with endtime's clock
						// time.
						cNewEndTime.set(Calendar.HOUR, cEndTime.get(Calendar.HOUR));
						cNewEndTime.set(Calendar.MINUTE, cEndTime.get(Calendar.MINUTE));
						cNewEndTime.set(Calendar.SECOND, cEndTime.get(Calendar.SECOND));
						cNewEndTime.set(Calendar.MILLISECOND, cEndTime.get(Calendar.MILLISECOND));
						cNewEndTime.set(Calendar.AM_PM, cEndTime.get(Calendar.AM_PM));

						Date eDate = cNewEndTime.getTime();

						Calendar currentCal = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						currentCal.setTime(new Date());

						Date cDate = currentCal.getTime();
						// Only windows that end after the current moment are added. Windows that
						// ended earlier are skipped and never enter the activity map.
						if (eDate.after(cDate)) {
							generalActivity = activityFactory
									.createActivity(new IlvTimeInterval(cNewStartTime.getTime(), cNewEndTime.getTime()));
							generalActivity.setName(activityName);
							generalActivity.setID(activityName);
							generalActivity.setProperty("_PARENTID", "ROOT");
							generalActivity.setProperty("_OBJECTNAME", "MODAVAIL");
							generalActivity.setProperty("_REFOBJECTNAME", "MODAVAIL");
							generalActivity.setProperty("_OBJECTID", Long.valueOf(objectId));
							generalActivity.setProperty("_INITIALIZED", Boolean.TRUE);
							generalActivity.setProperty("_ORIGINALSTARTTIME", cNewStartTime.getTime());
							generalActivity.setProperty("_ORIGINALENDTIME", cNewEndTime.getTime());
							generalActivity.setProperty("_READONLY", Boolean.TRUE);
							generalActivity.setProperty("_DUMMY", Boolean.TRUE);
							if ("NON-WORK".equals(internalReasonCode)) {
								generalActivity.setProperty("_NONWORK", Boolean.TRUE);
							} else if ("WORK".equals(internalReasonCode)) {
								generalActivity.setProperty("_WORK", Boolean.TRUE);
							}
							generalActivity.setProperty("_HIDDEN", Boolean.TRUE);
							generalActivity.setProperty("_AUTHORIZED", Boolean.TRUE);
							generalActivity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
							model.addActivity(generalActivity, model.getRootActivity());
							activityData.getActivityMap().put(activityName, generalActivity);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including SQL errors and bad rows, ends as a SchedulerException with
			// key failedtoLoadActivity. A rollback error is ignored so that the original cause is
			// the one thrown.
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			// Each close has its own try, so one failing close still lets the next resource and
			// the connection be released.
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			// The connection is freed only if it was obtained. It is released by the user's
			// connection key rather than closed directly.
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}

	/**
	 * For GRPASSIGN projects, this loads crew assignments that are still open and belong to work
	 * orders outside this project. They are added as hidden, read-only dummy activities under the
	 * root.
	 */
	private void loadCrewOtherAssignmentActivities(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if (useWith != null && useWith.equals("GRPASSIGN")) {
				String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
				MXServer mxServer = MXServer.getMXServer();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo.getConnectionKey());
				SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
				MXActivityFactory activityFactory = skdAppService.getNewMXActivityFactoryInstance();
				StringBuffer extraWorkQueryBuf = new StringBuffer();
				int dbType = mxServer.getDBPlatform();
				String dateStr = "sysdate";
				String aStr = "a.assignmentid";
				String STRING_CONCATENATION_CHAR = "||";
				// The same platform split applies here, and it also picks that platform's
				// expression for the current time.
				if (dbType == 2) {
					STRING_CONCATENATION_CHAR = "+";
					aStr = "CAST(a.assignmentid AS varchar(20))";
					dateStr = "getdate()";
				} else if (dbType == 3) {
					aStr = "strip(char(a.assignmentid))";
					dateStr = "current timestamp";
				}
				String[] statuses = { "ASSIGNED", "STARTED" };
				Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
				// The internal statuses ASSIGNED and STARTED are turned into their external
				// synonyms, which is what the status column holds and what the IN list compares
				// against.
				String statusList = translate.toExternalList("ASSTAT", statuses);
				// The activity name here is crew, work order number and assignment id, each
				// followed by an underscore, then "Activity". Crew C1, work order 1001 and
				// assignment 7 give "C1_1001_7_Activity".
				extraWorkQueryBuf.append("select a.amcrew");
				extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("a.wonum");
				extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append(aStr).append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'Activity' as activityname, ");
				extraWorkQueryBuf.append(" a.scheduledate as starttime, a.finishdate as endtime, a.assignmentid as objectid ");

				extraWorkQueryBuf.append("from assignment a, skdresource r, amcrew c  ");
				extraWorkQueryBuf.append(" where a.amcrew = c.amcrew and c.amcrewid = r.objectid and r.skdprojectid = ");
				extraWorkQueryBuf.append(projectId);
				extraWorkQueryBuf.append(" and a.status in (").append(statusList).append(") and a.finishdate > ")
						.append(dateStr);
				// Work orders that already appear as WORKORDER activities in this project are left
				// out, so they are not drawn a second time as other assignments.
				extraWorkQueryBuf.append(" and a.wonum not in (select wonum from workorder a, skdactivity s ");
				extraWorkQueryBuf.append(" where s.skdprojectid =");
				extraWorkQueryBuf.append(projectId);
				extraWorkQueryBuf.append(" and s.objectid = a.workorderid and objectname='WORKORDER')");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(extraWorkQueryBuf.toString());
				}
				MXActivity generalActivity = null;
				rs1 = stmt1.executeQuery(extraWorkQueryBuf.toString());
				while (rs1.next()) {
					String activityName = rs1.getString("activityname");
					if (activityData.getActivityMap().get(activityName) == null) {
						Timestamp startTime = rs1.getTimestamp("starttime");
						Timestamp endTime = rs1.getTimestamp("endtime");
						long objectId = rs1.getLong("objectid");
						// Unlike the availability rows, the database start and finish times are
						// used as they are, with no rebuilding on another day.
						generalActivity = activityFactory.createActivity(new IlvTimeInterval(startTime, endTime));
						generalActivity.setName(activityName);
						generalActivity.setID(activityName);
						generalActivity.setProperty("_PARENTID", "ROOT");
						generalActivity.setProperty("_OBJECTNAME", "OTHERASSIGNMENT");
						generalActivity.setProperty("_REFOBJECTNAME", "OTHERASSIGNMENT");
						generalActivity.setProperty("_OBJECTID", Long.valueOf(objectId));
						generalActivity.setProperty("_INITIALIZED", Boolean.TRUE);
						generalActivity.setProperty("_ORIGINALSTARTTIME", startTime);
						generalActivity.setProperty("_ORIGINALENDTIME", endTime);
						generalActivity.setProperty("_READONLY", Boolean.TRUE);
						generalActivity.setProperty("_DUMMY", Boolean.TRUE);
						generalActivity.setProperty("_HIDDEN", Boolean.TRUE);
						generalActivity.setProperty("_AUTHORIZED", Boolean.TRUE);
						generalActivity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
						model.addActivity(generalActivity, model.getRootActivity());
						activityData.getActivityMap().put(activityName, generalActivity);
					}
				}
			}
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}

	/**
	 * Loads Cost Type information which can be reserved
	 */
	public void loadCostTypeReservations(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		HashMap<Long, MXCostTypeData> costTypeDataMap = new HashMap<Long, MXCostTypeData>();
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			// Returning here still runs the finally block. The connection is still null, so
			// nothing is freed.
			if (useWith == null || !useWith.equals("SCHEDULER")) {
				// reservation information only applies to scheduler projects
				return;
			}

			String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
			MXServer mxServer = MXServer.getMXServer();
			dbManager = mxServer.getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());
			SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
			StringBuffer costTypeQueryBuf = new StringBuffer();
			Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
			// The cost data is cached per thread under these keys. Once the flag is TRUE, later
			// calls on the same thread skip the query and leave the cached map as it is.
			Boolean costTypeDataLoaded = (Boolean) dataManagerMap.get("WOActivityDataManager-" + "CostTypeDataLoaded");
			if (costTypeDataLoaded == null || !costTypeDataLoaded.booleanValue()) {
				costTypeQueryBuf.append("select wo.workorderid as workorderid,");
				costTypeQueryBuf.append(" wo.estlabcost as estlabcost, wo.estatapprlabcost as estatapprlabcost, wo.actlabcost as actlabcost, ");
				costTypeQueryBuf.append(" wo.estintlabcost as estintlabcost, wo.estatapprintlabcost as estatapprintlabcost, wo.actintlabcost as actintlabcost,");
				costTypeQueryBuf.append(" wo.estoutlabcost as estoutlabcost, wo.estatapproutlabcost as estatapproutlabcost, wo.actoutlabcost as actoutlabcost, ");
				costTypeQueryBuf.append(" wo.esttoolcost as esttoolcost, wo.estatapprtoolcost as estatapprtoolcost, wo.acttoolcost as acttoolcost, ");
				costTypeQueryBuf.append(" wo.estmatcost as estmatcost, wo.estatapprmatcost as estatapprmatcost, wo.actmatcost as actmatcost, ");
				costTypeQueryBuf.append(" wo.estservcost as estservcost, wo.estatapprservcost as estatapprservcost, wo.actservcost as actservcost, ");
				// In SQL, a sum with any NULL component is NULL, and getDouble returns 0 for NULL.
				// A total therefore reads as 0 when any one of its four parts is NULL.
				costTypeQueryBuf.append(" (wo.actlabcost + wo.actmatcost + wo.acttoolcost + wo.actservcost) as acttotalcost, ");
				costTypeQueryBuf.append(" (wo.estatapprlabcost + wo.estatapprmatcost + wo.estatapprtoolcost + wo.estatapprservcost) as estatapprtotalcost, ");
				costTypeQueryBuf.append(" (wo.estlabcost + wo.estmatcost + wo.esttoolcost + wo.estservcost) as esttotalcost ");
				costTypeQueryBuf.append(" from workorder wo, skdactivity act ");
				costTypeQueryBuf.append(" where wo.workorderid = act.objectid and act.skdprojectid = ");
				costTypeQueryBuf.append(projectId);
				costTypeQueryBuf.append(" and act.objectname = 'WORKORDER' ");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(costTypeQueryBuf.toString());
				}
				rs1 = stmt1.executeQuery(costTypeQueryBuf.toString());
				while (rs1.next()) {
					long woid = rs1.getLong("workorderid");
					double estlabcost = rs1.getDouble("estlabcost");
					double estatapprlabcost = rs1.getDouble("estatapprlabcost");
					double actlabcost = rs1.getDouble("actlabcost");
					double estintlabcost = rs1.getDouble("estintlabcost");
					double estatapprintlabcost = rs1.getDouble("estatapprintlabcost");
					double actintlabcost = rs1.getDouble("actintlabcost");
					double estoutlabcost = rs1.getDouble("estoutlabcost");
					double estatapproutlabcost = rs1.getDouble("estatapproutlabcost");
					double actoutlabcost = rs1.getDouble("actoutlabcost");
					double esttoolcost = rs1.getDouble("esttoolcost");
					double estatapprtoolcost = rs1.getDouble("estatapprtoolcost");
					double acttoolcost = rs1.getDouble("acttoolcost");
					double estmatcost = rs1.getDouble("estmatcost");
					double estatapprmatcost = rs1.getDouble("estatapprmatcost");
					double actmatcost = rs1.getDouble("actmatcost");
					double estservcost = rs1.getDouble("estservcost");
					double estatapprservcost = rs1.getDouble("estatapprservcost");
					double actservcost = rs1.getDouble("actservcost");
					double acttotalcost = rs1.getDouble("acttotalcost");
					double estatapprtotalcost = rs1.getDouble("estatapprtotalcost");
					double esttotalcost = rs1.getDouble("esttotalcost");
					MXCostTypeData costTypeData = new MXCostTypeData();
					costTypeData.setActintlabcost(actintlabcost);
					costTypeData.setActlabcost(actlabcost);
					costTypeData.setActmatcost(actmatcost);
					costTypeData.setActoutlabcost(actoutlabcost);
					costTypeData.setActservcost(actservcost);
					costTypeData.setActtoolcost(acttoolcost);
					costTypeData.setActtotalcost(acttotalcost);
					costTypeData.setEstatapprintlabcost(estatapprintlabcost);
					costTypeData.setEstatapprlabcost(estatapprlabcost);
					costTypeData.setEstatapprmatcost(estatapprmatcost);
					costTypeData.setEstatapproutlabcost(estatapproutlabcost);
					costTypeData.setEstatapprservcost(estatapprservcost);
					costTypeData.setEstatapprtoolcost(estatapprtoolcost);
					costTypeData.setEstatapprtotalcost(estatapprtotalcost);
					costTypeData.setEstintlabcost(estintlabcost);
					costTypeData.setEstlabcost(estlabcost);
					costTypeData.setEstmatcost(estmatcost);
					costTypeData.setEstoutlabcost(estoutlabcost);
					costTypeData.setEstservcost(estservcost);
					costTypeData.setEsttoolcost(esttoolcost);
					costTypeData.setEsttotalcost(esttotalcost);
					// A work order linked by several activity rows in the project is put once per
					// row, so the last row read wins.
					costTypeDataMap.put(woid, costTypeData);
					// Both keys are written only inside the loop. If the query returns no rows,
					// the loaded flag stays unset, so a later call on the same thread runs the
					// query again.
					dataManagerMap.put("WOActivityDataManager-" + "CostTypeData", costTypeDataMap);
					dataManagerMap.put("WOActivityDataManager-" + "CostTypeDataLoaded", Boolean.TRUE);
				}
			}
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}

	}
	
}
