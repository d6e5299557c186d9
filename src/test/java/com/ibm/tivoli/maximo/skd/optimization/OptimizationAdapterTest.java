/*
 * Exercises the two optimisation model adapters directly, without the cron task. Each test seeds
 * one small project with SQL and builds an empty scenario from the packaged model application. It
 * runs the adapter's getInputParameters and then prepareInputData against a system connection, and
 * reads the model tables that result. Only the work-plan test also fills result tables by hand,
 * runs processOutputData and checks the rows written back. Each id and code in a test derives from
 * the base number given to seedProject, while the OPTCAL calendar's work period is shared by every
 * project.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.util.MXODMModelDateConverter;
import com.ibm.tivoli.maximo.skd.optimization.workassignment.WorkAssignmentAdapter;
import com.ibm.tivoli.maximo.skd.optimization.workplan.SchedulePlanningAdapter;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odm.utils.IloCredential;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The work-plan adapter fills the model's input tables from a project
 * (activities, crafts, labor, calendar) and writes the model's result back to SKDACTIVITY and the
 * extra-capacity tables; the work-assignment adapter fills the BO_* tables from a project.
 */
public class OptimizationAdapterTest
{
	/**
	 * Day of the single work period and of the activity, and first day of the project calendar.
	 */
	static final String DAY = "2030-03-04";

