package psdi.workflow;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A wait node: the process waits there; activate records the wait in the instance.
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
	}
}
