/*
 * Runs the seeded SRROUTE and SRTRIAGE processes on new SR records made with the system user,
 * mostly starting them through the WORKFLOW service and reading results back with SQL by WFID. The
 * tests follow a route to its stop, a low priority that skips the task, a rejection and a second
 * start, and an auto-started triage in the inbox and its expiry. They also cover the GIF of the
 * call stack, and action availability and condition checks on the process design.
 */
package psdi.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Workflow on the seeded processes: SRROUTE routed through its condition, task, input
 * and subprocess; SRTRIAGE started on its own; the inbox; the diagram; action availability.
 */
public class WorkflowTest
{
	private static MboRemote newSR(MXServer server, UserInfo ui, int priority) throws Exception
	{
		MboSetRemote srs = server.getMboSet("SR", ui);
		MboRemote sr = srs.add();
		sr.setValue("description", "Printer broken");
		sr.setValue("reportedpriority", priority);
		srs.save();
		return sr;
	}

	private static WFInstanceRemote start(MXServer server, MboRemote sr) throws Exception
	{
		return ((WorkFlowServiceRemote) server.lookup("WORKFLOW")).initiateWorkflow("SRROUTE", sr, "start");
	}

	private static int activeAssignment(MXServer server, UserInfo ui, long wfid) throws Exception
	{
		// Returns -1 when the instance has no ACTIVE assignment, which is how the tests see that
		// the task node was skipped.
		Object id = TestServer.sql("select assignid from wfassignment where wfid = ? and assignstatus = 'ACTIVE'", wfid);
		return id == null ? -1 : ((Number) id).intValue();
	}

	@Test
	public void routesThroughTaskInputAndSubprocessToTheStop() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboRemote sr = newSR(server, ui, 1);
		WFInstanceRemote wf = start(server, sr);
		long wfid = wf.getLong("WFID");
		int assignid = activeAssignment(server, ui, wfid);
		assertTrue("priority 1 goes to the review task", assignid >= 0);

		// Action 4 leaves the task for the input node, which returns its two actions instead of
		// moving on; applying action 6 closes the request and ends the process, so no further
		// choice comes back.
		WFActionSetRemote choice = wf.completeWorkflowAssignment(assignid, 4, "looks fine");
		assertNotNull("the input node offers its two actions", choice);
		assertEquals(2, choice.count());
		assertNull(wf.applyWorkflowAction(6, "close it"));

