/*
 * Runs scheduling projects (SKDPROJECT) through status changes and through updateProjectData
 * against rows inserted straight into the database. Status tests pair a default BASE scenario with
 * a non-default ALT scenario of the same name and check which changes are refused and with what
 * key. Data tests seed calendars, work periods, labor, work orders, activities, resources and
 * craft reservations, then read the aggregated skdcost and skdlaborhrs rows. Each project is saved
 * before its skdprojectid is read, because the seeded rows refer to it.
 */
package com.ibm.tivoli.maximo.skd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * A project's status moves DRAFT/APPR/CLOSE as the matrix and the rules of
 * SKDProjectStatusHandler allow, each change kept in its history; updateProjectData aggregates the
 * project's work order costs and the planned hours of its craft reservations by week, month, year
 * and day.
 */
public class SKDProjectJobsTest
{
	/**
	 * Starts the test server before MXServer.getMXServer is used.
	 */
	static MboSetRemote projects() throws Exception
	{
		TestServer.get();
		return MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo());
	}

	/**
	 * Adds the project unsaved. The caller sets any other fields and saves.
	 */
	static SKDProject project(MboSetRemote set, String name, String scenario) throws Exception
	{
		SKDProject p = (SKDProject) set.add();
		p.setValue("name", name);
		p.setValue("scenarioname", scenario);
		return p;
	}

	/**
	 * The change is attempted with a null memo and must throw an MXException carrying the given
	 * key.
	 */
	static void refused(SKDProject project, String status, String key) throws Exception
	{
		try
		{
			project.changeStatus(status, MXServer.getMXServer().getDate(), null);
			fail("changed to " + status);
		}
		catch (MXException e)
		{
			assertEquals(key, e.getErrorKey());
		}
	}

	@Test
	public void statusChangesFollowTheMatrix() throws Exception
	{
		MboSetRemote set = projects();
		SKDProject p = project(set, "SKDST", "BASE");
		set.save();
		SKDProject other = project(set, "SKDST", "ALT");
		// Only BASE stays the default scenario.
		other.setValue("dfltscenario", false);
		set.save();

		// The non-default scenario cannot be approved; the refusal carries invalidstatus.
		refused(other, "APPR", "invalidstatus");
		p.changeStatus("APPR", MXServer.getMXServer().getDate(), "approved");
		set.save();
		assertEquals("APPR", TestServer.sql("select status from skdproject where name = 'SKDST' and scenarioname = 'BASE'"));
		// The memo passed to changeStatus is stored on the status history row.
		assertEquals("approved", TestServer.sql("select memo from skdprojectstatus where name = 'SKDST' and status = 'APPR'"));

		p.getMboSet("SKDPROJECTSCENARIO").add().setValue("inputobj", "SKDLABORMODPARAM");
		// An existing scenario row blocks the return to DRAFT, so the row is deleted before the
		// project is closed.
		refused(p, "DRAFT", "scenarioexist");
		p.getMboSet("SKDPROJECTSCENARIO").deleteAll();

		p.changeStatus("CLOSE", MXServer.getMXServer().getDate(), null);
		set.save();
		// Closing BASE also leaves the ALT project of the same name closed, with historyflag set
		// to 1.
		assertEquals("CLOSE", TestServer.sql("select status from skdproject where name = 'SKDST' and scenarioname = 'ALT'"));
		assertEquals(1, ((Number) TestServer.sql("select historyflag from skdproject where name = 'SKDST' and scenarioname = 'ALT'")).intValue());
		// From CLOSE, neither DRAFT nor APPR is allowed.
		refused(p, "DRAFT", "invalidstatuschange");
		refused(p, "APPR", "invalidstatuschange");
	}

	@Test
	public void costsAndHoursByPeriod() throws Exception
	{
		MboSetRemote set = projects();
		SKDProject p = project(set, "SKDCOSTS", "BASE");
		// calendar SKDCAL2 with a day shift of 8 hours on the work order's day, worked by MECH's labor L1
		TestServer.sql("insert into calendar (calnum, orgid, calendarid) values ('SKDCAL2', 'SKDORG', 21902)");
		TestServer.sql("insert into workperiod (calnum, shiftnum, orgid, workdate, starttime, endtime, workhours, workperiodid)"
			+ " values ('SKDCAL2', 'DAY', 'SKDORG', '2027-01-13', '08:00:00', '16:00:00', 8, 21901)");
		TestServer.sql("insert into labor (laborcode, orgid, status, laborid) values ('L1', 'SKDORG', 'ACTIVE', 21901)");
		TestServer.sql("insert into laborcraftrate (laborcode, craft, orgid, defaultcraft, laborcraftrateid) values ('L1', 'MECH', 'SKDORG', 1, 21901)");
		TestServer.sql("insert into personcal (personid, calnum, shiftnum, orgid, personcalid) values ('L1', 'SKDCAL2', 'DAY', 'SKDORG', 21901)");
		p.setValue("orgid", "SKDORG");
		p.setValue("calnum", "SKDCAL2");
		p.setValue("shiftnum", "DAY");
		p.setValue("startweekday", "02");
		MboRemote shift = p.getMboSet("SKDPROJECTSHIFTS").add();
		shift.setValue("shiftnum", "DAY");
		shift.setValue("orgid", "SKDORG");
		set.save();
		// The id only exists after the save, and every row seeded below refers to it.
		long id = p.getLong("skdprojectid");
		Timestamp jan = Timestamp.valueOf("2027-01-13 08:00:00");
		Timestamp feb = Timestamp.valueOf("2027-02-10 08:00:00");
		// SKD1's estimates add to 100 + 10 + 0 + 0 = 110 in January. SKD2 adds 50 in February.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, schedstart, schedfinish, estdur, estlabcost, estmatcost, estservcost, esttoolcost, workorderid)"
			+ " values ('SKD1', 'SKDSITE', 'SKDORG', 'WAPPR', ?, ?, 4, 100, 10, 0, 0, 21901)", jan, new Timestamp(jan.getTime() + 4 * 3600000L));
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, schedstart, estlabcost, estmatcost, estservcost, esttoolcost, workorderid)"
			+ " values ('SKD2', 'SKDSITE', 'SKDORG', 'WAPPR', ?, 50, 0, 0, 0, 21902)", feb);
		// The only actual cost is the 80 of SKD1's labor transaction.
		TestServer.sql("insert into labtrans (refwo, siteid, orgid, startdate, linecost, labtransid) values ('SKD1', 'SKDSITE', 'SKDORG', ?, 80, 21901)", jan);
		TestServer.sql("insert into skdactivity (skdprojectid, id, objectname, objectid, starttime, endtime, duration, interruptible)"
			+ " values (?, 'WORKORDER_SKD1_SKDSITE_SKDORG', 'WORKORDER', 21901, ?, ?, 4, 0)", id, jan, new Timestamp(jan.getTime() + 4 * 3600000L));
		TestServer.sql("insert into skdactivity (skdprojectid, id, objectname, objectid, starttime) values (?, 'WORKORDER_SKD2_SKDSITE_SKDORG', 'WORKORDER', 21902, ?)", id, feb);
		// the first work order reserves 2 x 3 hours of the craft MECH (its work-plan labor line)
		TestServer.sql("insert into craft (craft, orgid, craftid) values ('MECH', 'SKDORG', 21901)");
		TestServer.sql("insert into wplabor (wonum, siteid, orgid, craft, quantity, laborhrs, wplaborid, wplaboruid) values ('SKD1', 'SKDSITE', 'SKDORG', 'MECH', 2, 3, 21901, 21901)");
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, objectid) values (?, 'CRAFT_MECH_SKDORG', 'CRAFT', 21901)", id);
		TestServer.sql("insert into skdreservation (skdprojectid, skdactivityid, skdresourceid, objectname, objectid)"
			+ " values (?, 'WORKORDER_SKD1_SKDSITE_SKDORG', 'CRAFT_MECH_SKDORG', 'WPLABOR', 21901)", id);

		p.updateProjectData();

		// Year estimate 110 + 50 = 160, actual 80; January estimate 110, actual 80; February
		// estimate 50.
		assertEquals(160, cost(id, "YEAR", "2027", "cesttotalcost"));
		assertEquals(80, cost(id, "YEAR", "2027", "atotalcost"));
		assertEquals(110, cost(id, "JAN", "1", "cesttotalcost"));
		assertEquals(80, cost(id, "JAN", "1", "atotalcost"));
		assertEquals(50, cost(id, "FEB", "2", "cesttotalcost"));
		// The two work orders, four weeks apart, give two week rows. The temporary skdcosttemp
		// rows are all gone afterwards.
		assertEquals(2, ((Number) TestServer.sql("select count(*) from skdcost where skdprojectid = ? and timeperiod = 'WEEK'", id)).intValue());
		assertEquals(0, ((Number) TestServer.sql("select count(*) from skdcosttemp where skdprojectid = ?", id)).intValue());
		// Planned work-plan hours are quantity times hours, 2 x 3 = 6. Planned duration hours
		// follow the activity's 4 hours.
		assertEquals(6, ((Number) TestServer.sql("select sum(planwplaborhrs) from skdlaborhrs where skdprojectid = ? and craft = 'MECH' and timeperiod = 'DAY'", id)).intValue());
		assertEquals(4, ((Number) TestServer.sql("select sum(plandurlaborhrs) from skdlaborhrs where skdprojectid = ? and craft = 'MECH' and timeperiod = 'WEEK'", id)).intValue());
		// Available hours are the 8 hours of the DAY work period on SKDCAL2, worked by L1, whose
		// default craft is MECH.
		assertEquals(8, ((Number) TestServer.sql("select sum(availlaborhrs) from skdlaborhrs where skdprojectid = ? and craft = 'MECH' and timeperiod = 'DAY'", id)).intValue());
	}

	@Test
	public void nightShiftCrossingMidnightCountsItsHours() throws Exception
	{
		MboSetRemote set = projects();
		SKDProject p = project(set, "SKDNIGHT", "BASE");
		// calendar SKDCAL4 with a night shift from 22:00 to 06:00 the next morning
		TestServer.sql("insert into calendar (calnum, orgid, calendarid) values ('SKDCAL4', 'SKDORG', 21904)");
		TestServer.sql("insert into workperiod (calnum, shiftnum, orgid, workdate, starttime, endtime, workhours, workperiodid)"
			+ " values ('SKDCAL4', 'NIGHT', 'SKDORG', '2027-01-20', '22:00:00', '06:00:00', 8, 21904)");
		p.setValue("orgid", "SKDORG");
		p.setValue("calnum", "SKDCAL4");
		p.setValue("shiftnum", "NIGHT");
		MboRemote shift = p.getMboSet("SKDPROJECTSHIFTS").add();
		shift.setValue("shiftnum", "NIGHT");
		shift.setValue("orgid", "SKDORG");
		set.save();
		long id = p.getLong("skdprojectid");
		// a work order from 23:00 to 01:00 reserving 2 hours of the craft NMECH
		Timestamp start = Timestamp.valueOf("2027-01-20 23:00:00");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, workorderid) values ('SKD4', 'SKDSITE', 'SKDORG', 'WAPPR', 21904)");
		TestServer.sql("insert into skdactivity (skdprojectid, id, objectname, objectid, starttime, endtime, duration, interruptible)"
			+ " values (?, 'WORKORDER_SKD4_SKDSITE_SKDORG', 'WORKORDER', 21904, ?, ?, 2, 0)", id, start, new Timestamp(start.getTime() + 2 * 3600000L));
		TestServer.sql("insert into craft (craft, orgid, craftid) values ('NMECH', 'SKDORG', 21904)");
		TestServer.sql("insert into wplabor (wonum, siteid, orgid, craft, quantity, laborhrs, wplaborid, wplaboruid) values ('SKD4', 'SKDSITE', 'SKDORG', 'NMECH', 1, 2, 21904, 21904)");
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, objectid) values (?, 'CRAFT_NMECH_SKDORG', 'CRAFT', 21904)", id);
		TestServer.sql("insert into skdreservation (skdprojectid, skdactivityid, skdresourceid, objectname, objectid)"
			+ " values (?, 'WORKORDER_SKD4_SKDSITE_SKDORG', 'CRAFT_NMECH_SKDORG', 'WPLABOR', 21904)", id);

		p.updateProjectData();
		// The sum over all day rows must still be 2 hours for the activity that runs from 23:00 to
		// 01:00 across midnight.
		assertEquals(2, ((Number) TestServer.sql("select sum(planwplaborhrs) from skdlaborhrs where skdprojectid = ? and craft = 'NMECH' and timeperiod = 'DAY'", id)).intValue());
	}

	@Test
	public void unscheduledCrewWorkIsLeftOutOfTheHours() throws Exception
	{
		MboSetRemote set = projects();
		SKDProject p = project(set, "SKDCREW", "BASE");
		set.save();
		long id = p.getLong("skdprojectid");
		// a work order without a start whose work plan asks for the crew type PIPES
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, workorderid) values ('SKD3', 'SKDSITE', 'SKDORG', 'WAPPR', 21903)");
		// The activity has no start time.
		TestServer.sql("insert into skdactivity (skdprojectid, id, objectname, objectid) values (?, 'WORKORDER_SKD3_SKDSITE_SKDORG', 'WORKORDER', 21903)", id);
		TestServer.sql("insert into amcrewt (amcrewtype, orgid, amcrewtid) values ('PIPES', 'SKDORG', 21903)");
		TestServer.sql("insert into wplabor (wonum, siteid, orgid, amcrewtype, quantity, laborhrs, wplaborid, wplaboruid) values ('SKD3', 'SKDSITE', 'SKDORG', 'PIPES', 1, 2, 21903, 21903)");
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, objectid) values (?, 'AMCREWT_PIPES_SKDORG', 'AMCREWT', 21903)", id);
		TestServer.sql("insert into skdreservation (skdprojectid, skdactivityid, skdresourceid, objectname, objectid)"
			+ " values (?, 'WORKORDER_SKD3_SKDSITE_SKDORG', 'AMCREWT_PIPES_SKDORG', 'WPLABOR', 21903)", id);

		p.updateProjectData();
		// The unscheduled crew-type reservation adds no labor-hours row under PIPES.
		assertEquals(0, ((Number) TestServer.sql("select count(*) from skdlaborhrs where skdprojectid = ? and craft = 'PIPES'", id)).intValue());
	}

	static int cost(long id, String timeperiod, String period, String column) throws Exception
	{
		// The OR makes a YEAR query match the project's year row whatever period is given. Month
		// queries match on the month number, such as 1 for January.
		Object v = TestServer.sql("select " + column + " from skdcost where skdprojectid = ? and timeperiod = ? and (period = ? or timeperiod = 'YEAR')", id, timeperiod, period);
		// -1 marks a missing row, so it is not mistaken for a total of 0.
		return v == null ? -1 : ((Number) v).intValue();
	}
}