	/** A new scenario of the application's package, made by the engine as a solve gets it. */
	static IloScenario scenario(String app) throws Exception
	{
		// The model package is the first entry of a zip resource; it is copied to a temporary file
		// because the service factory is given a File.
		File file = File.createTempFile(app, ".odmapp");
		file.deleteOnExit();
		try (ZipInputStream zip = new ZipInputStream(OptimizationAdapterTest.class.getResourceAsStream("/mxodmepackages/" + app + ".zip")))
		{
			zip.getNextEntry();
			Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The service is logged in and initialised before its data service creates the workspace
		// whose new child scenario is returned empty.
		IloOdmService service = IloOdmServiceFactory.createOdmService(file);
		service.setLogin(new IloCredential("maximo", "maximo"), false);
		service.initialize();
		return service.getDataService().createWorkspace().createChildScenario(-1).getScenario();
	}

	/** A project of the given type: one work order needing an electrician, one electrician on the project's calendar. */
	static long seedProject(String name, String type, long base) throws Exception
	{
		// Starts the test server before any SQL runs.
		TestServer.get();
		// The calendar window runs from 4 to 8 March. Every key below reuses base, and codes are
		// prefixed E (craft), L (labor) or P (person), so the tests' projects do not share them.
		TestServer.sql("INSERT INTO SKDPROJECT (NAME, SCENARIONAME, TYPE, ORGID, CALNUM, CALSTARTDATE, CALENDDATE, SKDPROJECTID) VALUES (?, 'BASE', ?, 'OPTORG', 'OPTCAL', ?, ?, ?)",
				name, type, Timestamp.valueOf(DAY + " 00:00:00"), Timestamp.valueOf("2030-03-08 00:00:00"), base);
		TestServer.sql("INSERT INTO SKDPROJECTSHIFTS (NAME, SHIFTNUM, ORGID, SKDPROJECTSHIFTSID) VALUES (?, 'DAY', 'OPTORG', ?)", name, base);
		TestServer.sql("INSERT INTO WORKORDER (WONUM, SITEID, ORGID, STATUS, WOPRIORITY, ESTDUR, WORKORDERID) VALUES (?, 'OPTSITE', 'OPTORG', 'APPR', 2, 3, ?)", name, base);
		// The activity id WORKORDER_ plus the name is what the model's task table is checked for
		// later; it runs from 08:00 to 11:00, matching the work order's 3-hour estimate.
		TestServer.sql("INSERT INTO SKDACTIVITY (SKDPROJECTID, ID, NAME, OBJECTNAME, OBJECTID, STARTTIME, ENDTIME, DURATION, SKDWONUM) VALUES (?, ?, ?, 'WORKORDER', ?, ?, ?, 3, ?)",
				base, "WORKORDER_" + name, name, base, Timestamp.valueOf(DAY + " 08:00:00"), Timestamp.valueOf(DAY + " 11:00:00"), name);
		TestServer.sql("INSERT INTO CRAFT (CRAFT, ORGID, CRAFTID) VALUES (?, 'OPTORG', ?)", "E" + base, base);
		TestServer.sql("INSERT INTO SKDRESOURCE (SKDPROJECTID, ID, NAME, OBJECTNAME, OBJECTID) VALUES (?, ?, ?, 'CRAFT', ?)", base, "CRAFT_E" + base + "_OPTORG", "E" + base, base);
		TestServer.sql("INSERT INTO SKDRESOURCE (SKDPROJECTID, ID, NAME, OBJECTNAME, OBJECTID) VALUES (?, ?, ?, 'LABOR', ?)", base, "LABOR_L" + base + "_OPTORG", "L" + base, base);
		// Reserves the craft resource for the activity. The WPLABOR row below asks for 2 of that
		// craft, which the requirement table later shows as num 2.
		TestServer.sql("INSERT INTO SKDRESERVATION (SKDPROJECTID, SKDACTIVITYID, SKDRESOURCEID, OBJECTNAME, OBJECTID) VALUES (?, ?, ?, 'WPLABOR', ?)", base, "WORKORDER_" + name, "CRAFT_E" + base + "_OPTORG", base);
		TestServer.sql("INSERT INTO WPLABOR (WONUM, SITEID, ORGID, CRAFT, QUANTITY, WPLABORUID, WPLABORID) VALUES (?, 'OPTSITE', 'OPTORG', ?, 2, ?, ?)", name, "E" + base, base, base);
		// the craft's skill and rate, an electrician on the project's calendar, the calendar's day shift
		TestServer.sql("INSERT INTO CRAFTSKILL (CRAFT, ORGID, RANK) VALUES (?, 'OPTORG', 1)", "E" + base);
		TestServer.sql("INSERT INTO CRAFTRATE (CRAFT, ORGID, STANDARDRATE) VALUES (?, 'OPTORG', 40)", "E" + base);
		TestServer.sql("INSERT INTO LABOR (LABORCODE, PERSONID, ORGID, LABORID) VALUES (?, ?, 'OPTORG', ?)", "L" + base, "P" + base, base);
		TestServer.sql("INSERT INTO LABORCRAFTRATE (LABORCODE, CRAFT, ORGID, DEFAULTCRAFT, LABORCRAFTRATEID) VALUES (?, ?, 'OPTORG', 1, ?)", "L" + base, "E" + base, base);
		TestServer.sql("INSERT INTO PERSONCAL (PERSONID, CALNUM, SHIFTNUM, ORGID, PERSONCALID) VALUES (?, 'OPTCAL', 'DAY', 'OPTORG', ?)", "P" + base, base);
		// SYSIBM.SYSDUMMY1 is DB2's one-row table. NOT EXISTS limits the 08:00-16:00 day shift to
		// the first project seeded, because every project uses OPTCAL.
		TestServer.sql("INSERT INTO WORKPERIOD (CALNUM, SHIFTNUM, ORGID, WORKDATE, STARTTIME, ENDTIME, WORKHOURS, PATTERNDAYSEQ, WORKPERIODID) "
				+ "SELECT 'OPTCAL', 'DAY', 'OPTORG', DATE '2030-03-04', TIME '08:00:00', TIME '16:00:00', 8, 1, ? FROM SYSIBM.SYSDUMMY1 "
				+ "WHERE NOT EXISTS (SELECT 1 FROM WORKPERIOD WHERE CALNUM = 'OPTCAL')", base);
		return base;
	}

	static Connection connection(ConnectionKey key) throws Exception
	{
		// Each call takes a connection under the given key from the server's DBManager; callers
		// free the key in a finally block.
		return MXServer.getMXServer().getDBManager().getConnection(key);
	}

	@Test
	public void workPlanAdapterFillsTheModelAndWritesTheResultBack() throws Exception
	{
		long id = seedProject("OPTWP", "CAPPLAN", 925500);
		// The scenario row points INPUTOBJ and INPUTOBJID at this parameter row for the CAPPLAN
		// project.
		TestServer.sql("INSERT INTO SKDCAPACITYPLANPARAM (INPUTNAME, AVSOLNPRECISION, SKDCAPACITYPLANPARAMID) VALUES ('OPTWP', 0.01, ?)", id);
		TestServer.sql("INSERT INTO SKDPROJECTSCENARIO (PROJECTNAME, SCENARIONAME, OPTSCENARIO, INPUTOBJ, INPUTOBJID, SKDPROJECTSCENARIOID) VALUES ('OPTWP', 'BASE', 'WORKPLAN', 'SKDCAPACITYPLANPARAM', ?, ?)", id, id);
		DBManager dbm = MXServer.getMXServer().getDBManager();
		// One system connection key serves both the input and the output context, and the finally
		// block releases it even when an assertion fails.
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			IloScenario scenario = scenario("WORKPLAN");
			DefaultOptimizationModelAdapterInputDataContext in = new DefaultOptimizationModelAdapterInputDataContext();
			in.setUserInfo(MXServer.getMXServer().getSystemUserInfo());
			in.setConnection(connection(key));
			in.setScenario(scenario);
			SchedulePlanningAdapter adapter = new SchedulePlanningAdapter();
			OptimizationInputProcessParameters params = new OptimizationInputProcessParameters();
			params.setProjectId(id);
			params.setInputProcessParameter("PROJECTID", String.valueOf(id));
			// getInputParameters runs first, and prepareInputData then receives its result through
			// params.
			params.setInputParameters(adapter.getInputParameters(in, id));
			assertNotNull(params.getInputParameters());
			adapter.prepareInputData(in, params);

			IloRow task = scenario.getTable("app.taskDo").getRows().iterator().next();
			assertEquals("WORKORDER_OPTWP", task.getStringValue("uName"));
			assertEquals(1, scenario.getTable("app.projectDo").getRows().size());
			assertEquals(1, scenario.getTable("app.paramDo").getRows().size());
			IloRow need = scenario.getTable("app.requirementDo").getRows().iterator().next();
			// The skill name comes from the craft resource id CRAFT_E925500_OPTORG, with the CRAFT
			// prefix replaced by CF.
			assertEquals("CF_E925500_OPTORG", need.getStringValue("skillName"));
			assertEquals("2", need.getStringValue("num"));
			assertEquals("CF_E925500_OPTORG", scenario.getTable("app.skillDo").getRows().iterator().next().getStringValue("uName"));
			IloRow shift = scenario.getTable("app.shiftCapDo").getRows().iterator().next();
			assertEquals("DAY", shift.getStringValue("shiftName"));
			assertEquals(1, scenario.getTable("app.workPeriodDo").getRows().size());
			// One 8-hour shift gives 8 * 3600 = 28800 seconds.
			assertEquals(8 * 3600, scenario.getTable("app.workPeriodDo").getRows().iterator().next().getIntValue("durationSec"));

			// the model's answer: the work order moved to the afternoon, two extra electricians
			IloTable result = scenario.getTable("app.tresultExDo");
			// Moves the task from 08:00-11:00 to 13:00-16:00, which keeps its 3-hour length.
			IloRow r = result.makeNewRow();
			r.setValue("taskName", "WORKORDER_OPTWP");
			r.setValue("startDate", date(DAY + " 13:00:00"));
			r.setValue("endDate", date(DAY + " 16:00:00"));
			result.addRow(r);
			IloTable extra = scenario.getTable("app.textraCapacityDo");
			IloRow x = extra.makeNewRow();
			// Uses the same CF skill name the input side produced, so the output side can map it
			// back to craft E925500.
			x.setValue("skillName", "CF_E925500_OPTORG");
			x.setIntValue("lvl", 1);
			x.setIntValue("value", 2);
			x.setValue("startDate", date(DAY + " 08:00:00"));
			x.setValue("endDate", date(DAY + " 16:00:00"));
			extra.addRow(x);

			DefaultOptimizationModelAdapterOutputDataContext out = new DefaultOptimizationModelAdapterOutputDataContext();
			out.setConnection(connection(key));
			out.setScenario(scenario);
			OptimizationOutputProcessParameters outParams = new OptimizationOutputProcessParameters();
			outParams.setOutputProcessParameter("PROJECTID", String.valueOf(id));
			// PROJECTID tells the output side which project's rows to update; this context gets a
			// connection and the scenario but no user info.
			adapter.processOutputData(out, outParams);
		}
		finally
		{
			dbm.freeConnection(key);
		}
		// SKDACTIVITY now holds the 13:00 start, and the duration stays 3 hours.
		assertEquals(Timestamp.valueOf(DAY + " 13:00:00"), TestServer.sql("SELECT STARTTIME FROM SKDACTIVITY WHERE SKDPROJECTID = ?", id));
		assertEquals(3.0, ((Number) TestServer.sql("SELECT DURATION FROM SKDACTIVITY WHERE SKDPROJECTID = ?", id)).doubleValue(), 0.001);
		// The CF skill name is written back as the bare craft E925500, and the extra capacity of 2
		// is stored with type CRAFT.
		assertEquals("E925500", TestServer.sql("SELECT RESOURCENAME FROM SKDWORKPLANEXTCAP WHERE SKDPROJECTID = ?", id));
		assertEquals(2, ((Number) TestServer.sql("SELECT VALUE FROM SKDEXTRACAPACITY WHERE SKDPROJECTID = ? AND TYPE = 'CRAFT'", id)).intValue());
	}

