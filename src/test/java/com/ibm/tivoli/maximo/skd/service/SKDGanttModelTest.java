/*
 * Tests loading a scheduler project into the Gantt model through the SCHEDULER application service
 * and writing edits back. Shared rows come from data(), which inserts them once per JVM. Each test
 * makes its own project with project(), whose query selects work orders by wonum. loadModel builds
 * the tree and activities() flattens it by id. saveModel stores the edits, and applyChanges pushes
 * them on to WORKORDER; a moved assignment is already in ASSIGNMENT after the save. The tests
 * share work order SKD3W (id 21700), so a move applied in one test stays in the database for the
 * others.
 */
package com.ibm.tivoli.maximo.skd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXCostTypeData;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * A project's work orders load into the Gantt model (a work order with its task,
 * its cost data and rotating-tool reservation; with group assignment its assignment under the
 * dummy node and the labor's non-work time); a moved activity is saved and applied back to its
 * work order or assignment.
 */
public class SKDGanttModelTest
{
	/**
	 * Gantt id of SKD3W: object name, wonum, site and org joined by underscores.
	 */
	static final String WO = "WORKORDER_SKD3W_SKDSITE_SKDORG";
	/**
	 * Set once data() has inserted the shared rows; it is static, so it lasts across tests.
	 */
	static boolean data;

	static Timestamp t(String s)
	{
		return Timestamp.valueOf(s);
	}

	/** A work order with a task, an assignment and a rotating tool; a labor with time off. */
	static synchronized void data() throws Exception
	{
		// The server is started before the flag check, so each caller gets a running server even
		// when the rows already exist.
		TestServer.get();
		if (data)
			return;
		// Together with synchronized, this flag makes the inserts run once even if data() is
		// called from several tests.
		data = true;
		String wo = "insert into workorder (wonum, parent, siteid, orgid, description, status, istask, taskid, inctasksinsched, "
				+ "schedstart, schedfinish, estdur, estlabcost, estmatcost, workorderid) values (?, ?, 'SKDSITE', 'SKDORG', ?, 'APPR', ?, ?, 1, ?, ?, ?, 100, 50, ?)";
		// SKD3W runs from 08:00 to 16:00 on 1 March with 8 hours estimated; its task SKD3T has
		// task id 10 and a 2-hour window.
		TestServer.sql(wo, "SKD3W", null, "Pump overhaul", 0, null, t("2027-03-01 08:00:00"), t("2027-03-01 16:00:00"), 8.0, 21700);
		TestServer.sql(wo, "SKD3T", "SKD3W", "Drain the pump", 1, 10, t("2027-03-01 08:00:00"), t("2027-03-01 10:00:00"), 2.0, 21701);
		String anc = "insert into woancestor (wonum, ancestor, siteid, orgid, hierarchylevels) values (?, ?, 'SKDSITE', 'SKDORG', ?)";
		// Each work order is its own ancestor at level 0, and SKD3W is SKD3T's ancestor at level
		// 1, the parent link the loaded tree is checked against.
		TestServer.sql(anc, "SKD3W", "SKD3W", 0);
		TestServer.sql(anc, "SKD3T", "SKD3T", 0);
		TestServer.sql(anc, "SKD3T", "SKD3W", 1);
		// Assignment 21700 gives labor SKD3L electrician work from 09:00 to 11:00; in group
		// assignment it loads as ASSIGNMENT_21700_SKDSITE_SKDORG.
		TestServer.sql("insert into assignment (wonum, siteid, orgid, laborcode, craft, status, scheduledate, finishdate, laborhrs, assignmentid) "
				+ "values ('SKD3W', 'SKDSITE', 'SKDORG', 'SKD3L', 'ELEC', 'ASSIGNED', ?, ?, 2, 21700)", t("2027-03-01 09:00:00"), t("2027-03-01 11:00:00"));
		TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values ('SKD3L', 'SKD3P', 'SKDORG', 21700)");
		// Non-work time for person SKD3P, 12:00 to 13:00 on 2 March: the date is in workdate, and
		// only the times, on 1970-01-01, are in starttime and endtime.
		TestServer.sql("insert into modavail (personid, workdate, starttime, endtime, reasoncode) values ('SKD3P', ?, ?, ?, 'NON-WORK')",
				t("2027-03-02 00:00:00"), t("1970-01-01 12:00:00"), t("1970-01-01 13:00:00"));
		// A rotating tool with a planned quantity of 2, which the tool reservation later reports
		// as loadToolQty.
		TestServer.sql("insert into item (itemnum, itemsetid, itemtype, rotating, itemid) values ('SKD3T1', 'SKDSET', 'TOOL', 1, 21700)");
		TestServer.sql("insert into wptool (wonum, siteid, orgid, itemnum, itemsetid, itemqty, hours, wpitemid) "
				+ "values ('SKD3W', 'SKDSITE', 'SKDORG', 'SKD3T1', 'SKDSET', 2, 4, 21700)");
		TestServer.sql("insert into pm (pmnum, siteid, orgid, pmuid) values ('SKD3PM', 'SKDSITE', 'SKDORG', 21700)");
		TestServer.sql("insert into pmancestor (pmnum, siteid, ancestor, hierarchylevels, pmancestorid) values ('SKD3PM', 'SKDSITE', 'SKD3PM', 0, 21700)");
		// Job plan SKD3JP needs 2 electricians; pmForecast links the PM's forecasts to it.
		TestServer.sql("insert into jobplan (jpnum, orgid, status, jpduration, jobplanid) values ('SKD3JP', 'SKDORG', 'ACTIVE', 3, 21700)");
		TestServer.sql("insert into joblabor (jpnum, orgid, craft, quantity, joblaborid) values ('SKD3JP', 'SKDORG', 'ELEC', 2, 21700)");
	}

