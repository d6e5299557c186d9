package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Timestamp;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Work order dialogs and assignment fields: view costs over the order and its tasks, requisition
 * and purchase order totals, assign labor's dates, an assignment's craft.
 */
public class WODialogsTest
{
	@Test
	public void costsTotalsAndLabor() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("orgid", "EAGLENA");
		wo.setValue("acttoolcost", 10.0);
		wo.setValue("estatapprtoolcost", 8.0);
		wo.setValue("schedstart", Timestamp.valueOf("2099-01-05 08:00:00"));
		MboRemote task = wo.getMboSet("WO_TASKS").add();
		task.setValue("istask", true);
		task.setValue("taskid", 10);
		task.setValue("acttoolcost", 5.0);
		wos.save();
		String wonum = wo.getString("wonum");

		// view costs: nine rows, the tool row sums order and task, the tool and material rows' labels
		MboSetRemote totals = wo.getMboSet("WOTOTAL");
		MboRemote last = ((psdi.mbo.NonPersistentMboSetRemote) totals).setup();
		assertEquals("Total costs", last.getString("total"));
		MboRemote tools = totals.getMbo(7);
		assertEquals("Tool costs", tools.getString("total"));
		assertEquals(15.0, tools.getDouble("act"), 0.001);
		assertEquals(7.0, tools.getDouble("exceeded"), 0.001);
		assertEquals("Material costs", totals.getMbo(6).getString("total"));

		// requisition and purchase order lines charged to the order
		TestServer.sql("insert into prline (prnum, prlinenum, siteid, orgid, refwo, linecost, prlineid) values ('PR1', 1, 'BEDFORD', 'EAGLENA', ?, 40, 16901)", wonum);
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, refwo, linecost, polineid) values ('PO1', 0, 1, 'BEDFORD', 'EAGLENA', ?, 25.5, 16901)", wonum);
		MboRemote info = wo.getMboSet("WOPOINFO").add();
		assertEquals(40.0, info.getDouble("prtotal"), 0.001);
		assertEquals(25.5, info.getDouble("pototal"), 0.001);

		// assign labor starts on the day of the scheduled start
		MboRemote assignment = wo.getMboSet("ASSIGNMENT").add();
		MboRemote dialog = assignment.getMboSet("ASSIGNLABOR").add();
		assertEquals("2099-01-05", new java.text.SimpleDateFormat("yyyy-MM-dd").format(dialog.getDate("fromdate")));

		// a craft resets the assignment to waiting; only crafts of the organisation pass
		assignment.setValue("status", "ASSIGNED");
		assignment.setValue("laborhrs", 4.0);
		assignment.setValue("craft", "MECH");
		assertEquals("WAITASGN", assignment.getString("status"));
		assertEquals(0.0, assignment.getDouble("laborhrs"), 0.001);
		try
		{
			assignment.setValue("craft", "PILOT");
			fail("craft PILOT taken");
		}
		catch (MXException e)
		{
			assertEquals("invalidcraft", e.getErrorKey());
		}
	}
}
