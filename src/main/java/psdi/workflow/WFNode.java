package psdi.workflow;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.mfmail.MfMailUtility;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLoggerFactory;

/**
 * A node of a workflow process (WFNODE). Its type (domain WFNODETYPE) names the table of its
 * companion record (WFTASK, WFCONDITION, WFINPUT, WFINTERACTION, WFSUBPROCESS, WFSTOP, WFWAIT); its
 * actions (WFACTION with OWNERNODEID = NODEID) lead to the next nodes. Under a call stack it acts
 * for that stack's workflow instance.
 */
public class WFNode extends Mbo implements WFNodeRemote
{
	public WFNode(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	private String nodeType() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("WFNODETYPE", getString("NODETYPE"));
	}

	/** The workflow instance whose call stack owns this node, or null at design time. */
	public WFInstance getWFInstance()
	{
		return getOwner() instanceof WFCallStack ? ((WFCallStack) getOwner()).getWFInstance() : null;
	}

	public WFActionSetRemote getWorkflowActions() throws MXException, RemoteException
	{
		return (WFActionSetRemote) getMboSet("NODEACTIONS");
	}

	/** The companion record of the node's type. */
	public MboSetRemote getCompanionSet() throws MXException, RemoteException
	{
		String type = nodeType();
		return getMboSet("$" + type, type, "processname = :processname and processrev = :processrev and nodeid = :nodeid");
	}

	public NodeDetail getNodeDetail() throws MXException, RemoteException
	{
		String type = nodeType();
		return type.equals("WFWAIT") ? new WaitNodeDetail(this) : new NodeDetail(type);
	}

	/** Records the action taken at this node and runs its ACTION on the record. */
	public void applyWorkflowAction(WFAction action, String memo) throws MXException, RemoteException
	{
		WFInstance instance = getWFInstance();
		String text = memo != null && memo.length() > 0 ? memo : action.getCurrentMemo();
		instance.addTransaction("WFACTION", getInt("NODEID"), action.getInt("ACTIONID"), text);
		action.runAction(instance.getControlledMbo());
	}

	/**
	 * The notifications of a node on arrival (WFNOTIFICATION): each communication template is
	 * mailed to its recipients and kept in the record's communication log.
	 */
	public void makeNodeNotifications() throws MXException, RemoteException
	{
		MboSetRemote templates = getMboSet("$NOTIFICATIONS", "COMMTEMPLATE",
			"templateid in (select templateid from wfnotification where processname = :processname and processrev = :processrev and nodeid = :nodeid)");
		MboRemote template;
		for (int i = 0; (template = templates.getMbo(i)) != null; i++)
		{
			MboRemote commLog = getWFInstance().getControlledMbo().getMboSet("COMMLOG").add();
			new MfMailUtility(MXLoggerFactory.getLogger("maximo.workflow")).copyFromTemplatePostResolve(commLog, template, null);
			commLog.setValue("SENDTO", template.getString("SENDTO"), NOACCESSCHECK);
			((CommLogRemote) commLog).sendMessage();
		}
	}

	/**
	 * Completes the assignment and inactivates the other active ones of its group at this node;
	 * true (the node is left through the action) once no group has an active assignment left.
	 */
	public boolean completeWorkflowAssignment(WFAssignment assignment, WFAction action, String memo) throws MXException, RemoteException
	{
		assignment.complete();
		deactivateAssignments(assignment);
		getWFInstance().addTransaction("WFASSIGNCOMP", getInt("NODEID"), action.getInt("ACTIONID"), memo);
		return !((WFAssignmentSet) getWFInstance().getMboSet("ASSIGNMENTS")).hasActiveAssignments();
	}

	/** The process stops here: the active assignments of the node end. */
	public void stopAtNode(String memo) throws MXException, RemoteException
	{
		deactivateAssignments(null);
		getWFInstance().addTransaction("WFSTOPPED", getInt("NODEID"), 0, memo);
	}

	private void deactivateAssignments(WFAssignment except) throws MXException, RemoteException
	{
		MboSetRemote assignments = getWFInstance().getMboSet("ASSIGNMENTS");
		MboRemote a;
		for (int i = 0; (a = assignments.getMbo(i)) != null; i++)
		{
			if (a != except && a.getInt("NODEID") == getInt("NODEID") && ((WFAssignment) a).isActive()
				&& (except == null || a.getInt("GROUPNUM") == except.getInt("GROUPNUM")))
				((WFAssignment) a).inactivate();
		}
	}
}