	/** The project's PM activity with two forecasts of the PM's job plan (input of the PM data manager, not in the tree). */
	static void pmForecast(long id) throws Exception
	{
		TestServer.sql("insert into skdactivity (skdprojectid, id, name, objectname, refobjname, objectid, initialized, starttime, endtime) "
				+ "values (?, 'PM_SKD3PM_SKDSITE_SKDORG', 'Pump PM', 'PM', 'PM', 21700, 1, ?, ?)", id, t("2027-04-01 08:00:00"), t("2027-04-01 11:00:00"));
		// CRAFT_ELEC_SKDORG is the resource the PM's craft reservation is checked against.
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, refobjname, objectid) values (?, 'CRAFT_ELEC_SKDORG', 'CRAFT', 'CRAFT', 21700)", id);
		for (int seq = 1; seq <= 2; seq++)
		{
			TestServer.sql("insert into skdpmforecastjp (skdprojectid, pmnum, siteid, orgid, forecastseqno, jpnum) values (?, 'SKD3PM', 'SKDSITE', 'SKDORG', ?, 'SKD3JP')", id, seq);
			// The month is 3 + seq, so the forecasts fall on 1 April and 1 May 2027.
			TestServer.sql("insert into skdpmforecast (skdprojectid, pmnum, siteid, orgid, forecastseqno, forecastdate) values (?, 'SKD3PM', 'SKDSITE', 'SKDORG', ?, ?)",
					id, seq, t("2027-0" + (3 + seq) + "-01 08:00:00"));
		}
	}

	/** A project of the use with its activity query and resources. */
	static MboRemote project(String name, String useWith) throws Exception
	{
		data();
		// The project is added through the MBO layer so that it gets a unique id, which is then
		// reused as the skdquery id.
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo());
		MboRemote p = set.add();
		p.setValue("name", name);
		p.setValue("scenarioname", "BASE");
		p.setValue("usewith", useWith);
		p.setValue("orgid", "SKDORG");
		set.save();
		long id = p.getUniqueIDValue();
		// The query is named after the project and selects only SKD3W; a test can repoint it by
		// name, as the closed work order test does.
		TestServer.sql("insert into skdquery (name, skdobjectname, objectname, whereclause, skdqueryid) values (?, 'SKDACTIVITY', 'WORKORDER', "
				+ "'wonum = ''SKD3W''', ?)", name, id);
		// Tool and labor-craft resources, both with object id 21700, against which the
		// reservations load.
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, refobjname, objectid) values (?, 'TOOLITEM_SKD3T1_SKDSET', 'TOOLITEM', 'TOOLITEM', 21700)", id);
		TestServer.sql("insert into skdresource (skdprojectid, id, objectname, refobjname, objectid) values (?, 'SKD3L_ELEC_SKDORG', 'CRAFT', 'LABOR', 21700)", id);
		return p;
	}

	static SKDAppService service() throws Exception
	{
		// The scheduler service is looked up by the name SCHEDULER and cast to SKDAppService.
		return (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
	}

	static HashMap<String, MXActivity> activities(MXGanttModel model, IlvActivity parent, HashMap<String, MXActivity> map)
	{
		// Walks the tree depth first below parent and keys each activity by its id; if an id
		// repeats, the last one visited is kept.
		for (Iterator<IlvActivity> i = model.childActivityIterator(parent); i.hasNext();)
		{
			MXActivity a = (MXActivity) i.next();
			map.put(a.getID(), a);
			activities(model, a, map);
		}
		return map;
	}

	@Test
	public void workOrderLoadsAndAMoveReachesTheWorkOrder() throws Exception
	{
		MboRemote p = project("SKD3", "SCHEDULER");
		pmForecast(p.getUniqueIDValue());
		// The forecasts are added before the load so that the PM's craft reservation carries them.
		MXGanttModel model = service().loadModel(p);

		HashMap<String, MXActivity> acts = activities(model, model.getRootActivity(), new HashMap<String, MXActivity>());
		MXActivity wo = acts.get(WO);
		MXActivity task = acts.get("WORKORDER_SKD3T_SKDSITE_SKDORG");
		assertNotNull(wo);
		assertEquals(wo, model.getParent(task));
		assertEquals(t("2027-03-01 08:00:00").getTime(), wo.getStartTime().getTime());
		assertEquals("SKD3W", wo.getProperty("WONUM"));
		assertEquals(10L, task.getSKDPropertyValue("TASKID").getLong());
		assertEquals(Boolean.TRUE, task.getProperty("_ISTASK"));
		assertEquals(Boolean.FALSE, wo.getProperty("_READONLY"));
		assertEquals(Boolean.FALSE, wo.getProperty("_ESTIMATEDCOST"));
		assertEquals("APPR", wo.getProperty("_INTERNALSTATUS"));
		assertTrue(wo.getProperty("_COSTTYPEDATA") instanceof MXCostTypeData);
		// Application link data: WONUM maps to a map whose SKDAPPLINKAPP is WOTRACK.
		assertEquals("WOTRACK", ((HashMap<?, ?>) ((HashMap<?, ?>) wo.getProperty("_APPLINKINFO")).get("WONUM")).get("SKDAPPLINKAPP"));
		Iterator<IlvReservation> r = model.reservationIterator(wo);
		MXReservation tool = (MXReservation) r.next();
		assertEquals("TOOLITEM_SKD3T1_SKDSET", tool.getResource().getID());
		assertEquals(2.0, (Double) tool.getProperty("loadToolQty"), 0);
		MXReservation craft = (MXReservation) model.reservationIterator(acts.get("PM_SKD3PM_SKDSITE_SKDORG")).next();
		assertEquals("CRAFT_ELEC_SKDORG", craft.getResource().getID());
		assertEquals(2, ((java.util.List<?>) craft.getProperty("pmloadDataValue")).size());
		// A second load of the same project still reports two forecast entries, not a doubled
		// list.
		MXGanttModel reloaded = service().loadModel(p);
		MXActivity pm = activities(reloaded, reloaded.getRootActivity(), new HashMap<String, MXActivity>()).get("PM_SKD3PM_SKDSITE_SKDORG");
		assertEquals(2, ((java.util.List<?>) ((MXReservation) reloaded.reservationIterator(pm).next()).getProperty("pmloadDataValue")).size());
		// The freshly loaded work order is unmodified; the move below is the only change.
		assertTrue(!wo.isModified());

		wo.setStartTime(t("2027-03-02 08:00:00"));
		service().saveModel(p, model);
		// saveModel flags the activity as modified in SKDACTIVITY but leaves WORKORDER unchanged
		// until applyChanges.
		assertEquals(1, ((Number) TestServer.sql("select modified from skdactivity where skdprojectid = ? and id = ?", p.getUniqueIDValue(), WO)).intValue());
		assertEquals(t("2027-03-01 08:00:00"), TestServer.sql("select schedstart from workorder where workorderid = 21700"));

		service().applyChanges(p);
		// The 8-hour window moves as a whole: 08:00-16:00 on 1 March becomes 08:00-16:00 on 2
		// March, and the modified flag is then cleared.
		assertEquals(t("2027-03-02 08:00:00"), TestServer.sql("select schedstart from workorder where workorderid = 21700"));
		assertEquals(t("2027-03-02 16:00:00"), TestServer.sql("select schedfinish from workorder where workorderid = 21700"));
		assertEquals(0, ((Number) TestServer.sql("select modified from skdactivity where skdprojectid = ? and id = ?", p.getUniqueIDValue(), WO)).intValue());
	}

	@Test
	public void closedWorkOrderIsReadOnlyAndTasksNeedTheirParentsConsent() throws Exception
	{
		data();
		String wo = "insert into workorder (wonum, parent, siteid, orgid, status, istask, inctasksinsched, schedstart, schedfinish, workorderid) "
				+ "values (?, ?, 'SKDSITE', 'SKDORG', ?, ?, 0, ?, ?, ?)";
		// A closed work order with inctasksinsched 0, and a closed task under it.
		TestServer.sql(wo, "SKD3C", null, "CLOSE", 0, t("2027-03-05 08:00:00"), t("2027-03-05 12:00:00"), 21702);
		TestServer.sql(wo, "SKD3CT", "SKD3C", "CLOSE", 1, t("2027-03-05 08:00:00"), t("2027-03-05 09:00:00"), 21703);
		String anc = "insert into woancestor (wonum, ancestor, siteid, orgid, hierarchylevels) values (?, ?, 'SKDSITE', 'SKDORG', ?)";
		TestServer.sql(anc, "SKD3C", "SKD3C", 0);
		TestServer.sql(anc, "SKD3CT", "SKD3CT", 0);
		TestServer.sql(anc, "SKD3CT", "SKD3C", 1);
		MboRemote p = project("SKD3C", "SCHEDULER");
		// Repoints the project's query from SKD3W to SKD3C.
		TestServer.sql("update skdquery set whereclause = 'wonum = ''SKD3C''' where name = 'SKD3C'");
		MXGanttModel model = service().loadModel(p);

		HashMap<String, MXActivity> acts = activities(model, model.getRootActivity(), new HashMap<String, MXActivity>());
		MXActivity closed = acts.get("WORKORDER_SKD3C_SKDSITE_SKDORG");
		assertEquals(Boolean.TRUE, closed.getProperty("_READONLY"));
		// The closed task does not appear in the loaded tree.
		assertTrue(!acts.containsKey("WORKORDER_SKD3CT_SKDSITE_SKDORG"));

		closed.setStartTime(t("2027-03-06 08:00:00"));
		service().saveModel(p, model);
		service().applyChanges(p);
		// The move of the read-only activity is saved and applied, yet the work order's schedule
		// stays unchanged.
		assertEquals(t("2027-03-05 08:00:00"), TestServer.sql("select schedstart from workorder where workorderid = 21702"));
	}

	@Test
	public void groupAssignmentLoadsTheAssignmentAndSavesItsMove() throws Exception
	{
		MboRemote p = project("SKD3G", "GRPASSIGN");
		MXGanttModel model = service().loadModel(p);

		HashMap<String, MXActivity> acts = activities(model, model.getRootActivity(), new HashMap<String, MXActivity>());
		// In group assignment the assignment is an activity of its own, under a dummy node that
		// hangs off the work order, which is read-only here.
		MXActivity a = acts.get("ASSIGNMENT_21700_SKDSITE_SKDORG");
		MXActivity dummy = (MXActivity) model.getParent(a);
		assertEquals(Boolean.TRUE, dummy.getProperty("_ASSIGNMENTDUMMY"));
		assertEquals(acts.get(WO), model.getParent(dummy));
		assertEquals("ELEC", a.getProperty("_ASSIGNMENTCRAFT"));
		assertEquals(Boolean.TRUE, acts.get(WO).getProperty("_READONLY"));
		MXActivity off = null;
		for (MXActivity x : acts.values())
		{
			// The labor's non-work time is found by its MODAVAIL object name, since the test does
			// not build its id.
			if ("MODAVAIL".equals(x.getObjectName()))
				off = x;
		}
		assertNotNull(off);
		assertEquals(Boolean.TRUE, off.getProperty("_NONWORK"));

		a.setStartTime(t("2027-03-03 09:00:00"));
		service().saveModel(p, model);
		// The assignment's new date is in the database after saveModel alone, without
		// applyChanges.
		assertEquals(t("2027-03-03 09:00:00"), TestServer.sql("select scheduledate from assignment where assignmentid = 21700"));
	}
}
