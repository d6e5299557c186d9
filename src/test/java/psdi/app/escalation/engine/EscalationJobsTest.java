/*
 * Runs escalation and calendar behaviour against the test server. One test seeds calendars, KPI
 * history rows and two escalations, then waits for the cron task to act, and checks that only
 * records past the reference point change, and only under a calendar with a work period. The other
 * tests call the calendar helpers directly on unsaved work periods, including overnight shifts
 * that cross midnight. The shared helpers `period` and `at` build those periods and today's time
 * points.
 */
package psdi.app.escalation.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.logging.MXLoggerFactory;

/**
 * The seeded escalation cron task acts on the records past a calendar-aware reference
 * point; a non-work day of the calendar stops it; a midnight shift's boundary.
 */
public class EscalationJobsTest
{
    /**
     * Reads the single value an aggregate or column query returns as an int. A column value that
     * is not numeric would fail the cast.
     */
    static int count(String sql) throws Exception
    {
        return ((Number) TestServer.sql(sql)).intValue();
    }

    @Test
    public void escalationActsOnRecordsPastItsReferencePoint() throws Exception
    {
        // The server is obtained before any SQL, so the tables exist when the inserts run.
        TestServer.get();
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        TestServer.sql("insert into workperiod (calnum, shiftnum, orgid, workdate, starttime, endtime, workhours, workperiodid) values ('DAY', 'ALL', 'ORG1', ?, '00:00:00', '23:59:59', 24, 11901)", today);
        // The HOL calendar's only work period today is on shift HOLIDAY, while ESCHOL asks for
        // shift ALL, so ESCHOL finds no working time today.
        TestServer.sql("insert into workperiod (calnum, shiftnum, orgid, workdate, starttime, endtime, workhours, workperiodid) values ('HOL', 'HOLIDAY', 'ORG1', ?, '00:00:00', '23:59:59', 24, 11902)", today);
        // ESCOLD and HOLOLD were recorded three hours ago and ESCNEW ten minutes ago (600000 ms).
        // Against an elapsed time of 1, only the older ones are past the reference point.
        TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values ('ESCOLD', 1, ?, 11901)", new Timestamp(now - 3 * 3600000L));
        TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values ('ESCNEW', 1, ?, 11902)", new Timestamp(now - 600000L));
        TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values ('HOLOLD', 1, ?, 11903)", new Timestamp(now - 3 * 3600000L));
        TestServer.sql("insert into escalation (escalation, objectname, condition, active, calnum, shiftnum, calorgid, escalationid) values ('ESCTEST', 'KPIHISTORY', 'kpiname like ''ESC%''', 1, 'DAY', 'ALL', 'ORG1', 11901)");
        TestServer.sql("insert into escalation (escalation, objectname, condition, active, calnum, shiftnum, calorgid, escalationid) values ('ESCHOL', 'KPIHISTORY', 'kpiname like ''HOL%''', 1, 'HOL', 'ALL', 'ORG1', 11902)");
        TestServer.sql("insert into escrefpoint (escalation, refpointnum, elapsedattribute, elapsedtime, setattribute, setvalue, escrefpointid) values ('ESCTEST', '1', 'RECORDEDON', 1, 'KPIVALUE', '99', 11901)");
        TestServer.sql("insert into escrefpoint (escalation, refpointnum, elapsedattribute, elapsedtime, setattribute, setvalue, escrefpointid) values ('ESCHOL', '1', 'RECORDEDON', 1, 'KPIVALUE', '99', 11902)");

        // The escalation runs on the cron task's own schedule, so the test polls every 500 ms for
        // up to 30 seconds until ESCTEST records a status.
        long until = now + 30000;
        while (count("select count(*) from escstatus where escalation = 'ESCTEST'") == 0 && System.currentTimeMillis() < until)
            Thread.sleep(500);
        assertEquals("SUCCESS", TestServer.sql("select status from escstatus where escalation = 'ESCTEST'"));
        // Only the old record is set to the reference point's value 99.
        assertEquals(99, count("select kpivalue from kpihistory where kpiname = 'ESCOLD'"));
        assertEquals(1, count("select kpivalue from kpihistory where kpiname = 'ESCNEW'"));
        // HOLOLD is old enough, but its escalation's calendar has no working time today, so it
        // keeps its value 1.
        assertEquals(1, count("select kpivalue from kpihistory where kpiname = 'HOLOLD'"));
        // One repeat-track row: one record was acted on once.
        assertEquals(1, count("select count(*) from escrepeattrack where escalation = 'ESCTEST'"));
        // The KPI rows are removed so that later runs do not see them as already old.
        TestServer.sql("delete from kpihistory where kpihistoryid between 11901 and 11903");
    }

