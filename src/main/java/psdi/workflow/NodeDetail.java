package psdi.workflow;

/**
 * What kind of stop a node is for the routing: an input node offers a choice of actions, an
 * interaction node sends the user to an application.
 */
public class NodeDetail
{
	private final String nodeType;

	NodeDetail(String nodeType)
	{
		this.nodeType = nodeType;
	}

	public boolean isInput()
	{
		return nodeType.equals("WFINPUT");
	}

	public boolean isInteractive()
	{
		return nodeType.equals("WFINTERACTION");
	}
}
