package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A wait node: the process waits there for the event of its companion (WFWAIT) on the record;
 * activate records the wait in the instance and listens to that event.
 */
public class WaitNodeDetail extends NodeDetail
{
	private final WFNode node;

	WaitNodeDetail(WFNode node)
	{
		super("WFWAIT");
		this.node = node;
	}

	public void activate() throws MXException, RemoteException
	{
		node.getWFInstance().addTransaction("WFWAIT", node.getInt("NODEID"), 0, "");
		WorkFlowService.listenForWait(node.getCompanionSet().getMbo(0).getString("EVENTNAME"));
	}

	/** The event is the one the node waits for, and the node's condition holds on the record. */
	boolean isWaitingFor(String event, MboRemote record) throws MXException, RemoteException
	{
		MboRemote wait = node.getCompanionSet().getMbo(0);
		return wait.getString("EVENTNAME").equalsIgnoreCase(event) && WFCondition.evaluate(wait.getString("CONDITION"), null, record);
	}
}
