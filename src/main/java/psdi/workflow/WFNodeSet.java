/*
 * Set of the nodes of one process revision, each built as a WFNode. Its lookups scan the loaded
 * nodes in set order, either by NODEID or by internal node type.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The nodes of a process revision (WFNODE).
 */
public class WFNodeSet extends MboSet
{
	public WFNodeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WFNode(ms);
	}

	/** The node of that NODEID, or null. */
	public WFNode getNode(int nodeid) throws MXException, RemoteException
	{
		MboRemote node;
		// getMbo returns null past the last record, which ends the scan; if two nodes share a
		// NODEID, the first one found is returned.
		for (int i = 0; (node = getMbo(i)) != null; i++)
		{
			if (node.getInt("NODEID") == nodeid)
				return (WFNode) node;
		}
		return null;
	}

	/** The node of type WFSTART. */
	public WFNodeRemote getStartNode() throws MXException, RemoteException
	{
		MboRemote node;
		for (int i = 0; (node = getMbo(i)) != null; i++)
		{
			// NODETYPE holds the external value, so it is translated through the WFNODETYPE domain
			// before the compare; a revision without a start node throws noStartNode.
			if (getTranslator().toInternalString("WFNODETYPE", node.getString("NODETYPE")).equals("WFSTART"))
				return (WFNodeRemote) node;
		}
		throw new MXApplicationException("workflow", "noStartNode");
	}
}
