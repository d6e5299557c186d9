package psdi.workflow;

/**
 * An arrow of a process diagram: an action from one node to another, negative or positive.
 */
public class WorkflowRelationship
{
	private final WorkflowNode from;
	private final WorkflowNode to;
	private boolean negative = false;

	public WorkflowRelationship(WorkflowNode from, WorkflowNode to)
	{
		this.from = from;
		this.to = to;
	}

	public WorkflowNode getFrom()
	{
		return from;
	}

	public WorkflowNode getTo()
	{
		return to;
	}

	public boolean isNegative()
	{
		return negative;
	}

	public void setNegative(boolean negative)
	{
		this.negative = negative;
	}
}