	static String date(String time) throws Exception
	{
		// Converts a timestamp to the string form used for the result rows' dates, using the
		// default locale.
		return MXODMModelDateConverter.convertDateToString(Timestamp.valueOf(time), java.util.Locale.getDefault());
	}

	@Test
	public void workAssignmentAdapterFillsTheBoTables() throws Exception
	{
		long id = seedProject("OPTWA", "LABORMOD", 925510);
		// A LABORMOD project reads its settings from this parameter row; the assertions only check
		// that exactly one BO_PARAMETERS row results.
		TestServer.sql("INSERT INTO SKDLABORMODPARAM (INPUTNAME, OMAXASSIGNWO, OMAXSUMPRWO, SKDLABORMODPARAMID) VALUES ('OPTWA', 1, 0, ?)", id);
		TestServer.sql("INSERT INTO SKDPROJECTSCENARIO (PROJECTNAME, SCENARIONAME, OPTSCENARIO, INPUTOBJ, INPUTOBJID, SKDPROJECTSCENARIOID) VALUES ('OPTWA', 'BASE', 'WORKASSIGNMENT', 'SKDLABORMODPARAM', ?, ?)", id, id);
		TestServer.sql("INSERT INTO WOSERVICEADDRESS (WONUM, SITEID, ORGID, SADDRESSCODE, LATITUDEY, LONGITUDEX) VALUES ('OPTWA', 'OPTSITE', 'OPTORG', 'SA1', 48.1, 11.5)");
		// Availability rows carry the date in WORKDATE and only a time of day, on 1970-01-01, in
		// STARTTIME; this 2-hour WORK entry at 17:00 is expected to arrive with ISWORKTIME 1.
		TestServer.sql("INSERT INTO MODAVAIL (PERSONID, WORKDATE, STARTTIME, WORKHOURS, REASONCODE) VALUES ('P925510', ?, ?, 2, 'WORK')",
				Timestamp.valueOf(DAY + " 00:00:00"), Timestamp.valueOf("1970-01-01 17:00:00"));
		IloScenario scenario = workAssignmentInput(id);
		assertEquals(1, scenario.getTable("app.BO_MODAVAIL").getRows().iterator().next().getIntValue("ISWORKTIME"));
		IloRow task = scenario.getTable("app.BO_TASK").getRows().iterator().next();
		assertEquals("WORKORDER_OPTWA", task.getStringValue("TASKNAME"));
		assertEquals(1, scenario.getTable("app.BO_PARAMETERS").getRows().size());
		assertEquals("L925510", scenario.getTable("app.BO_RESOURCE").getRows().iterator().next().getStringValue("LABORCODE"));
	}

