package psdi.mbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.util.CachedObject;

/**
 * ViewInfo structure keeps all the view compile information about one view
 * structure
 */

public class ViewInfoBase extends CachedObject {

	private String viewName;
	private boolean autoselect = true;
	private String viewselect = null;
	private RowStampInfo rowStampInfo = null;
	private TenantIdInfo tenantIdInfo = null;
	private ArrayList<String> tableNamesInHierarchyOrder = null;
	private ArrayList<String> tableNamesInReverseHierarchyOrder = null;
	// one viewcolumnname could potentially have many table names and table
	// column names
	// there can be multiple viewcolumns pointing to the same (table, column)
	// entity column -> table -> table column
	private Map<String, Map<String, String>> entityColumnTables = new HashMap<String, Map<String, String>>();
	// table name -> table column -> entity column
	private Map<String, Map<String, String>> tableColumnEntityColumn = new HashMap<String, Map<String, String>>();
	/**
	 * Guards changes to the two column maps and the hierarchy lists. The getters read those fields
	 * without taking the lock.
	 */
	protected transient volatile Object syncLock = new Object(); // synchronization lock			

	ViewInfoBase() {
		
	}
	
	/**
	 * When sameStorageAs is true, the entry is keyed by the alias target instead of the column's
	 * own name. A later column for the same key and table overwrites the stored table column.
	 */
	void setEntityTables(ViewColumnInfo viewColumnInfo,
			boolean sameStorageAs) {
		synchronized (syncLock) {
			String viewColumnName;
			if (sameStorageAs) {
				viewColumnName = viewColumnInfo.getSameStorageAs(); // get same attribute
			}
			else {
				viewColumnName = viewColumnInfo.getViewColumnName();
			}
			
			Map<String, String> entityTables = entityColumnTables.get(viewColumnName);
			
			if (entityTables == null) {
				entityTables = new HashMap<String, String>();
				entityColumnTables.put(viewColumnName, entityTables);
			}

			// Each table holds one table column per entity column; the last write wins.
			entityTables.put(viewColumnInfo.getTableName(), viewColumnInfo.getTableColumnName());
		}
	}

	/**
	 * Builds the reverse lookup. When several view columns share one (table, table column) pair,
	 * only the one added last is kept.
	 */
	void setTableColumnEntityColumn(ViewColumnInfo viewColumnInfo) {
		synchronized (syncLock) {
			String viewColumnName;
			
			viewColumnName = viewColumnInfo.getViewColumnName();
			
			Map<String, String> tableColEntityCol = tableColumnEntityColumn
					.get(viewColumnInfo.getTableName());
			
			if (tableColEntityCol == null) {
				tableColEntityCol = new HashMap<String, String>();
				tableColumnEntityColumn.put(
						viewColumnInfo.getTableName(),
						tableColEntityCol);
			}
			
			tableColEntityCol.put(viewColumnInfo.getTableColumnName(), viewColumnName);
		}
	}

	/**
	 * Get the column name(table column) associated with a particular Entity
	 * column name on a particular table.
	 *
	 * @param entityColumnName
	 *            the name of the viewcolumn
	 * @param tableName
	 *            the name of the table
	 * @return the corresponding column name of the table column
	 */
	public String getColumnName(String entityColumnName, String tableName) {
		// Returns null if the entity column is unknown or has no column in that table.
		Map entityTables = entityColumnTables.get(entityColumnName);
		
		if (entityTables == null) {
			return null;
		}
		
		return (String) entityTables.get(tableName);
	}

	/**
	 * Get the entity column name associated with a particular table column name
	 *
	 * @param tableColumnName
	 *            the name of the table column
	 * @param tableName
	 *            the name of the table
	 * @return the mbo column name corresponding to the table column
	 */
	public String getEntityColumnName(String tableColumnName, String tableName) {
		Map<String, String> tbColEntityCol = tableColumnEntityColumn.get(tableName);
	
		if (tbColEntityCol == null)
			return null;
		
		return tbColEntityCol.get(tableColumnName);
	}
	
