/*
 * Holds one table's column map and key list, both filled by addColumn with upper-cased names, and
 * answers the Entity lookups from them. The table-name arguments of the Entity methods are
 * ignored, so every lookup answers for this single table.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A table of the data dictionary (MAXTABLE): its columns (entity column name to column name),
 * its key columns, audit table and language column.
 */
public class TableInfo implements Entity, Serializable
{
	static final long serialVersionUID = 1L;

	private String tableName;
	private String uniqueColumnName;
	private String auditTable;
	private String langColumnName;
	/**
	 * Maps each entity column name to its column name, both upper case, in insertion order; adding
	 * the same entity column again replaces its column.
	 */
	private LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
	private List<String> keyColumns = new ArrayList<String>();

	public TableInfo(String tableName, String uniqueColumnName, String auditTable, String langColumnName)
	{
		this.tableName = tableName;
		this.uniqueColumnName = uniqueColumnName;
		this.auditTable = auditTable;
		this.langColumnName = langColumnName;
	}

	void addColumn(String entityColumnName, String columnName, boolean key)
	{
		columns.put(entityColumnName.toUpperCase(), columnName.toUpperCase());
		// The keys are kept in a list, so a key column added twice appears twice in getKeyColumns.
		if (key)
			keyColumns.add(columnName.toUpperCase());
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getUniqueColumnName()
	{
		return uniqueColumnName;
	}

	/** the column names */
	public Iterator getColumns()
	{
		return columns.values().iterator();
	}

	public Iterator getKeyColumns()
	{
		return keyColumns.iterator();
	}

	public String getAuditTable(String tbName)
	{
		return auditTable;
	}

	public String getLangColumnName(String tbName)
	{
		return langColumnName;
	}

	public String getTableName(String entityColumnName)
	{
		return tableName;
	}

	public String getColumnName(String entityColumnName, String tbName)
	{
		// The upper-cased key makes the lookup case-insensitive; an unmapped name comes back
		// upper-cased, e.g. "desc" gives DESC.
		String c = columns.get(entityColumnName.toUpperCase());
		return c == null ? entityColumnName.toUpperCase() : c;
	}

	public String getEntityColumnName(String tableColumnName, String tbName)
	{
		// The reverse lookup scans every entry and returns the first match in insertion order, or
		// the upper-cased input when nothing matches.
		for (java.util.Map.Entry<String, String> e : columns.entrySet())
		{
			if (e.getValue().equalsIgnoreCase(tableColumnName))
				return e.getKey();
		}
		return tableColumnName.toUpperCase();
	}
}
