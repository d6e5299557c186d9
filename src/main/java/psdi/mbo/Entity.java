package psdi.mbo;

/**
 * Where the attributes of an object are stored: a table (TableInfo) or the tables of a view
 * (ViewInfo). Entity column names are the names the attributes use.
 */
public interface Entity
{
	/** The table holding an entity column. */
	public String getTableName(String entityColumnName);

	/** The column of a table holding an entity column. */
	public String getColumnName(String entityColumnName, String tableName);

	/** The entity column of a table column. */
	public String getEntityColumnName(String tableColumnName, String tableName);
}
