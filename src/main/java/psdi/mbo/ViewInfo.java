package psdi.mbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import psdi.server.MXServer;
import psdi.util.CachedObjectPointer;

/*
 * Class: ViewInfo
 *
 * WARNING: This class is a lightweight wrapper class with no business logic. It
 * should only be instantiated from the cached object for the entity.
 */
public class ViewInfo extends CachedObjectPointer
		implements psdi.mbo.Entity {
	/*
	 * Name of cache
	 */
	public static final String CACHE_NAME = "BMX.MAXIMODD.VI";

	static final long serialVersionUID = 7453833165823004527L;
	/**
	 * Guards the one-time build of the rowstamp and tenant-id info. It is transient, so a new lock
	 * object is set up whenever an instance is created by constructor.
	 */
	protected transient volatile Object syncLock = new Object(); // synchronization lock
	
	private HashMap<String, psdi.mbo.ViewColumnInfo> viewColumns = new HashMap<String, psdi.mbo.ViewColumnInfo>();
	private HashMap<String, psdi.mbo.TableInfo> tables = new HashMap<String, psdi.mbo.TableInfo>();

	ViewInfo(long id) {
		super(id);
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		syncLock = new Object();
	}

	public HashMap<String, ViewColumnInfo> getViewColumns() {
		return viewColumns;
	}
	
	/**
	 * Finds the view attribute to fetch for a (table, table column) pair, matching
	 * case-sensitively. It returns the same-storage attribute when one is set, otherwise the view
	 * column name, and null when no view column matches. If several view columns map to the same
	 * pair, the first one met in HashMap iteration order wins, and that order is unspecified.
	 */
	public String getViewFetchAttributeName (String tbName, String tbColName) {
		
		String viewAttrName = null;
		
		HashMap<String, ViewColumnInfo> vcMap = getViewColumns();
		
		Iterator i = vcMap.keySet().iterator();
		
		while (i.hasNext()) {
			
			String vcName = (String) i.next();
			ViewColumnInfo vcInfo = vcMap.get(vcName);
			
			if (!vcInfo.getTableName().equals(tbName)) continue;
			if (!vcInfo.getTableColumnName().equals(tbColName)) continue;
			
			// --- fetch same-storage attribute if this is an alias attribute; otherwise, use target (view) column name
			
			String sameStorageAs = vcInfo.getSameStorageAs(); 
			
			if ((sameStorageAs == null) || (sameStorageAs.equals("")))
				viewAttrName = vcName;
			else
				viewAttrName = sameStorageAs;
			
			// Stops at the first match, so any later view column on the same pair is never
			// considered.
			break;
		}
		
		return viewAttrName;
	}
	
	/**
	 * Looks up a view column name exactly first. If that finds nothing, it falls back to the
	 * orphan sets, compared case-insensitively. A matching orphan with no same-storage attribute
	 * leaves the result null.
	 */
	public String getViewFetchAttributeName (String viewColName) {
		
		String viewAttrName = null;
		
		// --- direct match
		
		ViewColumnInfo vcInfo = getViewColumns().get(viewColName);
		
		if (vcInfo != null) {
			
			String sameStorageAs = vcInfo.getSameStorageAs(); 
			
			if ((sameStorageAs == null) || (sameStorageAs.equals("")))
				viewAttrName = viewColName;
			else
				viewAttrName = sameStorageAs;
		}
		else {			
			
			// --- match orphan's 'same-as' attribute
			
			Iterator i = orphanMap.values().iterator();
			
			while (i.hasNext()) {
				
				HashSet orphans = (HashSet) i.next();
				
				Iterator i2 = orphans.iterator();
				
				while (i2.hasNext()) {

					ViewColumnInfo vcTest = (ViewColumnInfo) i2.next();
					
					if (vcTest.getViewColumnName().equalsIgnoreCase(viewColName)) {

						String sameStorageAs = vcTest.getSameStorageAs(); 

						if ((sameStorageAs == null) || (sameStorageAs.equals("")))
							;
						else
							viewAttrName = sameStorageAs;

						// This leaves only the inner loop. Orphan sets of other tables are still
						// scanned, so a later match can replace viewAttrName.
						break;
					}
				}
			}
		}
		
		return viewAttrName;
	}
	

	/**
	 * The column map is replaced rather than emptied, so a map already handed out by
	 * getViewColumns keeps its old entries. The derived maps in the cached object are reset only
	 * when that object belongs to the current tenant context.
	 */
	public void clearColumnInfo() {
		viewColumns = new HashMap<String, ViewColumnInfo>();

		if (getReference(CACHE_NAME).getTenantId() == MXServer
				.getTenantContext()) {
			this.clearEntityColumnTables();
			this.clearTableColumnEntityColumn();
		}
	}

	/**
	 * A null argument is ignored. A second column with the same view column name replaces the
	 * first in viewColumns. The column is registered under its own name and, if it has a
	 * same-storage attribute, also under that name, so getColumnName(entity, table) resolves
	 * through either name.
	 */
	public void addColumnInfo(ViewColumnInfo viewColumnInfo) {
		if (viewColumnInfo == null)
			return;
		
		String viewColumnName = viewColumnInfo.getViewColumnName();
		viewColumns.put(viewColumnName, viewColumnInfo);
		setEntityTables(viewColumnInfo, false);
		setTableColumnEntityColumn(viewColumnInfo);
		if (viewColumnInfo.getSameStorageAs() != null
				&& viewColumnInfo.getSameStorageAs().length() > 0)
			setEntityTables(viewColumnInfo, true);
	}

	public void addTableInfo(String tableName, TableInfo tableInfo) {
		tables.put(tableName, tableInfo);
	}

	/**
	 * returns the table names for the View.
	 *
	 * @return iterator over the table names
	 */
	public Iterator getTables() {
		// The wrapper makes remove() throw, so callers cannot alter the table map through the
		// iterator.
		return new TableIterator(tables.keySet().iterator());
	}

	/**
	 * 
	 * @return iterator to iterate over TableInfo for each of this view's tables
	 */
	public Iterator getTableInfos() {
		return new TableIterator(tables.values().iterator());
	}

	/**
	 * returns the table count for the View
	 *
	 * @return the number of tables
	 */
	public int getTableCount() {
		return tables.size();
	}

	/**
	 * returns the view column names for the view
	 *
	 * @return iterator over the view column names
	 */
	public Iterator getEntityColumns() {
		return new ColumnIterator(viewColumns.keySet().iterator());
	}

	/**
	 * Get the view columns for the specified table as an Iterator
	 *
	 * @param tableName
	 *            table name
	 * @return the columns in that table as an Iterator, or null if the table
	 *         is unknown
	 */
	public Iterator getColumns(String tableName) {
		// Returns null, not an empty iterator, for a table never passed to addTableInfo.
		TableInfo tableInfo = tables.get(tableName);
		if (tableInfo == null)
			return null;
		return new ColumnIterator(tableInfo.getColumns());
	}

	/**
	 * Get the name of the table associated with a particular viewcolumn name
	 *
	 * @param entityColumnName
	 *            the name of the viewcolumn
	 * @return the table name corresponding to the viewcolumn
	 */
	public String getTableName(String entityColumnName) {
		ViewColumnInfo viewColumnInfo = viewColumns.get(entityColumnName);
		if (viewColumnInfo == null)
			return null;
		return viewColumnInfo.getTableName();
	}

	/**
	 * Get the table column name associated with a particular Entity column name
	 *
	 * @param entityColumnName
	 *            the name of the viewcolumn
	 * @return the table column name corresponding to the viewcolumn
	 */
	public String getColumnName(String entityColumnName) {
		ViewColumnInfo viewColumnInfo = viewColumns.get(entityColumnName);
		if (viewColumnInfo == null)
			return null;
		return viewColumnInfo.getTableColumnName();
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
		// Resolves through the cached table-column map first. If the view column found there
		// aliases another attribute, the alias target is returned instead; with no mapping the
		// result is null.
		String entityColumnName = getTypedReference().getEntityColumnName(
				tableColumnName, tableName);
		ViewColumnInfo viewColInfo = viewColumns.get(entityColumnName);
		if (viewColInfo != null && viewColInfo.getSameStorageAs() != null
				&& viewColInfo.getSameStorageAs().length() > 0)
			return viewColInfo.getSameStorageAs();
		return entityColumnName;
	}

	/**
	 * Get the key column names for a particular table.
	 *
	 * @param tableName
	 *            name of the table
	 * @return a Iterator of the column names
	 */
	public Iterator getKeyColumns(String tableName) {
		TableInfo tableInfo = tables.get(tableName);
		if (tableInfo == null)
			return null;
		return new ColumnIterator(tableInfo.getKeyColumns());
	}

	/**
	 * Get the audit table's name for a particular table.
	 *
	 * @param tableName
	 *            name of the table
	 * @return a String of the auditable tablename, or null if the table does
	 *         not have an auditable table
	 */
	public String getAuditTable(String tableName) {
		TableInfo tableInfo = tables.get(tableName);
		if (tableInfo == null)
			return null;
		return tableInfo.getAuditTable(tableName);
	}

	/**
	 * Get the language column's name for a particular table.
	 *
	 * @param tableName
	 *            name of the table
	 * @return a String of the langcode column name, or null if the table does
	 *         not have a language column
	 */
	public String getLangColumnName(String tableName) {
		TableInfo tableInfo = tables.get(tableName);
		if (tableInfo == null)
			return null;
		return tableInfo.getLangColumnName(tableName);
	}

	/**
	 * Keyed by upper-case table name, which is why getOrphans upper-cases its argument before the
	 * lookup.
	 */
	HashMap<String, HashSet<ViewColumnInfo>> orphanMap = new HashMap<String, HashSet<ViewColumnInfo>>();
	
	void setOrphans (HashMap<String, HashSet<ViewColumnInfo>> map) {
		// The given map is kept as is, not copied; later changes by the caller show through here.
		orphanMap = map;
	}
	
	/**
	 * Builds a fresh map of table column name to same-storage attribute for one table. Orphans
	 * without a same-storage attribute are left out, and an unknown table gives an empty map.
	 * tableName must be non-null.
	 */
	public HashMap<String, String> getOrphans (String tableName) {
		tableName = tableName.toUpperCase();
		
		if(!orphanMap.containsKey(tableName))
			return new HashMap<String, String>();

		HashSet<ViewColumnInfo> orphans = orphanMap.get(tableName);
		HashMap<String, String> map = new HashMap<String, String>();
				
		Iterator i = orphans.iterator();

		while (i.hasNext()) {			
			ViewColumnInfo vci = (ViewColumnInfo) i.next();
			String tcName = vci.getTableColumnName();
			String ssAttr = vci.getSameStorageAs();

			if (ssAttr != null && !ssAttr.equals(""))
				map.put(tcName, ssAttr);
		}

		return map;
	}

	static class TableIterator extends InternalIterator {
		static final long serialVersionUID = -127812037017704391L;
		public TableIterator(Iterator iterator) {
			super(iterator);
		}

		/**
		 * This method throws an unsupported operation exception as we cannot
		 * allow removal.
		 *
		 **/
		public void remove() {
			// Always throws. The text comes from the message cache when that works, and from the
			// fixed default when the cache is absent, the lookup throws, or it yields null.
			String msg_from_maxmessages = null;
	        try {
	        	if (MXServer.getMXServer().getMaxMessageCache() != null) {
	        		msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "tableinfo01").getMessage();
	        	}
	        }
	        catch (Exception e_msg) {
	        	//msg_from_maxmessages is already set to null, if exception occurred while retrieving message
	        }
	        finally {
	        	if (msg_from_maxmessages == null) {
	        		msg_from_maxmessages = "BMXAA6731E - The table information cannot be removed.";
	        	}
	        }
			throw new UnsupportedOperationException(msg_from_maxmessages);
		}
	}

	static class ColumnIterator extends InternalIterator {
		static final long serialVersionUID = 2387072291527281504L;
		public ColumnIterator(Iterator iterator) {
			super(iterator);
		}

		/**
		 * This method throws an unsupported operation exception as we cannot
		 * allow removal.
		 *
		 **/
		public void remove() {
			// Same fallback as TableIterator.remove, using the column message.
			String msg_from_maxmessages = null;
	        try {
	            if (MXServer.getMXServer().getMaxMessageCache() != null) {
	            	msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "tableinfo02").getMessage();
	            }
	        }
	        catch (Exception e_msg) {
	        	//msg_from_maxmessages is already set to null, if exception occurred while retrieving message
	        }
	        finally {
	        	if (msg_from_maxmessages == null) {
	        		msg_from_maxmessages = "BMXAA6732E - The column information cannot be removed.";
	        	}
	        }
			throw new UnsupportedOperationException(msg_from_maxmessages);
		}
	}

	/**
	 * Builds the info lazily from every view column whose table column is ROWSTAMP, ignoring case,
	 * with one entry per (table, view column). With no such column the info is empty rather than
	 * null, so the build is not repeated.
	 */
	public RowStampInfo getRowStampInfo() {
		RowStampInfo localRowStampInfo = this.getTypedReference()
				.getRowStampInfo();

		if (localRowStampInfo == null) {
			synchronized (syncLock) {
				// Checked again under the lock so two threads do not both build the info.
				if (this.getTypedReference().getRowStampInfo() == null) {
					localRowStampInfo = new RowStampInfo();

					Iterator viewColumnIterator = viewColumns.values()
							.iterator();
					while (viewColumnIterator.hasNext()) {
						ViewColumnInfo viewColumnInfo = (ViewColumnInfo) viewColumnIterator
								.next();
						if (viewColumnInfo.getTableColumnName()
								.equalsIgnoreCase("ROWSTAMP")) {
							localRowStampInfo.addRowStamp(
									viewColumnInfo.getTableName(),
									viewColumnInfo.getViewColumnName());
						}
					}

					// Writes through getTypedReference, so the cached object is not marked dirty.
					this.getTypedReference().setRowStampInfo(localRowStampInfo);
				} else {
					localRowStampInfo = this.getTypedReference().getRowStampInfo();
				}
			}
		}

		return localRowStampInfo;
	}

	/**
	 * Same lazy build as getRowStampInfo, but for table columns named TENANTID, ignoring case.
	 */
	public psdi.mbo.TenantIdInfo getTenantIdInfo() {

		TenantIdInfo localTenantIdInfo = this.getTypedReference()
				.getTenantIdInfo();

		if (localTenantIdInfo == null) {
			synchronized (syncLock) {
				if (this.getTypedReference().getTenantIdInfo() == null) {
					localTenantIdInfo = new TenantIdInfo();

					Iterator viewColumnIterator = viewColumns.values()
							.iterator();
					while (viewColumnIterator.hasNext()) {
						ViewColumnInfo viewColumnInfo = (ViewColumnInfo) viewColumnIterator
								.next();
						if (viewColumnInfo.getTableColumnName()
								.equalsIgnoreCase("TENANTID")) {
							localTenantIdInfo.addTenantIdData(
									viewColumnInfo.getTableName(),
									viewColumnInfo.getViewColumnName());
						}
					}

					// Stored through setTenantIdInfo, which takes the reference for set and so marks the
					// cached object dirty.
					this.setTenantIdInfo(localTenantIdInfo);
				} else {
					localTenantIdInfo = this.getTypedReference().getTenantIdInfo();
				}
			}
		}

		return localTenantIdInfo;
	}

	void setEntityTables(ViewColumnInfo viewColumnInfo,
			boolean sameStorageAs) {
		this.getTypedReference().setEntityTables(viewColumnInfo,
				sameStorageAs);
	}

	void setTableColumnEntityColumn(ViewColumnInfo viewColumnInfo) {
		this.getTypedReference().setTableColumnEntityColumn(viewColumnInfo);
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
		return this.getTypedReference().getColumnName(entityColumnName,
				tableName);
	}

	void clearEntityColumnTables() {
		this.getTypedReference().clearEntityColumnTables();
	}

	void clearTableColumnEntityColumn() {
		this.getTypedReference().clearTableColumnEntityColumn();
	}

	/**
	 * returns the viewname for the table
	 *
	 * @return the viewname
	 */
	public String getViewName() {
		return this.getTypedReference().getViewName();
	}

	void setViewName(String viewName) {
		this.getTypedReferenceForSet().setViewName(viewName);
	}

	/**
	 * Returns true if all fields for this entity are selected on query.
	 *
	 * @return boolean
	 */
	public boolean getAutoSelect() {
		return this.getTypedReference().getAutoSelect();
	}

	void setAutoSelect(boolean autoselect) {
		this.getTypedReferenceForSet().setAutoSelect(autoselect);
	}

	/**
	 * Returns the default select statement for this entity.
	 *
	 * @return SQL select string
	 */
	public String getViewSelect() {
		return this.getTypedReference().getViewSelect();
	}

	void setViewSelect(String viewselect) {
		this.getTypedReferenceForSet().setViewSelect(viewselect);
	}

	public void setTablesInHierarchyOrder(ArrayList<String> tableNames) {
		this.getTypedReference().setTablesInHierarchyOrder(tableNames);
	}

	/**
	 * Returns the names of the tables contained in this view in hierarchical
	 * order.
	 * 
	 * @return iterator of table names in hierarchical order.
	 */
	public Iterator getTablesInHierarchyOrder() {
		return this.getTypedReference().getTablesInHierarchyOrder();
	}

	/**
	 * Returns the names of the tables contained in this view in reverse
	 * hierarchical order.
	 * 
	 * @return iterator of table names in reverse hierarchical order.
	 */
	public Iterator getTablesInReverseHierarchyOrder() {
		return this.getTypedReference().getTablesInReverseHierarchyOrder();
	}

	public synchronized void setTenantIdInfo(TenantIdInfo tenantIdInfo) {
		this.getTypedReferenceForSet().setTenantIdInfo(tenantIdInfo);
	}

	/**
	 * Unlike setTenantIdInfo, this uses getTypedReference, so the cached object is not marked
	 * dirty.
	 */
	public synchronized void setRowStampInfo(RowStampInfo rowStampInfo) {
		this.getTypedReference().setRowStampInfo(rowStampInfo);
	}

	/**
	 * @return true if there is at least one rowstamp column in the view
	 */
	public boolean hasRowStamp() {
		// Without this call the cached info may still be null, and hasRowStamp would then report
		// false.
		getRowStampInfo(); // make sure info is available via 'lazy' load
		return this.getTypedReference().hasRowStamp();
	}

	/**
	 * @param tableName
	 * @return true if the table has a tenantId column
	 */
	public boolean hasImplicitTenantId(String tableName) {
		getTenantIdInfo(); // make sure info is available via 'lazy' load
		return this.getTypedReference().hasImplicitTenantId(tableName);
	}

	/**
	 * @return true if the view has a tenantId column
	 */
	public boolean hasImplicitTenantId() {
		getTenantIdInfo(); // make sure info is available via 'lazy' load
		return this.getTypedReference().hasImplicitTenantId();
	}

	/**
	 * Returns a typed reference to this object. getReference (String
	 * cacheName) on superclass CachePointer returns the cache-managed object or
	 * a local copy if the object is dirty.
	 *
	 * @return view info object read from cache
	 */
	public ViewInfoBase getTypedReference() {
		return (ViewInfoBase) super.getReference(ViewInfo.CACHE_NAME);
	}

	/**
	 * Returns a typed reference to this object for set.
	 * getReferenceForSet (String cacheName) on superclass CachePointer returns
	 * the cache-managed object and marks it dirty. Use this if doing sets.
	 *
	 * @return view info object from cache marked dirty for write
	 */
	public ViewInfoBase getTypedReferenceForSet() {
		return (ViewInfoBase) super.getReferenceForSet(ViewInfo.CACHE_NAME);
	}

	/**
	 * 
	 * @return true if this is a tenant-owned object.
	 */
	public boolean isTenantOwned() {
		// Reads the cache-managed object without marking it dirty.
		return !super.getReference(ViewInfo.CACHE_NAME).isMasterInfo();
	}

	/**
	 * Get the cache name for this object.
	 * 
	 * @return string representing a cache name.
	 */
	public String getCacheName() {
		return CACHE_NAME;
	}

}
