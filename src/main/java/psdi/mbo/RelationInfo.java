package psdi.mbo;

import java.io.Serializable;

/**
 * A relationship of the data dictionary (MAXRELATIONSHIP): from a parent object to the child
 * object, with the where clause (binding :attributes of the parent mbo).
 */
public class RelationInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	private String name;
	private String source;
	private String dest;
	private String sqlExpr;
	private String remarks;

	public RelationInfo(String name, String source, String dest, String sqlExpr, String remarks)
	{
		this.name = name;
		this.source = source;
		this.dest = dest;
		this.sqlExpr = sqlExpr;
		this.remarks = remarks;
	}

	public String getName()
	{
		return name;
	}

	public String getSource()
	{
		return source;
	}

	public String getDest()
	{
		return dest;
	}

	public String getSqlExpr()
	{
		return sqlExpr;
	}

	public String getRemarks()
	{
		return remarks;
	}
}
