package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivityFactory;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import ilog.views.gantt.IlvTimeInterval;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

public class WOActivityDataManager extends AbstractActivityDataManager {

    /**
     * Loads the read-only background activities for labor and crews. Each loader skips ids that
     * are already in the activity map, so a later loader never replaces an earlier one.
     */
    public void loadAdditionalActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        loadWorkAndNonWorkActivities(model, data);
        loadOtherAssignmentActivities(model, data);
        loadCrewWorkAndNonWorkActivities(model,data);
        loadCrewOtherAssignmentActivities(model,data);
        loadCostTypeReservations( model,data);

    }

    /**
     * Adds one hidden, read-only MODAVAIL activity for each modified-availability row of the
     * project's labor resources. Entries that ended more than a day ago are dropped.
     */
    public void loadWorkAndNonWorkActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        UserInfo userInfo = getUserInfo();
        DBManager dbManager = null;
        Connection conn = null;
        MXLogger sqlLogger = getSqlLogger();
        Statement stmt = null;
        ResultSet rs = null;
        MXServer mxServer = null;
        try {
            String useWith = getProjectMbo().getString("USEWITH");
            // Only projects whose USEWITH is GRPASSIGN load anything. For other projects no
            // connection is taken and the model is left unchanged.
            if (useWith != null && useWith.equals("GRPASSIGN")) {
                String sProjectId = new Long(getProjectMbo().getUniqueIDValue())
                        .toString();

                mxServer = MXServer.getMXServer();
                dbManager = mxServer.getDBManager();
                conn = dbManager.getConnection(userInfo.getConnectionKey());

                SKDAppService as = (SKDAppService) mxServer.lookup("SCHEDULER");

                MXActivityFactory activityFactory = as.getNewMXActivityFactoryInstance();

                StringBuffer nonWorkQueryBuf = new StringBuffer();
                int dbType = mxServer.getDBPlatform();
                String modavailidStr = "m.modavailid";
                String STRING_CONCATENATION_CHAR="||";
                // Platform 2 concatenates with "+" and needs the numeric id cast to varchar.
                // Platform 3 needs it converted with strip(char()). Every other platform uses "||"
                // on the raw column. All three branches must build the same id text.
                if (dbType == 2) {
                    STRING_CONCATENATION_CHAR="+";
                    modavailidStr = "CAST(m.modavailid AS varchar(20))";
                } else if (dbType == 3) {
                    modavailidStr = "strip(char(m.modavailid))";
                }

                // Builds the activity id as laborcode_modavailid_reasoncode_Activity. This id is
                // both the activity ID and the key in the activity map.
                nonWorkQueryBuf.append("select l.laborcode");
                nonWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append(modavailidStr + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("m.reasoncode" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'Activity' as activityname, ");

                nonWorkQueryBuf.append("m.workdate as workdate, m.starttime as starttime, m.endtime as endtime, m.modavailid as objectid,m.reasoncode ");
                nonWorkQueryBuf.append("from modavail m, skdresource r, labor l ");
                nonWorkQueryBuf.append(" where l.laborid = r.objectid and r.skdprojectid = ");
                nonWorkQueryBuf.append(sProjectId);
                nonWorkQueryBuf.append(" and r.objectname = 'CRAFT' and r.refobjname = 'LABOR' and m.personid = l.personid ");

                stmt = conn.createStatement();
                if (sqlLogger.isInfoEnabled()) {
                    sqlLogger.info(nonWorkQueryBuf.toString());
                }
                MXActivity activity = null;
                rs = stmt.executeQuery(nonWorkQueryBuf.toString());
                while (rs.next()) {
                    String activityName = rs.getString("activityname");
                    // Skip an id that is already in the map, whether it came from an earlier
                    // loader or an earlier row, so the same record is never added to the model
                    // twice.
                    if (data.getActivityMap().get(activityName) != null) {
                        continue;
                    }
                    Timestamp workDate = rs.getTimestamp("workdate");
                    Timestamp startTime = rs.getTimestamp("starttime");
                    Timestamp endTime = rs.getTimestamp("endtime");
                    long objectId = rs.getLong("objectid");

                    String reasonCode = rs.getString("reasoncode");
                    Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
                    String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);

                    // All calendars use the user's time zone and locale, so the time-of-day merge,
                    // the midnight rollover and the 24-hour cutoff follow the user's clock, not
                    // the server's.
                    Calendar cWorkDate = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
                    cWorkDate.setTime(workDate);

                    Calendar cStartTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cStartTime.setTime(startTime);

                    Calendar cEndTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cEndTime.setTime(endTime);

                    Calendar cNewStartTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cNewStartTime.setTime(workDate);
                    // Only the time of day is taken from starttime; the date comes from workdate.
                    // HOUR is the 12-hour field, so AM_PM must be copied as well, or 14:30 would
                    // come out as 02:30.
                    cNewStartTime.set(Calendar.HOUR, cStartTime.get(Calendar.HOUR));
                    cNewStartTime.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE));
                    cNewStartTime.set(Calendar.SECOND, cStartTime.get(Calendar.SECOND));
                    cNewStartTime.set(Calendar.MILLISECOND, cStartTime.get(Calendar.MILLISECOND));
                    cNewStartTime.set(Calendar.AM_PM, cStartTime.get(Calendar.AM_PM));

                    Calendar cNewEndTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cNewEndTime.setTime(workDate);
                    // Same merge for the end: the time of day comes from endtime and is placed on
                    // workdate.
                    cNewEndTime.set(Calendar.HOUR, cEndTime.get(Calendar.HOUR));
                    cNewEndTime.set(Calendar.MINUTE, cEndTime.get(Calendar.MINUTE));
                    cNewEndTime.set(Calendar.SECOND, cEndTime.get(Calendar.SECOND));
                    cNewEndTime.set(Calendar.MILLISECOND, cEndTime.get(Calendar.MILLISECOND));
                    cNewEndTime.set(Calendar.AM_PM, cEndTime.get(Calendar.AM_PM));
                    // A shift whose end time of day is earlier than its start crosses midnight, so
                    // the end moves to the next day. For example, start 22:00 and end 06:00 on
                    // workdate D become D 22:00 to D+1 06:00. Without this the interval would be
                    // negative.
                    if (cNewEndTime.getTime().before(cNewStartTime.getTime())) {
                        cNewEndTime.add(Calendar.DATE, 1);
                    }

                    Date eDate = cNewEndTime.getTime();
                    Calendar currentCal = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
                    currentCal.setTime(new Date());
                    // only keep entries ending later than 24 hours ago
                    currentCal.add(Calendar.DATE, -1);
                    Date cDate = currentCal.getTime();
                    // The check uses the end time after the midnight rollover, so an overnight
                    // shift that ended within the last day is still kept.
                    if (eDate.after(cDate)) {

                        activity = activityFactory.createActivity(new IlvTimeInterval(cNewStartTime.getTime(), cNewEndTime.getTime()));
                        activity.setName(reasonCode);
                        activity.setID(activityName);
                        activity.setProperty("_PARENTID", "ROOT");
                        activity.setProperty("_OBJECTNAME", "MODAVAIL");
                        activity.setProperty("_REFOBJECTNAME", "MODAVAIL");
                        activity.setProperty("_OBJECTID", new Long(objectId));
                        activity.setProperty("_INITIALIZED", Boolean.TRUE);
                        activity.setProperty("_ORIGINALSTARTTIME", cNewStartTime.getTime());
                        activity.setProperty("_ORIGINALENDTIME", cNewEndTime.getTime());
                        activity.setProperty("_READONLY", Boolean.TRUE);
                        activity.setProperty("_DUMMY", Boolean.TRUE);
                        // Only the internal values NON-WORK and WORK set a flag. Any other reason
                        // code gets neither flag, though it is still added.
                        if("NON-WORK".equals(internalReasonCode)) {
                            activity.setProperty("_NONWORK", Boolean.TRUE);
                        } else if ("WORK".equals(internalReasonCode)) {
                            activity.setProperty("_WORK", Boolean.TRUE);
                        }
                        activity.setProperty("_HIDDEN", Boolean.TRUE);
                        activity.setProperty("_AUTHORIZED", Boolean.TRUE);
                        activity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
                        model.addActivity(activity, model.getRootActivity());
                        data.getActivityMap().put(activityName, activity);
                    }

                }
            }

        }
        catch (Exception e) {
            // Any failure rolls back the connection and is rethrown as a SchedulerException. A
            // failure during the rollback itself is swallowed so that the original cause is kept.
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception e1) {
                // ignore
            }
            throw new SchedulerException("failedtoLoadActivity", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            // The connection is handed back through the DBManager by connection key rather than
            // closed. This only happens when a connection was actually obtained.
            if (conn != null) {
                dbManager.freeConnection(userInfo.getConnectionKey());
            }
        }

    }

    /**
     * Adds hidden, read-only OTHERASSIGNMENT activities for ASSIGNED or STARTED labor assignments
     * that finish after the database's current time. Work orders that are already scheduled in
     * this project are excluded.
     */
    private void loadOtherAssignmentActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        UserInfo userInfo = getUserInfo();
        DBManager dbManager = null;
        Connection conn = null;
        MXLogger sqlLogger = getSqlLogger();
        Statement stmt = null;
        ResultSet rs = null;
        MXServer mxServer=null;
        try {
            String useWith = getProjectMbo().getString("USEWITH");
            if (useWith != null && useWith.equals("GRPASSIGN")) {
                String sProjectId = new Long(getProjectMbo().getUniqueIDValue())
                        .toString();

                mxServer = MXServer.getMXServer();
                dbManager = mxServer.getDBManager();
                conn = dbManager.getConnection(userInfo.getConnectionKey());

                SKDAppService as = (SKDAppService) mxServer.lookup("SCHEDULER");
                MXActivityFactory activityFactory = as.getNewMXActivityFactoryInstance();
                StringBuffer extraWorkQueryBuf = new StringBuffer();
                int dbType = mxServer.getDBPlatform();
                String dateStr = "sysdate";

                String aStr = "a.assignmentid";
                String STRING_CONCATENATION_CHAR="||";
                if (dbType == 2) {
                    STRING_CONCATENATION_CHAR="+";
                    aStr = "CAST(a.assignmentid AS varchar(20))";
                    // The current-time expression must match the platform, like the cast and the
                    // concatenation operator.
                    dateStr = "getdate()";
                } else if (dbType == 3) {
                    aStr = "strip(char(a.assignmentid))";
                    dateStr = "current timestamp";
                }
                String [] statuses = new String[2];
                statuses[0] ="ASSIGNED";
                statuses[1] = "STARTED";
                Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
                // Status values are stored in their external form, so the internal ASSIGNED and
                // STARTED values are translated into the list used in the IN clause.
                String statusList = translate.toExternalList("ASSTAT", statuses);

                extraWorkQueryBuf.append("select a.laborcode");
                extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("a.wonum");
                extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                // Id format: laborcode_wonum_assignmentid_Activity.
                extraWorkQueryBuf.append(aStr + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'Activity' as activityname, a.wonum as wonum , ");
                extraWorkQueryBuf.append(" a.scheduledate as starttime, a.finishdate as endtime, a.assignmentid as objectid ");
                extraWorkQueryBuf.append("from assignment a,skdresource r, labor l  ");
                extraWorkQueryBuf.append(" where a.laborcode = l.laborcode and l.laborid = r.objectid  and r.skdprojectid = ");
                extraWorkQueryBuf.append(sProjectId);
                // Inside the subquery the alias a refers to workorder, not assignment. The
                // subquery removes assignments whose work order is already a WORKORDER activity of
                // this project.
                extraWorkQueryBuf.append(" and a.status in ("+statusList+") and a.finishdate > "+dateStr+" and a.wonum not in (select wonum from workorder a, skdactivity s ");
                extraWorkQueryBuf.append(" where s.skdprojectid =");
                extraWorkQueryBuf.append(sProjectId);
                extraWorkQueryBuf.append(" and s.objectid = a.workorderid and objectname='WORKORDER')");

                stmt = conn.createStatement();
                if (sqlLogger.isInfoEnabled()) {
                    sqlLogger.info(extraWorkQueryBuf.toString());
                }
                MXActivity activity = null;
                rs = stmt.executeQuery(extraWorkQueryBuf.toString());
                while (rs.next()) {
                    String activityName = rs.getString("activityname");
                    String wonum = rs.getString("wonum");
                    if (data.getActivityMap().get(activityName) != null) {
                        continue;
                    }

                    Timestamp startTime = rs.getTimestamp("starttime");
                    Timestamp endTime = rs.getTimestamp("endtime");
                    long objectId = rs.getLong("objectid");

                    // Unlike modavail rows, the assignment dates are used exactly as stored, with
                    // no time-of-day merge or rollover.
                    activity = activityFactory.createActivity(new IlvTimeInterval(
                            startTime, endTime));
                    activity.setName(wonum);
                    activity.setID(activityName);
                    activity.setProperty("_PARENTID", "ROOT");
                    activity.setProperty("_OBJECTNAME", "OTHERASSIGNMENT");
                    activity.setProperty("_REFOBJECTNAME", "OTHERASSIGNMENT");
                    activity.setProperty("_OBJECTID", new Long(objectId));
                    activity.setProperty("_INITIALIZED", Boolean.TRUE);
                    activity.setProperty("_ORIGINALSTARTTIME", startTime);
                    activity.setProperty("_ORIGINALENDTIME", endTime);
                    activity.setProperty("_READONLY", Boolean.TRUE);
                    activity.setProperty("_DUMMY", Boolean.TRUE);
                    activity.setProperty("_HIDDEN", Boolean.TRUE);
                    activity.setProperty("_AUTHORIZED",Boolean.TRUE);
                    activity.setProperty("_PRESERVESTARTDATE",Boolean.TRUE);
                    model.addActivity(activity, model.getRootActivity());
                    data.getActivityMap().put(activityName, activity);

                }
            }

        }
        catch (Exception e) {
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception e1) {
                // ignore
            }

            throw new SchedulerException("failedtoLoadActivity", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            if (conn != null) {
                dbManager.freeConnection(userInfo.getConnectionKey());
            }
        }

    }

}
