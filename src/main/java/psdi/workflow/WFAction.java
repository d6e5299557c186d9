package psdi.workflow;

import java.rmi.RemoteException;

import psdi.common.action.Action;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A workflow action (WFACTION): from OWNERNODEID to MEMBERNODEID, positive or negative, with a
 * condition (CONDITION expression or CONDITIONCLASS) that decides whether it is available, and an
 * ACTION record run on the record when it is taken.
 */
public class WFAction extends Mbo implements WFActionRemote
{
	private String currentMemo = "";

	public WFAction(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public WFNode getNode()
	{
		return (WFNode) getOwner();
	}

	public void setCurrentMemo(String memo)
	{
		currentMemo = memo == null ? "" : memo;
	}

	String getCurrentMemo()
	{
		return currentMemo;
	}

	/** The workflow instance above this action, or null at design time. */
	WFInstance getWFInstance() throws RemoteException
	{
		MboRemote owner = getOwner();
		while (owner != null && !(owner instanceof WFInstance))
			owner = owner.getOwner();
		return (WFInstance) owner;
	}

	/** The action's condition on the instance's record; true with no condition or no instance. */
	public boolean evaluateCondition() throws MXException, RemoteException
	{
		WFInstance instance = getWFInstance();
		if (instance == null)
			return true;
		return WFCondition.evaluate(getString("CONDITION"), getString("CONDITIONCLASS"), instance.getControlledMbo());
	}

	/** Runs the ACTION record named by ACTION, if any, on the record. */
	void runAction(MboRemote target) throws MXException, RemoteException
	{
		if (isNull("ACTION"))
			return;
		Action action = (Action) getMboSet("$ACTION", "ACTION", "action = :action").getMbo(0);
		if (action != null)
			action.executeAction(target);
	}
}
