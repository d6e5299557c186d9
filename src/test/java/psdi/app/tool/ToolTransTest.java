/*
 * Builds work orders with one task each under the system user and adds TOOLTRANS rows through the
 * work order's relationship. Where a tool is set, itemsetid comes before itemnum. Quantity and
 * hours, together with the tool's rate, then give a line cost that is posted to acttoolcost of the
 * work order named in refwo. Changing refwo or actualtaskid moves that cost between the parent and
 * the task in memory, before any save.
 */
package psdi.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Tool transactions of a work order: the tool sets the rate, rate, quantity and hours make the
 * line cost, which is posted to the work order and moves with the reference work order; the
 * task entered on a transaction under a work order charges that task.
 */
public class ToolTransTest
{
	@Test
	public void lineCostFollowsTheReferencedWorkOrder() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("orgid", "EAGLENA");
		wo.setValue("glaccount", "6000-100");
		MboRemote task = wo.getMboSet("WO_TASKS").add();
		task.setValue("istask", true);
		task.setValue("taskid", 10);
		wos.save();

		// A transaction added under the work order starts with refwo set to that work order's
		// wonum.
		MboRemote tt = wo.getMboSet("TOOLTRANS").add();
		assertEquals(wo.getString("wonum"), tt.getString("refwo"));
		tt.setValue("itemsetid", "SET1");
		// an unknown item and a plain item (FILTER) are no tools
		for (String item : new String[] { "NOTOOL", "FILTER" })
		{
			try
			{
				// Both values raise NotValidTool; the same row is reused because each refusal is
				// caught.
				tt.setValue("itemnum", item);
				fail("tool " + item + " taken");
			}
			catch (MXException e)
			{
				assertEquals("NotValidTool", e.getErrorKey());
			}
		}
		tt.setValue("itemnum", "DRILL");
		// The rate comes from the tool DRILL (12.5), and the debit account is copied from the work
		// order's glaccount.
		assertEquals(12.5, tt.getDouble("toolrate"), 0.001);
		assertEquals("6000-100", tt.getString("gldebitacct"));
		tt.setValue("toolqty", 2.0);
		tt.setValue("toolhrs", 3.0);
		// 2 tools × 3 hours × 12.5 = 75.0, and the same amount is posted to the parent's
		// acttoolcost before any save.
		assertEquals(75.0, tt.getDouble("linecost"), 0.001);
		assertEquals(75.0, wo.getDouble("acttoolcost"), 0.001);

		// the cost moves to the task when the transaction refers to it
		tt.setValue("refwo", task.getString("wonum"));
		// Pointing refwo at the task takes the 75.0 off the parent and adds it to the task.
		assertEquals(0.0, wo.getDouble("acttoolcost"), 0.001);
		assertEquals(75.0, task.getDouble("acttoolcost"), 0.001);
		wos.save();
		// After the save, the task's database row holds the 75.0.
		assertEquals(75.0, ((Number) TestServer.sql("select acttoolcost from workorder where wonum = ?", task.getString("wonum"))).doubleValue(), 0.001);
	}

	@Test
	public void anActualUnderAWorkOrderChargesItsTask() throws Exception
	{
		MboSetRemote wos = TestServer.get().getMboSet("WORKORDER", TestServer.get().getSystemUserInfo());
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("orgid", "EAGLENA");
		MboRemote task = wo.getMboSet("WO_TASKS").add();
		task.setValue("istask", true);
		task.setValue("taskid", 20);
		// The flags skip access checks, validation and actions, so the task's status is written
		// directly to APPR.
		task.setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		wos.save();
		MboRemote tt = wo.getMboSet("TOOLTRANS").add();
		// Setting actualtaskid to 20 resolves refwo to that task's wonum.
		tt.setValue("actualtaskid", 20);
		assertEquals(task.getString("wonum"), tt.getString("refwo"));
	}
	@Test
	public void clearingTheTaskChargesTheWorkOrderAgain() throws Exception
	{
		MboSetRemote wos = TestServer.get().getMboSet("WORKORDER", TestServer.get().getSystemUserInfo());
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("orgid", "EAGLENA");
		MboRemote task = wo.getMboSet("WO_TASKS").add();
		task.setValue("istask", true);
		task.setValue("taskid", 30);
		task.setValue("status", "APPR", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		wos.save();
		MboRemote tt = wo.getMboSet("TOOLTRANS").add();
		tt.setValue("itemsetid", "SET1");
		tt.setValue("itemnum", "DRILL");
		tt.setValue("toolqty", 2.0);
		tt.setValue("toolhrs", 3.0);
		tt.setValue("actualtaskid", 30);
		// 2 × 3 × 12.5 = 75.0, charged to task 30 through actualtaskid.
		assertEquals(75.0, task.getDouble("acttoolcost"), 0.001);
		// Clearing actualtaskid points refwo back at the parent and moves the 75.0 back to it.
		tt.setValueNull("actualtaskid");
		assertEquals(wo.getString("wonum"), tt.getString("refwo"));
		assertEquals(0.0, task.getDouble("acttoolcost"), 0.001);
		assertEquals(75.0, wo.getDouble("acttoolcost"), 0.001);
	}
}