    @Test
    public void midnightShiftBoundary() throws Exception
    {
        TestServer.get();
        MboRemote period = MXServer.getMXServer().getMboSet("WORKPERIOD", MXServer.getMXServer().getSystemUserInfo()).add();
        // Starting at 22:00 and ending at 06:00, the shift crosses midnight, so its end is earlier
        // in the day than its start.
        period.setValue("STARTTIME", new Time(at(22).getTimeInMillis()));
        period.setValue("ENDTIME", new Time(at(6).getTimeInMillis()));
        period.setValue("WORKHOURS", 8);
        assertTrue(EscalationCalendar.isInBoundary(period, at(23).getTime()));
        assertTrue(EscalationCalendar.isInBoundary(period, at(3).getTime()));
        // Noon falls in the daytime gap between the end and the start, so it is outside.
        assertFalse(EscalationCalendar.isInBoundary(period, at(12).getTime()));
    }

    @Test
    public void overnightShiftAndWorkdateSpans() throws Exception
    {
        // `period` builds the same 22:00 to 06:00 shape with string times and also sets the
        // loggers.
        MboRemote period = period("22:00:00", "06:00:00", 8);
        assertTrue(CalendarCounter.isInBoundary(period, at(3).getTime()));
        assertTrue(CalendarCounter.isInBoundary(period, at(23).getTime()));
        assertFalse(CalendarCounter.isInBoundary(period, at(12).getTime()));
        // Work date two days before today at midnight.
        Calendar c = at(0);
        c.add(Calendar.DAY_OF_MONTH, -2);
        period.setValue("WORKDATE", c.getTime());
        // At noon today the expected time left is 8 * 3600000 ms, which is the shift's full eight
        // hours.
        assertEquals(8 * 3600000L, EscalationCalendar.calculateTimeLeftBeforeTarget(period, at(12).getTime()));
    }

    @Test
    public void overnightShiftEndingAtHalfPast() throws Exception
    {
        Calendar c = at(5);
        c.set(Calendar.MINUTE, 10);
        // 05:10 is before the 05:30 end of a shift that began at 22:30 the night before, so it is
        // inside even though the end is not on the hour.
        assertTrue(EscalationCalendar.isInBoundary(period("22:30:00", "05:30:00", 7), c.getTime()));
    }

    /**
     * Adds an unsaved work period with the given times and hours. Both calendar classes get the
     * cron task logger first, and `EscalationCalendar` reuses the one just set on
     * `CalendarCounter`, so these two calls must stay in this order.
     */
    static MboRemote period(String start, String end, int hours) throws Exception
    {
        TestServer.get();
        CalendarCounter.setLogger(MXLoggerFactory.getLogger("maximo.crontask"));
        EscalationCalendar.setLogger(CalendarCounter.getLogger());
        MboRemote period = MXServer.getMXServer().getMboSet("WORKPERIOD", MXServer.getMXServer().getSystemUserInfo()).add();
        period.setValue("STARTTIME", Time.valueOf(start));
        period.setValue("ENDTIME", Time.valueOf(end));
        period.setValue("WORKHOURS", hours);
        return period;
    }

    /**
     * Today's date at the given hour with minutes, seconds and milliseconds zeroed, in the default
     * time zone, so points built from it compare exactly.
     */
    static Calendar at(int hour)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
