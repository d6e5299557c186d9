/*
 * Builds a new work order with one task through the WORKORDER set and saves both in one call. It
 * then checks the generated number, the WAPPR starting status, the task's parent link and that the
 * order is not approved.
 */
package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The base work order: a new one is numbered, waits on approval and is saved with its tasks.
 */
public class WOBaseTest
{
	@Test
	public void newWorkOrderWithTask() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboSetRemote wos = server.getMboSet("WORKORDER", ui);
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("description", "Base order");
		assertEquals("WAPPR", wo.getString("status"));
		MboRemote task = wo.getMboSet("WO_TASKS").add();
		task.setValue("istask", true);
		task.setValue("taskid", 10);
		wos.save();
		String wonum = wo.getString("wonum");
		assertTrue(wonum.length() > 0);
		// The task's PARENT column is read back from the database by the task's own workorderid,
		// so this checks the saved row and not the object in memory; it must match the order's
		// generated wonum.
		assertEquals(wonum, TestServer.sql("select parent from workorder where workorderid = ?", task.getLong("workorderid")));
		assertTrue(!((WO) wo).isApproved());
	}
}
