package psdi.mbo;

import java.io.Serializable;

/**
 * A column of a view (MAXVIEWCOLUMN): the table column it shows and the column whose storage it shares.
 */
public class ViewColumnInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	private String viewColumnName;
	private String tableName;
	private String tableColumnName;
	private String sameStorageAs;

	public ViewColumnInfo(String viewColumnName, String tableName, String tableColumnName, String sameStorageAs)
	{
		this.viewColumnName = viewColumnName;
		this.tableName = tableName;
		this.tableColumnName = tableColumnName;
		this.sameStorageAs = sameStorageAs;
	}

	public String getViewColumnName()
	{
		return viewColumnName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getTableColumnName()
	{
		return tableColumnName;
	}

	public String getSameStorageAs()
	{
		return sameStorageAs;
	}
}
