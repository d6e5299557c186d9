package psdi.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A process as a graph for its diagram: its nodes and the relationships (actions) between them.
 */
public class Workflow
{
	private final String name;
	private final List<WorkflowNode> nodes = new ArrayList<WorkflowNode>();
	private final List<WorkflowRelationship> relationships = new ArrayList<WorkflowRelationship>();

	public Workflow(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addNode(WorkflowNode node)
	{
		nodes.add(node);
	}

	public void addRelationship(WorkflowRelationship relationship)
	{
		relationships.add(relationship);
	}

	public List<WorkflowNode> getNodes()
	{
		return nodes;
	}

	public List<WorkflowRelationship> getRelationships()
	{
		return relationships;
	}
}
