/*
 * Creates a task node's live assignments when the process reaches the node. Each template
 * assignment of the node (WFID 0) is copied into the instance's ASSIGNMENTS set, numbered, marked
 * active and dated.
 */
package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The companion of a task node (WFTASK): on arrival each template assignment of the node
 * (WFASSIGNMENT with WFID 0) becomes an active assignment of the instance.
 */
public class WFTask extends Mbo
{
	public WFTask(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void initializeTask() throws MXException, RemoteException
	{
		WFInstance instance = ((WFNode) getOwner()).getWFInstance();
		MboSetRemote templates = getMboSet("$TEMPLATES", "WFASSIGNMENT",
			"wfid = 0 and processname = :processname and processrev = :processrev and nodeid = :nodeid");
		WFAssignmentSet assignments = (WFAssignmentSet) instance.getMboSet("ASSIGNMENTS");
		// Numbering starts from the set's next id and rises by one per template, so the
		// assignments made in one call get consecutive ASSIGNIDs.
		int assignid = assignments.getNextAssignID();
		// The external value for the internal ACTIVE status is looked up once and written to every
		// copy.
		String active = getTranslator().toExternalDefaultValue("WFASGNSTATUS", "ACTIVE", this);
		// All assignments of this arrival share one STARTDATE, and each DUEDATE counts from it.
		Date now = MXServer.getMXServer().getDate();
		MboRemote template;
		for (int i = 0; (template = templates.getMbo(i)) != null; i++)
		{
			MboRemote a = assignments.add();
			a.setValue("ASSIGNID", assignid++, 11L);
			a.setValue("WFID", instance.getLong("WFID"), 11L);
			a.setValue("PROCESSNAME", getString("PROCESSNAME"), 11L);
			a.setValue("PROCESSREV", getInt("PROCESSREV"), 11L);
			a.setValue("NODEID", getInt("NODEID"), 11L);
			a.setValue("ASSIGNCODE", template.getString("ASSIGNCODE"), 11L);
			a.setValue("DESCRIPTION", template.getString("DESCRIPTION"), 11L);
			a.setValue("GROUPNUM", template.getInt("GROUPNUM"), 11L);
			a.setValue("TIMELIMIT", template.getDouble("TIMELIMIT"), 11L);
			a.setValue("ASSIGNSTATUS", active, 11L);
			a.setValue("STARTDATE", now, 11L);
			// TIMELIMIT is in hours: a limit of 1.5 puts DUEDATE 5400000 ms after the start; a
			// limit of zero or below leaves DUEDATE unset.
			if (template.getDouble("TIMELIMIT") > 0)
				a.setValue("DUEDATE", new Date(now.getTime() + (long) (template.getDouble("TIMELIMIT") * 3600000L)), 11L);
			a.setValue("OWNERTABLE", instance.getString("OWNERTABLE"), 11L);
			a.setValue("OWNERID", instance.getLong("OWNERID"), 11L);
		}
	}
}
