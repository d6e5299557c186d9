/*
 * Runs escalations in three nested steps. performTask selects and loops over the escalations.
 * performEscalation checks the calendar, runs each reference point and writes one status row.
 * performRefPoint updates the matching records and tracks each one so later runs skip it. The
 * logger must be set before performTask runs, since the error and debug paths use it without a
 * null check; setUserInfo is optional.
 */
package psdi.app.escalation.engine;

import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

/**
 * The escalation engine that EscalationCronTask runs. For each active ESCALATION of the cron
 * task instance (or of none) whose calendar allows it now, each reference point (ESCREFPOINT)
 * acts on the records of the escalation's object that meet its condition and whose date in
 * ELAPSEDATTRIBUTE lies ELAPSEDTIME hours back (counted on the calendar's work periods when the
 * escalation has a calendar): it sets SETATTRIBUTE to SETVALUE, once per record (ESCREPEATTRACK).
 * Each run of an escalation leaves an ESCSTATUS row, SUCCESS or ERROR with the cause.
 */
public class EscalationTask
{
    /**
     * Also handed to the calendar helpers on each run.
     */
    private MXLogger logger = null;
    /**
     * When null, escalations run as the server's system user.
     */
    private UserInfo userInfo = null;

    public void setLogger(MXLogger logger)
    {
        this.logger = logger;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public void performTask(String cronTaskName, String instanceName)
    {
        try
        {
            MXServer mxs = MXServer.getMXServer();
            UserInfo ui = userInfo != null ? userInfo : mxs.getSystemUserInfo();
            // The calendar helpers log through static loggers, so each run gives them this task's
            // logger.
            CalendarCounter.setLogger(logger);
            EscalationCalendar.setLogger(logger);
            MboSetRemote escalations = mxs.getMboSet("ESCALATION", ui);
            // Escalations bound to no instance run under every instance; instanceName is bound
            // through SqlFormat as an INSTANCENAME value.
            SqlFormat sqf = new SqlFormat(ui, "active = 1 and (instancename is null or instancename = :1)");
            sqf.setObject(1, "ESCALATION", "INSTANCENAME", instanceName);
            escalations.setWhere(sqf.format());
            escalations.reset();
            // One instant for the whole run, so every elapsed-time check and status date is
            // measured against the same moment.
            Date now = new Date();
            MboRemote escalation;
            try
            {
                for (int i = 0; (escalation = escalations.getMbo(i)) != null; i++)
                {
                    try
                    {
                        performEscalation(escalation, ui, now);
                    }
                    catch (Exception e)
                    {
                        // A failure here stops only this escalation; the loop goes on to the next.
                        if (logger.isErrorEnabled())
                            logger.error("Escalation task " + cronTaskName + "." + instanceName + " failed on an escalation", e);
                    }
                }
            }
            finally
            {
                // Closed even when an escalation fails.
                escalations.close();
            }
        }
        catch (Throwable t)
        {
            // Catches Throwable so that no failure, including the server lookup or the escalation
            // query, leaves performTask.
            if (logger.isErrorEnabled())
                logger.error("Escalation task " + cronTaskName + "." + instanceName + " failed", t);
        }
    }

    private void performEscalation(MboRemote escalation, UserInfo ui, Date now) throws Exception
    {
        // Carries the escalation's calendar fields to the calendar check and to each reference
        // point.
        EscalationData data = new EscalationData();
        data.setEscalation(escalation.getString("ESCALATION"));
        data.setObjectName(escalation.getString("OBJECTNAME"));
        data.setCondition(escalation.getString("CONDITION"));
        data.setCalendar(escalation.getString("CALNUM"));
        data.setShift(escalation.getString("SHIFTNUM"));
        data.setCalendarCalOrgID(escalation.getString("CALORGID"));
        data.setActive(true);
        // Outside the calendar's allowed time the escalation is skipped and leaves no status row.
        if (!EscalationCalendar.isEscalationWithinCalendarBoundary(now, data, escalation))
            return;
        // Null means success; otherwise it holds the failure message.
        String memo = null;
        try
        {
            MboSetRemote points = escalation.getMboSet("ESCREFPOINT");
            MboRemote point;
            // Points run in set order; the first point that throws stops the rest, and the run is
            // recorded as ERROR.
            for (int i = 0; (point = points.getMbo(i)) != null; i++)
                performRefPoint(data, point, ui, now);
        }
        catch (Exception e)
        {
            // Falls back to toString, which gives at least the class name, so an error always has
            // a memo.
            memo = e.getMessage() != null ? e.getMessage() : e.toString();
            if (logger.isErrorEnabled())
                logger.error("Escalation " + data.getEscalation() + " failed", e);
        }
        // Runs whether the points succeeded or not, so each escalation inside its calendar window
        // leaves one status row per run.
        MboSetRemote statusSet = escalation.getMboSet("ESCSTATUS");
        MboRemote status = statusSet.add(MboConstants.NOACCESSCHECK);
        status.setValue("ESCALATION", data.getEscalation(), MboConstants.NOACCESSCHECK);
        status.setValue("OBJECTNAME", data.getObjectName(), MboConstants.NOACCESSCHECK);
        status.setValue("STATUS", memo == null ? "SUCCESS" : "ERROR", MboConstants.NOACCESSCHECK);
        // A 300-character message is cut to its first 250 characters.
        if (memo != null)
            status.setValue("STATUSMEMO", memo.length() > 250 ? memo.substring(0, 250) : memo, MboConstants.NOACCESSCHECK);
        status.setValue("STATUSDATE", now, MboConstants.NOACCESSCHECK);
        statusSet.save();
    }

    private void performRefPoint(EscalationData data, MboRemote point, UserInfo ui, Date now) throws Exception
    {
        MXServer mxs = MXServer.getMXServer();
        MboSetRemote records = mxs.getMboSet(data.getObjectName(), ui);
        try
        {
            String uid = records.getMboSetInfo().getUniqueIDName();
            // Excludes records already tracked for this escalation and point by comparing OWNERID
            // with the object's unique id column, qualified by its table; for table T with id TID,
            // the filter tests t.ownerid = T.TID.
            SqlFormat sqf = new SqlFormat(ui, "not exists (select 1 from escrepeattrack t where t.escalation = :1 and t.refpointnum = :2 and t.ownerid = "
                + records.getMboSetInfo().getEntityName() + "." + uid + ")");
            sqf.setObject(1, "ESCREPEATTRACK", "ESCALATION", data.getEscalation());
            sqf.setObject(2, "ESCREPEATTRACK", "REFPOINTNUM", point.getString("REFPOINTNUM"));
            String where = sqf.format();
            // The condition is wrapped in parentheses so that an OR inside it cannot escape the
            // AND with the repeat filter; a blank condition adds nothing.
            if (data.getCondition() != null && data.getCondition().trim().length() > 0)
                where = "(" + data.getCondition() + ") and " + where;
            records.setWhere(where);
            records.reset();
            String elapsedAttribute = point.getString("ELAPSEDATTRIBUTE");
            // ELAPSEDTIME is in hours: 1.5 becomes 5,400,000 ms, rounded to the nearest
            // millisecond.
            long elapsed = Math.round(point.getDouble("ELAPSEDTIME") * 3600000.0);
            MboSetRemote tracks = point.getMboSet("ESCREPEATTRACK");
            MboRemote record;
            for (int i = 0; (record = records.getMbo(i)) != null; i++)
            {
                Date target = record.getDate(elapsedAttribute);
                // A record with no date here is not tracked, so a later run checks it again.
                if (target == null)
                    continue;
                boolean ready;
                // Without a calendar, plain clock time counts: a target 2 hours back with
                // ELAPSEDTIME 1.5 is ready.
                if (data.getCalendar() == null || data.getCalendar().length() == 0)
                    ready = now.getTime() - target.getTime() >= elapsed;
                else
                    ready = CalendarCounter.isCalendarBasedRefPointReadyToFire(now, new ReferencePointData(data, point, elapsed, target));
                if (!ready)
                    continue;
                // A point with no SETATTRIBUTE still tracks the record, so it acts once and is
                // then skipped.
                if (!point.isNull("SETATTRIBUTE"))
                    record.setValue(point.getString("SETATTRIBUTE"), point.getString("SETVALUE"), MboConstants.NOACCESSCHECK);
                // The not-exists filter reads this track row on later runs.
                MboRemote track = tracks.add(MboConstants.NOACCESSCHECK);
                track.setValue("ESCALATION", data.getEscalation(), MboConstants.NOACCESSCHECK);
                track.setValue("REFPOINTNUM", point.getString("REFPOINTNUM"), MboConstants.NOACCESSCHECK);
                track.setValue("OBJECTNAME", data.getObjectName(), MboConstants.NOACCESSCHECK);
                track.setValue("OWNERID", record.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
                if (logger.isDebugEnabled())
                    logger.debug("Escalation " + data.getEscalation() + " point " + point.getString("REFPOINTNUM") + " acted on " + record.getUniqueIDValue());
            }
            // Records are saved before tracks; if the record save throws, no tracks are saved and
            // the same records qualify again next run.
            records.save();
            tracks.save();
        }
        finally
        {
            // Closes the object's set even when a record update or a save fails.
            records.close();
        }
    }
}
