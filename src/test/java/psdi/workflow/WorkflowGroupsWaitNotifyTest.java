/*
 * Builds a five-node process GROUPFLOW on SR with SQL once for the class, points the server's SMTP
 * settings at a GreenMail server on a free port and restores them afterwards. Each test creates
 * its own SR and starts the process on it through the WORKFLOW service. It then reads the workflow
 * tables by WFID to see which assignments are active, which node is current, and what mail and
 * communication log the notification left.
 */
package psdi.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Workflow on a process of its own on SR: start, a task node with assignment groups 1
 * and 2 and a notification, a wait node (maximo.sr.update, status QUEUED), an input node, a stop.
 */
public class WorkflowGroupsWaitNotifyTest
{
	private static GreenMail mail;
	private static String host, port;

	@BeforeClass
	public static void setUp() throws Exception
	{
		MXServer server = TestServer.get();
		// Ids come from next value for maxseq. The VALUES lists create nodes 1 to 5, actions 1 to
		// 3 chaining each node to the next, and actions 4 and 5 both leading from input node 4 to
		// stop 5, so the input node offers two choices. The template assignments use wfid 0 and
		// groupnum 1 and 2 at task node 2, both for MAXADMIN.
		String[] rows = {
			"insert into wfprocess (processname, processrev, objectname, active, wfprocessid) values ('GROUPFLOW', 1, 'SR', 1, next value for maxseq)",
			"insert into wfnode (processname, processrev, nodeid, nodetype, title, wfnodeid) select 'GROUPFLOW', 1, x, t, t, next value for maxseq"
				+ " from (values (1, 'START'), (2, 'TASK'), (3, 'WAIT'), (4, 'INPUT'), (5, 'STOP')) v(x, t)",
			"insert into wfaction (processname, processrev, actionid, ownernodeid, membernodeid, wfactionid) select 'GROUPFLOW', 1, a, o, m, next value for maxseq"
				+ " from (values (1, 1, 2), (2, 2, 3), (3, 3, 4), (4, 4, 5), (5, 4, 5)) v(a, o, m)",
			"insert into wftask (processname, processrev, nodeid, wftaskid) values ('GROUPFLOW', 1, 2, next value for maxseq)",
			"insert into wfassignment (assignid, wfid, processname, processrev, nodeid, assigncode, groupnum, wfassignmentid) select g, 0, 'GROUPFLOW', 1, 2, 'MAXADMIN', g, next value for maxseq"
				+ " from (values (1), (2)) v(g)",
			"insert into wfwait (processname, processrev, nodeid, eventname, condition, wfwaitid) values ('GROUPFLOW', 1, 3, 'maximo.sr.update', 'status = ''QUEUED''', next value for maxseq)",
			"insert into wfinput (processname, processrev, nodeid, wfinputid) values ('GROUPFLOW', 1, 4, next value for maxseq)",
			"insert into wfstop (processname, processrev, nodeid, wfstopid) values ('GROUPFLOW', 1, 5, next value for maxseq)",
			"insert into commtemplate (templateid, sendfrom, sendto, subject, message, status, commtemplateid) values ('GROUPNOTE', 'wf@localhost', 'group@localhost',"
				+ " 'Request :ticketid to do', ':description', 'ACTIVE', next value for maxseq)",
			"insert into wfnotification (processname, processrev, nodeid, templateid, wfnotificationid) values ('GROUPFLOW', 1, 2, 'GROUPNOTE', next value for maxseq)" };
		for (String row : rows)
			TestServer.sql(row);
		// Port 0 lets GreenMail take a free port, which is read back from getSmtp for
		// mxe.smtp.port; the old host and port are kept for tearDown.
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		mail.start();
		host = server.getConfig().getProperty("mail.smtp.host");
		port = server.getConfig().getProperty("mxe.smtp.port");
		server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
		server.getConfig().setProperty("mxe.smtp.port", Integer.toString(mail.getSmtp().getPort()));
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		MXServer.getMXServer().getConfig().setProperty("mail.smtp.host", host);
		MXServer.getMXServer().getConfig().setProperty("mxe.smtp.port", port);
		mail.stop();
	}

	private static MboRemote newSR(String description) throws Exception
	{
		MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo());
		MboRemote sr = srs.add();
		sr.setValue("description", description);
		srs.save();
		return sr;
	}

	private static WFInstanceRemote start(MboRemote sr) throws Exception
	{
		return ((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow("GROUPFLOW", sr, "");
	}

	private static int assignment(WFInstanceRemote wf, int group) throws Exception
	{
		// The instance's own assignments carry its WFID, so group number and WFID together pick
		// that group's row.
		return ((Number) TestServer.sql("select assignid from wfassignment where wfid = ? and groupnum = ?", wf.getLong("WFID"), group)).intValue();
	}

	private static int node(WFInstanceRemote wf) throws Exception
	{
		return ((Number) TestServer.sql("select nodeid from wfcallstack where wfid = ? and active = 1", wf.getLong("WFID"))).intValue();
	}

	@Test
	public void theTaskNodeIsLeftWhenEachGroupHasCompleted() throws Exception
	{
		WFInstanceRemote wf = start(newSR("Two groups"));
		// Action 2 leads from task node 2 to wait node 3; completing group 1 alone leaves group 2
		// ACTIVE and the instance at node 2.
		assertNull(wf.completeWorkflowAssignment(assignment(wf, 1), 2, "group 1 done"));
		assertEquals("ACTIVE", TestServer.sql("select assignstatus from wfassignment where wfid = ? and groupnum = 2", wf.getLong("WFID")));
		assertEquals(2, node(wf));
		wf.completeWorkflowAssignment(assignment(wf, 2), 2, "group 2 done");
		assertEquals(3, node(wf));
	}

	@Test
	public void theWaitNodeGoesOnWhenItsEventHappensAndItsConditionHolds() throws Exception
	{
		MboRemote sr = newSR("Wait");
		WFInstanceRemote wf = start(sr);
		wf.completeWorkflowAssignment(assignment(wf, 1), 2, "");
		wf.completeWorkflowAssignment(assignment(wf, 2), 2, "");
		// INPROG raises the update event but fails the QUEUED condition, so the instance stays at
		// wait node 3; the QUEUED save then moves it on to input node 4, where it stops for a
		// choice.
		sr.setValue("status", "INPROG");
		sr.getThisMboSet().save();
		assertEquals(3, node(wf));
		sr.setValue("status", "QUEUED");
		sr.getThisMboSet().save();
		assertEquals("at the input node", 4, node(wf));
	}

	@Test
	public void enteringANodeMailsItsNotificationsAndLogsThem() throws Exception
	{
		MboRemote sr = newSR("Notify me");
		start(sr);
		String subject = "Request " + sr.getString("TICKETID") + " to do";
		int found = 0;
		// Every test of the class sends to the same mail server, so only messages whose subject
		// carries this request's ticket id and whose first recipient is the template's sendto
		// count; 1 means the notification went out once.
		for (MimeMessage m : mail.getReceivedMessages())
		{
			if (m.getSubject().equals(subject) && m.getAllRecipients()[0].toString().equals("group@localhost"))
				found++;
		}
		assertEquals(1, found);
		// The template message is :description, so the logged message must equal the request's
		// description; the cast makes the column come back as a string for the comparison.
		assertEquals("Notify me", TestServer.sql("select cast(message as varchar(100)) from commlog where ownertable = 'SR' and ownerid = ? and subject = ?", sr.getUniqueIDValue(), subject));
	}
}