	@Test
	public void workAssignmentAdapterLoadsTravelToTheLaborsEndAddress() throws Exception
	{
		long id = seedProject("OPTWS", "SPATIAL", 925520);
		TestServer.sql("INSERT INTO WOSERVICEADDRESS (WONUM, SITEID, ORGID, SADDRESSCODE) VALUES ('OPTWS', 'OPTSITE', 'OPTORG', 'SA2')");
		// the project's depot has no address, so the labor's own locations count: it ends at home
		TestServer.sql("INSERT INTO LOCATIONS (LOCATION, SITEID, LOCATIONSID) VALUES ('OPTDEPOT', 'OPTSITE', ?)", id);
		TestServer.sql("INSERT INTO LOCATIONS (LOCATION, SITEID, SADDRESSCODE, LOCATIONSID) VALUES ('OPTHOME', 'OPTSITE', 'SA3', ?)", id + 1);
		TestServer.sql("UPDATE SKDPROJECT SET STARTLOCATION = 'OPTDEPOT', STARTLOCSITEID = 'OPTSITE', ENDLOCATION = 'OPTDEPOT', ENDLOCSITEID = 'OPTSITE' WHERE SKDPROJECTID = ?", id);
		// The labor's own end location is OPTHOME, so its destination address is expected to be
		// SA3.
		TestServer.sql("UPDATE LABOR SET ENDLOCATION = 'OPTHOME', ENDLOCSITEID = 'OPTSITE' WHERE LABORID = ?", id);
		// One travel entry from the work order's SA2 to SA3; it is the only matrix row expected in
		// the model.
		TestServer.sql("INSERT INTO SKDORIGINDESTMATRIX (FROMSERVICEADDRESS, TOSERVICEADDRESS, TRAVELTIME, SKDORIGINDESTMATRIXID) VALUES ('SA2', 'SA3', 1, ?)", id);
		IloScenario scenario = workAssignmentInput(id);
		assertEquals("SA3", scenario.getTable("app.BO_RESOURCE").getRows().iterator().next().getStringValue("SERVICEADDRESSIDTO"));
		assertEquals(1, scenario.getTable("app.BO_ORIGINDESTINATIONMATRIX").getRows().size());
	}

