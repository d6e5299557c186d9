package psdi.workflow;

/**
 * A node of a process diagram: its grid cell (row, column), title, internal node type and state
 * (1 = the current node).
 */
public class WorkflowNode
{
	private final String id;
	private int row;
	private int column;
	private String title = "";
	private String type = "";
	private int state = 0;

	public WorkflowNode(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public int getColumn()
	{
		return column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title == null ? "" : title;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type == null ? "" : type;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
