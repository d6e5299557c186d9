/*
 * Exercises report mbos and services against a running test server: field rules of REPORT and
 * REPORTADHOC, clean-up of report authorisations and schedules when application grants, group
 * users or groups are deleted, and the purge cron task. Data is seeded with direct SQL and then
 * changed through mbo sets so that their delete and save logic runs. The small static helpers
 * start the server, read one numeric value from SQL and test read-only state. The purge test only
 * polls and waits, relying on the cron task already running on the server.
 */
package psdi.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Reports: report administration field rules, the report-security clean-up on
 * deletes and the purge-report cron task.
 */
public class ReportJobsTest
{
    /**
     * Starts the test server before getMXServer is used, so every test calls this first.
     */
    static UserInfo admin() throws Exception
    {
        TestServer.get();
        return MXServer.getMXServer().getSystemUserInfo();
    }

    /**
     * Casts the single value TestServer.sql returns to Number; also used to read a plain numeric
     * column, not only counts.
     */
    static int count(String sql, Object... params) throws Exception
    {
        return ((Number) TestServer.sql(sql, params)).intValue();
    }

    /**
     * Casts to the local Mbo class to reach getMboValue, so it works only on mbos living in this
     * JVM.
     */
    static boolean ro(MboRemote mbo, String attribute) throws Exception
    {
        return ((psdi.mbo.Mbo) mbo).getMboValue(attribute).isReadOnly();
    }

    @Test
    public void reportFieldRules() throws Exception
    {
        UserInfo ui = admin();
        // Gives RPTAPP a main table of KPIHISTORY, which the new report should take as its base
        // table; seq1.rptdesign already holds toolbar sequence 1 in RPTAPP.
        TestServer.sql("insert into maxapps (app, description, maintbname, maxappsid) values ('RPTAPP', 'Report test', 'KPIHISTORY', 11901)");
        TestServer.sql("insert into report (reportname, appname, runtype, toolbarsequence, reportid) values ('seq1.rptdesign', 'RPTAPP', 'BIRT', 1, 11901)");
        MboSetRemote reports = MXServer.getMXServer().getMboSet("REPORT", ui);
        MboRemote report = reports.add();
        report.setValue("REPORTNAME", "new.rptdesign");
        report.setValue("APPNAME", "RPTAPP");
        // Setting APPNAME alone is expected to default the folder to the application and the base
        // table to its main table.
        assertEquals("RPTAPP", report.getString("REPORTFOLDER"));
        assertEquals("KPIHISTORY", report.getString("BASETABLENAME"));

        // An outside report server's report: no schedule-only, no quick print, design locked.
        report.setValue("RUNTYPE", "COGNOS");
        // With the COGNOS run type, schedule-only, folder and detail fields are all locked.
        assertTrue(ro(report, "SCHEDULEONLY"));
        assertTrue(ro(report, "REPORTFOLDER"));
        assertTrue(ro(report, "DETAIL"));
                // Quick print: with QL on, a BIRT report needs its toolbar sequence.
        report.setValue("QL", true);
        // Switching back to BIRT with quick print on releases the folder and schedule-only fields
        // again.
        report.setValue("RUNTYPE", "BIRT");
        assertFalse(ro(report, "REPORTFOLDER"));
        assertFalse(ro(report, "SCHEDULEONLY"));

        // The toolbar sequence is unique per application.
        try
        {
            // Sequence 1 clashes with seq1.rptdesign in the same application; the refused value
            // must leave the report savable with 2 afterwards.
            report.setValue("TOOLBARSEQUENCE", 1);
            fail("sequence 1 is taken");
        }
        catch (MXApplicationException e)
        {
            assertEquals("toolseqalreadyexist", e.getErrorKey());
        }
        report.setValue("TOOLBARSEQUENCE", 2);
        reports.save();
        // count reads the toolbarsequence column itself here, not a row count.
        assertEquals(2, count("select toolbarsequence from report where reportname = 'new.rptdesign'"));
        // The condition is evaluated with a null second argument and is expected to hold for this
        // saved report.
        assertTrue(new MLEnabledCondition().evaluateCondition(report, null));
    }