	@Test
	public void workAssignmentAdapterKeepsACrewsAssignmentElsewhere() throws Exception
	{
		long id = seedProject("OPTWC", "LABORMOD", 925530);
		TestServer.sql("INSERT INTO AMCREW (AMCREW, ORGID, AMCREWID) VALUES ('C925530', 'OPTORG', ?)", id);
		// A crew resource on the project. The ASSIGNMENT below belongs to another work order,
		// OTHER, dated 2099.
		TestServer.sql("INSERT INTO SKDRESOURCE (SKDPROJECTID, ID, NAME, OBJECTNAME, OBJECTID, REFOBJNAME) VALUES (?, 'AMCREW_C925530', 'C925530', 'AMCREW', ?, 'AMCREW')", id, id);
		TestServer.sql("INSERT INTO ASSIGNMENT (WONUM, SITEID, AMCREW, STATUS, SCHEDULEDATE, FINISHDATE, ASSIGNMENTID) VALUES ('OTHER', 'OPTSITE', 'C925530', 'ASSIGNED', ?, ?, ?)",
				Timestamp.valueOf("2099-01-01 08:00:00"), Timestamp.valueOf("2099-01-01 12:00:00"), id);
		// The crew's booking elsewhere is expected in BO_EXISTINGASSIGNMENT, with the crew code in
		// LABORCODE.
		IloRow busy = workAssignmentInput(id).getTable("app.BO_EXISTINGASSIGNMENT").getRows().iterator().next();
		assertEquals("C925530", busy.getStringValue("LABORCODE"));
	}

	static IloScenario workAssignmentInput(long id) throws Exception
	{
		DBManager dbm = MXServer.getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		// Created outside the try so the filled scenario can be returned after the key is freed;
		// callers read its tables afterwards.
		IloScenario scenario = scenario("WORKASSIGNMENT");
		try
		{
			DefaultOptimizationModelAdapterInputDataContext in = new DefaultOptimizationModelAdapterInputDataContext();
			in.setUserInfo(MXServer.getMXServer().getSystemUserInfo());
			in.setConnection(connection(key));
			in.setScenario(scenario);
			OptimizationInputProcessParameters params = new OptimizationInputProcessParameters();
			params.setProjectId(id);
			params.setInputProcessParameter("PROJECTID", String.valueOf(id));
			WorkAssignmentAdapter adapter = new WorkAssignmentAdapter();
			params.setInputParameters(adapter.getInputParameters(in, id));
			adapter.prepareInputData(in, params);
		}
		finally
		{
			dbm.freeConnection(key);
		}
		return scenario;
	}
}
