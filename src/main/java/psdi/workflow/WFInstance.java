package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A workflow process running on a record (WFINSTANCE, the record named by OWNERTABLE and
 * OWNERID): its call stacks (CALLSTACK), assignments (ASSIGNMENTS) and transactions
 * (TRANSACTIONS). Started by WorkFlowService.initiateWorkflow.
 */
public class WFInstance extends Mbo implements WFInstanceRemote
{
	private MboRemote controlled = null;

	public WFInstance(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A new instance is active, numbered by its unique id, started now by the user. */
	public void add() throws MXException, RemoteException
	{
		setValue("WFID", getLong("WFINSTANCEID"), 11L);
		setValue("ACTIVE", true, 11L);
		setValue("STARTTIME", MXServer.getMXServer().getDate(), 11L);
		setValue("ORIGINATOR", getUserInfo().getPersonId(), 11L);
	}

	void setControlledMbo(MboRemote mbo) throws MXException, RemoteException
	{
		controlled = mbo;
		setValue("OWNERTABLE", mbo.getName(), 11L);
		setValue("OWNERID", mbo.getUniqueIDValue(), 11L);
	}

	/** The record the process runs on: the owner of this instance, else read by OWNERTABLE/OWNERID. */
	public MboRemote getControlledMbo() throws MXException, RemoteException
	{
		if (controlled != null)
			return controlled;
		MboRemote owner = getOwner();
		if (owner != null && owner.getName().equalsIgnoreCase(getString("OWNERTABLE")) && owner.getUniqueIDValue() == getLong("OWNERID"))
		{
			controlled = owner;
			return controlled;
		}
		MboSetRemote set = getMboServer().getMboSet(getString("OWNERTABLE"), getUserInfo());
		SqlFormat sqf = new SqlFormat(getUserInfo(), set.getMboSetInfo().getUniqueIDName() + " = :1");
		sqf.setLong(1, getLong("OWNERID"));
		set.setWhere(sqf.format());
		controlled = set.getMbo(0);
		return controlled;
	}

	/** Saves the record with this instance, or this instance when it is not under the record. */
	public void saveInstance() throws MXException, RemoteException
	{
		MboRemote record = getControlledMbo();
		if (record != null && record == getOwner())
			record.getThisMboSet().save();
		else
		{
			getThisMboSet().save();
			if (record != null && record.getThisMboSet().toBeSaved())
				record.getThisMboSet().save();
		}
	}

	WFCallStackSet getCallStackSet() throws MXException, RemoteException
	{
		return (WFCallStackSet) getMboSet("CALLSTACK");
	}

	/** Completes the user's assignment through the action and routes on. */
	public WFActionSetRemote completeWorkflowAssignment(int assignid, int actionid, String memo) throws MXException, RemoteException
	{
		WFAssignment assignment = ((WFAssignmentSet) getMboSet("ASSIGNMENTS")).getAssignment(assignid);
		if (!assignment.isActive())
			throw new MXApplicationException("workflow", "invalid_assignment");
		WFActionSetRemote choices = getCallStackSet().completeWorkflowAssignment(assignment, actionid, memo);
		saveInstance();
		return choices;
	}

	/** Takes an action of the current node (the choice at an input or interaction node). */
	public WFActionSetRemote applyWorkflowAction(int actionid, String memo) throws MXException, RemoteException
	{
		if (!getBoolean("ACTIVE"))
			throw new MXApplicationException("workflow", "notActive");
		WFCallStackSet stacks = getCallStackSet();
		WFAction action = (WFAction) stacks.getWFCallStack().getCurrentNode().getWorkflowActions().getActionForID(actionid);
		if (action == null || !action.getBoolean("AVAILABLE"))
			throw new MXApplicationException("workflow", "actionNotAvailable", new Object[] { Integer.toString(actionid) });
		WFActionSetRemote choices = stacks.applyWorkflowAction(action, memo);
		saveInstance();
		return choices;
	}

	/** Stops the process at its current node. */
	public void stopWorkflow(String memo) throws MXException, RemoteException
	{
		if (!getBoolean("ACTIVE"))
			throw new MXApplicationException("workflow", "notActive");
		getCallStackSet().stopWorkflow(memo);
		saveInstance();
	}

	/** At a wait node that waits for this event and whose condition holds, the process goes on from the node. */
	void continueAfterWait(String event) throws MXException, RemoteException
	{
		WFCallStackSet stacks = getCallStackSet();
		WFNode node = stacks.getWFCallStack().getCurrentNode();
		NodeDetail detail = node.getNodeDetail();
		if (detail instanceof WaitNodeDetail && ((WaitNodeDetail) detail).isWaitingFor(event, getControlledMbo()))
		{
			stacks.applyWorkflowAction((WFAction) node.getWorkflowActions().getMbo(0), "");
			saveInstance();
		}
	}

	/** Records a step of the process in WFTRANSACTION. */
	void addTransaction(String type, int nodeid, int actionid, String memo) throws MXException, RemoteException
	{
		MboRemote t = getMboSet("TRANSACTIONS").add();
		t.setValue("WFID", getLong("WFID"), 11L);
		t.setValue("PROCESSNAME", getString("PROCESSNAME"), 11L);
		t.setValue("TRANSTYPE", type, 11L);
		t.setValue("NODEID", nodeid, 11L);
		t.setValue("ACTIONID", actionid, 11L);
		t.setValue("MEMO", memo == null ? "" : memo, 11L);
		t.setValue("PERSONID", getUserInfo().getPersonId(), 11L);
		t.setValue("TRANSDATE", MXServer.getMXServer().getDate(), 11L);
		t.setValue("OWNERTABLE", getString("OWNERTABLE"), 11L);
		t.setValue("OWNERID", getLong("OWNERID"), 11L);
	}
}