	void clearEntityColumnTables() {
		synchronized (syncLock) {
			// A new map is assigned rather than the old one cleared, so a reader that already
			// holds the old map keeps a consistent view of it.
			entityColumnTables = new HashMap<String, Map<String, String>>();
		}
	}

	void clearTableColumnEntityColumn() {
		synchronized (syncLock) {
			tableColumnEntityColumn = new HashMap<String, Map<String, String>>();
		}
	}

	/**
	 * returns the viewname for the table
	 *
	 * @return the viewname
	 */
	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/**
	 * Returns true if all fields for this entity are selected on query.
	 *
	 * @return boolean
	 */
	public boolean getAutoSelect() {
		return autoselect;
	}

	public void setAutoSelect(boolean autoselect) {
		this.autoselect = autoselect;
	}

	/**
	 * Returns the default select statement for this entity.
	 *
	 * @return SQL select string
	 */
	public String getViewSelect() {
		return viewselect;
	}

	public void setViewSelect(String viewselect) {
		this.viewselect = viewselect;
	}

	/**
	 * Keeps the given list itself and builds a reversed copy, e.g. [A, B, C] gives [C, B, A].
	 * Later edits to the caller's list change the hierarchy order but not the reverse order.
	 * tableNames must be non-null.
	 */
	public void setTablesInHierarchyOrder(ArrayList<String> tableNames) {
		synchronized (syncLock) {
			this.tableNamesInHierarchyOrder = tableNames;
			int hierarchyOrder = tableNames.size();
			tableNamesInReverseHierarchyOrder = new ArrayList<String>(hierarchyOrder);
			for (int i = hierarchyOrder - 1; i >= 0; --i) {
				tableNamesInReverseHierarchyOrder.add(tableNamesInHierarchyOrder
						.get(i));
			}
		}
	}

	/**
	 * Returns the names of the tables contained in this view in hierarchical
	 * order.
	 * 
	 * @return iterator of table names in hierarchical order.
	 */
	public Iterator getTablesInHierarchyOrder() {
		// Requires setTablesInHierarchyOrder to have been called first; until then the list is
		// null.
		return new ViewInfo.TableIterator( tableNamesInHierarchyOrder.iterator() );
	}

	/**
	 * Returns the names of the tables contained in this view in reverse
	 * hierarchical order.
	 * 
	 * @return iterator of table names in reverse hierarchical order.
	 */
	public Iterator getTablesInReverseHierarchyOrder() {
		return new ViewInfo.TableIterator( tableNamesInReverseHierarchyOrder.iterator() );
	}

	public RowStampInfo getRowStampInfo() {
		return rowStampInfo;
	}

	public TenantIdInfo getTenantIdInfo() {
		return tenantIdInfo;
	}

	/**
	 * Locks on the instance, not on syncLock.
	 */
	public synchronized void setTenantIdInfo(TenantIdInfo tenantIdInfo) {
		this.tenantIdInfo = tenantIdInfo;
	}

	public synchronized void setRowStampInfo(RowStampInfo rowStampInfo) {
		this.rowStampInfo = rowStampInfo;
	}

	/**
	 * @return true if there is at least one rowstamp column in the view
	 */
	public boolean hasRowStamp() {
		RowStampInfo rs = getRowStampInfo();
		// Info that exists but is empty counts as having no rowstamp.
		if (rs != null && rs.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param tableName
	 * @return true if the table has a tenantId column
	 */
	public boolean hasImplicitTenantId(String tableName) {
		TenantIdInfo tid = getTenantIdInfo();
		if (tid != null && tid.size() > 0) {
			// The view must have tenant-id info, and this table must have a tenant-id column of
			// its own.
			return tid.getTenantIdColumnName(tableName) != null;
		}
		return false;
	}

	/**
	 * @return true if the view has a tenantId column
	 */
	public boolean hasImplicitTenantId() {
		TenantIdInfo tid = getTenantIdInfo();
		if (tid != null && tid.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Get the cache name for this object.
	 * 
	 * @return string representing a cache name.
	 */
	public String getCacheName() {
		return ViewInfo.CACHE_NAME;
	}
}