    @Test
    public void adHocReportFlagsAndSums() throws Exception
    {
        UserInfo ui = admin();
        MboSetRemote adhocs = MXServer.getMXServer().getMboSet("REPORTADHOC", ui);
        MboRemote adhoc = adhocs.add();
        adhoc.setValue("REPORTNAME", "adhoc1");
        adhoc.setValue("WHERECLAUSE", "kpiname = 'A'");
        adhoc.setValue("SAVEREPORT", true);
        // Turning SAVEREPORT on is expected to set CLOSEWINDOW.
        assertTrue(adhoc.getBoolean("CLOSEWINDOW"));
        adhoc.setValue("ISPUBLIC", true);
        adhoc.setValue("SAVEREPORT", false);
        // Turning SAVEREPORT off clears ISPUBLIC even though it was just set.
        assertFalse(adhoc.getBoolean("ISPUBLIC"));
        adhoc.setValue("SAVEWHERE", true);
        adhoc.setValue("SAVEWHERE", false);
        // Switching SAVEWHERE on and then off drops the stored where clause.
        assertTrue(adhoc.isNull("WHERECLAUSE"));
        assertTrue(adhoc.getMboSet("REPORTADHOCSUM").add() instanceof ReportAdHocSum);
        assertTrue(adhoc.getMboSet("REPORTADHOCCALC").add() instanceof ReportAdHocCalc);
        // the single-value flag of parameter 1 goes to the first parameter
        MboRemote param = adhoc.getMboSet("REPORTADHOCPARAM").add();
        // Only one parameter exists, so SINGLEVALUE1 can land on no other row.
        adhoc.setValue("SINGLEVALUE1", true);
        assertTrue(param.getBoolean("SINGLEVALUE"));
    }

    @Test
    public void singleValueNGoesToTheParameterOfSequenceN() throws Exception
    {
        MboSetRemote adhocs = MXServer.getMXServer().getMboSet("REPORTADHOC", admin());
        MboRemote adhoc = adhocs.add();
        adhoc.setValue("REPORTNAME", "adhoc35");
        adhoc.getMboSet("REPORTADHOCPARAM").add().setValue("SEQUENCE", 2);
        // Parameters are added in the order 2 then 1, so a flag placed by position rather than by
        // SEQUENCE would hit the wrong row after reload.
        adhoc.getMboSet("REPORTADHOCPARAM").add().setValue("SEQUENCE", 1);
        adhocs.save();
        MboSetRemote saved = MXServer.getMXServer().getMboSet("REPORTADHOC", admin());
        saved.setWhere("reportname = 'adhoc35'");
        saved.getMbo(0).setValue("SINGLEVALUE1", true);
        // The assertion checks both that row 0 is sequence 1 and that it carries the flag.
        MboRemote first = saved.getMbo(0).getMboSet("REPORTADHOCPARAM").getMbo(0);
        assertTrue(first.getBoolean("SINGLEVALUE") && first.getInt("SEQUENCE") == 1);
        // a query on the parameters (oslc.where=spi:reportadhocparam{...}) leaves the order by out
        MboSetRemote byParam = MXServer.getMXServer().getMboSet("REPORTADHOC", admin());
        byParam.setWhere("reportname = 'adhoc35'");
        // A QBE on a related attribute must still return the one ad hoc report rather than one row
        // per matching parameter.
        byParam.setQbe("REPORTADHOCPARAM.SEQUENCE", "2");
        assertEquals(1, byParam.count());
    }

    @Test
    public void revokingRunReportsRemovesTheGroupsReportAuthorisations() throws Exception
    {
        UserInfo ui = admin();
        TestServer.sql("insert into maxapps (app, description, maintbname, maxappsid) values ('RPTAPP5', 'Report test', 'KPIHISTORY', 11905)");
        MboSetRemote reports = MXServer.getMXServer().getMboSet("REPORT", ui);
        MboRemote report = reports.add();
        report.setValue("REPORTNAME", "auth.rptdesign");
        report.setValue("APPNAME", "RPTAPP5");
        reports.save();
        // REPORTNUM is generated on save and is needed as the key of the reportauth row inserted
        // below.
        assertFalse(report.isNull("REPORTNUM"));
        TestServer.sql("insert into reportauth (groupname, reportnum, reportname, appname, reportauthid) values ('RPTGRP5', ?, 'auth.rptdesign', 'RPTAPP5', 11905)",
                report.getInt("REPORTNUM"));
        // Grants RUNREPORTS on the application; deleting this grant through the mbo set is what
        // should remove the group's report authorisations.
        TestServer.sql("insert into applicationauth (groupname, app, optionname, applicationauthid) values ('RPTGRP5', 'RPTAPP5', 'RUNREPORTS', 11905)");
        MboSetRemote auths = MXServer.getMXServer().getMboSet("APPLICATIONAUTH", ui);
        auths.setWhere("applicationauthid = 11905");
        auths.getMbo(0).delete();
        auths.save();
        assertEquals(0, count("select count(*) from reportauth where groupname = 'RPTGRP5'"));
    }