		assertFalse(wf.getBoolean("ACTIVE"));
		assertEquals(0, ((Number) TestServer.sql("select active from wfinstance where wfid = ?", wfid)).intValue());
		assertEquals("CLOSED", TestServer.sql("select status from sr where ticketuid = ?", sr.getUniqueIDValue()));
		assertEquals("COMPLETE", TestServer.sql("select assignstatus from wfassignment where wfid = ? and assignid = ?", wfid, assignid));
		// After the route ends, the call stack holds 2 rows for this instance and exactly one
		// WFSTOP transaction is logged.
		assertEquals(2, ((Number) TestServer.sql("select count(*) from wfcallstack where wfid = ?", wfid)).intValue());
		assertEquals(1, ((Number) TestServer.sql("select count(*) from wftransaction where wfid = ? and transtype = 'WFSTOP'", wfid)).intValue());
	}

	@Test
	public void conditionFalseSkipsTheTaskAndARejectRunsItsAction() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		WFInstanceRemote low = start(server, newSR(server, ui, 3));
		// Priority 3 takes the false branch of the condition, so no assignment is active and the
		// instance is stopped by hand.
		assertEquals(-1, activeAssignment(server, ui, low.getLong("WFID")));
		low.stopWorkflow("not needed");
		assertFalse(low.getBoolean("ACTIVE"));

		MboRemote sr = newSR(server, ui, 1);
		WFInstanceRemote high = start(server, sr);
		// Action 5 rejects: the call returns null and the request's status becomes REJECTED.
		assertNull(high.completeWorkflowAssignment(activeAssignment(server, ui, high.getLong("WFID")), 5, "no"));
		assertEquals("REJECTED", TestServer.sql("select status from sr where ticketuid = ?", sr.getUniqueIDValue()));
		try
		{
			// Whichever of the two starts is refused, it must be refused with alreadyActive; if
			// both succeed the test fails.
			start(server, sr);
			start(server, sr);
			fail("a process runs once on a record");
		}
		catch (MXApplicationException e)
		{
			assertEquals("alreadyActive", e.getErrorKey());
		}
	}

	@Test
	public void newRecordsStartTheAutoInitiateProcessAndFillTheInbox() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboRemote sr = newSR(server, ui, 2);
		// Saving the SR alone starts SRTRIAGE, found by the new record's unique id as ownerid.
		Object wfid = TestServer.sql("select wfid from wfinstance where processname = 'SRTRIAGE' and ownerid = ?", sr.getUniqueIDValue());
		assertNotNull("SRTRIAGE started on the new record", wfid);

		WFAssignmentSet inbox = (WFAssignmentSet) server.getMboSet("WFASSIGNMENT", ui);
		inbox.getInboxAssignments();
		boolean found = false;
		// getMbo returns null past the last row, which ends the loop.
		for (int i = 0; inbox.getMbo(i) != null; i++)
			found |= inbox.getMbo(i).getLong("WFID") == ((Number) wfid).longValue();
		assertTrue("the triage task is in MAXADMIN's inbox", found);

		// A due date long past makes this the one expired assignment the test expects;
		// deactivating and saving sets it INACTIVE.
		TestServer.sql("update wfassignment set duedate = {ts '2000-01-01 00:00:00'} where wfid = ?", wfid);
		WFAssignmentSet expired = (WFAssignmentSet) server.getMboSet("WFASSIGNMENT", ui);
		expired.getExpiredAssignments();
		assertEquals(1, expired.count());
		assertEquals(((Number) wfid).longValue(), expired.getMbo(0).getLong("WFID"));
		expired.deactivateAssignments();
		expired.save();
		assertEquals("INACTIVE", TestServer.sql("select assignstatus from wfassignment where wfid = ?", wfid));
	}

	@Test
	public void drawsTheProcessAsAGif() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		WFInstanceRemote wf = start(server, newSR(server, ui, 1));
		WFCallStack top = ((WFInstance) wf).getCallStackSet().getWFCallStack();
		byte[] gif = top.getViewAsGIF();
		// The first four bytes are the GIF signature prefix, and the decoded image must be 6 × 180
		// = 1080 pixels wide and 2 × 90 = 180 high.
		assertEquals("GIF8", new String(gif, 0, 4, "US-ASCII"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(gif));
		assertEquals(6 * 180, image.getWidth());
		assertEquals(2 * 90, image.getHeight());
	}

	@Test
	public void actionAvailabilityFollowsTheConditionAndConditionsAreChecked() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboRemote sr = newSR(server, ui, 3);
		sr.setValue("status", "CLOSED");
		sr.getThisMboSet().save();
		WFInstanceRemote wf = start(server, sr);
		// The only available action at the input node is taken on its own: the request closes.
		assertFalse(wf.getBoolean("ACTIVE"));

		MboSetRemote processes = server.getMboSet("WFPROCESS", ui);
		processes.setWhere("processname = 'SRROUTE'");
		// getMbo(3) is the fourth node of SRROUTE's NODES relation, and action 7 is taken from its
		// workflow actions.
		MboRemote node = processes.getMbo(0).getMboSet("NODES").getMbo(3);
		MboRemote leaveOpen = ((WFNode) node).getWorkflowActions().getActionForID(7);
		assertTrue("at design time every action is available", leaveOpen.getBoolean("AVAILABLE"));
		try
		{
			// nosuchcolumn is not a column of the process object, so setValue refuses the
			// condition with invalidCondition; a condition with a bind variable such as :yes is
			// then accepted without an exception.
			leaveOpen.setValue("condition", "nosuchcolumn = 1");
			fail("a condition must be a where clause of the process object");
		}
		catch (MXApplicationException e)
		{
			assertEquals("invalidCondition", e.getErrorKey());
		}
		leaveOpen.setValue("condition", "status <> :yes");
	}
}