    @Test
    public void deletingAGroupUserRemovesSchedulesNoLongerAllowed() throws Exception
    {
        UserInfo ui = admin();
        TestServer.sql("insert into maxgroup (groupname, description, maxgroupid) values ('RPTGRP', 'Report group', 11901)");
        TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('RPTGRP', 'RPTUSER', 11901)");
        TestServer.sql("insert into reportappauth (groupname, appname, reportappauthid) values ('RPTGRP', 'RPTAPP2', 11901)");
        TestServer.sql("insert into reportauth (groupname, reportname, appname, reportauthid) values ('RPTGRP', 'r.rptdesign', 'RPTAPP3', 11902)");
        TestServer.sql("insert into reportsched (userid, reportname, appname, reportschedid) values ('RPTUSER', 'r.rptdesign', 'RPTAPP2', 11901)");
        TestServer.sql("insert into reportsched (userid, reportname, appname, reportschedid) values ('MAXADMIN', 'r.rptdesign', 'RPTAPP2', 11902)");
        ReportServiceRemote service = (ReportServiceRemote) MXServer.getMXServer().lookup("REPORT");
        // Before the delete, RPTUSER may run the report through the application-level grant of its
        // group.
        assertTrue(service.canRunThisReport("RPTUSER", "r.rptdesign", "RPTAPP2", ui));

        MboSetRemote groupUsers = MXServer.getMXServer().getMboSet("GROUPUSER", ui);
        groupUsers.setWhere("groupname = 'RPTGRP' and userid = 'RPTUSER'");
        // reset reruns the query so the new where clause takes effect.
        groupUsers.reset();
        groupUsers.getMbo(0).delete();
        groupUsers.save();
        // With its only group membership gone, RPTUSER loses the right to run the report and its
        // schedule is removed.
        assertEquals(0, count("select count(*) from reportsched where userid = 'RPTUSER'"));
        // The schedules of other users stay.
        assertEquals(1, count("select count(*) from reportsched where userid = 'MAXADMIN'"));

        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", ui);
        groups.setWhere("groupname = 'RPTGRP'");
        groups.reset();
        // Deleting the group through its mbo is expected to cascade to both report grant tables.
        groups.getMbo(0).delete();
        groups.save();
        assertEquals(0, count("select count(*) from reportappauth where groupname = 'RPTGRP'"));
        assertEquals(0, count("select count(*) from reportauth where groupname = 'RPTGRP'"));
    }

    @Test
    public void purgeCronDeletesOldReportRuns() throws Exception
    {
        admin();
        // One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000; the L suffix keeps the
        // arithmetic in long.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // 'old' is 40 days back and 'new' one day back; the test expects only 'old' to be purged,
        // so the cut-off lies between them.
        TestServer.sql("insert into reportbros (reportname, applydate, reportbrosid) values ('old', ?, 11901)", new Timestamp(now - 40 * day));
        TestServer.sql("insert into reportbros (reportname, applydate, reportbrosid) values ('new', ?, 11902)", new Timestamp(now - day));
        TestServer.sql("insert into reportbrosparam (reportbrosid, paramname, reportbrosparamid) values (11901, 'p', 11901)");
        TestServer.sql("insert into reportbrosparam (reportbrosid, paramname, reportbrosparamid) values (11902, 'p', 11902)");
        // A parameter whose reportbrosid has no reportbros row; it is expected to go too, leaving
        // only 11902's parameter.
        TestServer.sql("insert into reportbrosparam (reportbrosid, paramname, reportbrosparamid) values (11999, 'orphan', 11903)");
        TestServer.sql("insert into reportbrosdpurl (reportbrosid, dpurl, reportbrosdpurlid) values (11901, 'u', 11901)");
        TestServer.sql("insert into reportattachdocs (reportname, applydate, reportattachdocsid) values ('old', ?, 11901)", new Timestamp(now - 40 * day));
        // Polls every 500 ms for up to 30 seconds until one reportbros row is left; a timeout does
        // not fail here, the assertions below do.
        long until = now + 30000;
        while (count("select count(*) from reportbros") > 1 && System.currentTimeMillis() < until)
            Thread.sleep(500);
        // The loop watches only reportbros, so this extra second gives the purge time to clear the
        // dependent tables too.
        Thread.sleep(1000);
        assertEquals("new", TestServer.sql("select reportname from reportbros"));
        assertEquals(1, count("select count(*) from reportbrosparam"));
        assertEquals(0, count("select count(*) from reportbrosdpurl"));
        assertEquals(0, count("select count(*) from reportattachdocs"));
    }
}
