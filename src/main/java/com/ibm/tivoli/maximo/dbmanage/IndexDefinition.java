package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.connection.MaximoIndex;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransform;
import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransformFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import psdi.util.MaxSequenceProvider;
import psdi.util.StringUtility;

/**
 * An index definition is a definition of an index. The index may already exist, or not exist. The
 * index may also be the meta data for the index, initially a record for the index will be written
 * to both the maxsysindexes and maxsyskeys tables.
 */
public class IndexDefinition {
	private String tbname;
	/**
	 * columns and ascendingKeys are parallel lists. Every add must touch both at the same
	 * position, or key ordering is written against the wrong column.
	 */
	private LinkedList<String> columns;
	private LinkedList<Boolean> ascendingKeys;
	private String ixname;
	private boolean uniqueIndex;
	private boolean textSearchIndex;
	private boolean clusteredIndex;
	private String indexPartition;
	private boolean required;
	private boolean includeTenantID = true;

	public IndexDefinition(Connection connection, String tbname) {
		this.indexPartition = "";
		this.tbname = tbname.toUpperCase();
		columns = new LinkedList<String>();
		ascendingKeys = new LinkedList<Boolean>();
		ixname = null;
		uniqueIndex = false;
		textSearchIndex = false;
		clusteredIndex = false;
		includeTenantID = true;
	}

	public void addKey(String column) {
		addKey(column, true);
	}

	public void giveSuggestedName(String ixname) {
		this.ixname = ixname;
		if (ixname != null) {
			this.ixname = ixname.toUpperCase();
		}
	}

	public void setUnique(boolean uniqueIndex) {
		this.uniqueIndex = uniqueIndex;
	}

	public void setTextSearch(boolean textSearchIndex) {
		this.textSearchIndex = textSearchIndex;
	}

	public void setClustered(boolean clusteredIndex) {
		this.clusteredIndex = clusteredIndex;
	}

	public void addKey(String column, boolean ascending) {
		// Column names are held in lower case and upper-cased again when written to maxsyskeys.
		columns.add(column.toLowerCase());
		ascendingKeys.add(ascending);
	}

	public List<String> getKeys() {
		// This is a copy, so changing it does not affect the definition.
		return new LinkedList<String>(columns);
	}

	public void addFirstKey(String column, boolean ascending) {
		columns.addFirst(column.toLowerCase());
		ascendingKeys.addFirst(ascending);
	}

	public String getTable() {
		return tbname;
	}

	public Boolean isClustered() {
		return clusteredIndex;
	}

	/**
	 * Return the key definition string
	 * 
	 * @return
	 */
	public Object getKeyDef() {
		return StringUtility.createCommaString(columns);
	}

	/**
	 * Is this index unique?
	 * 
	 * @return true if the index is unique
	 */
	public boolean isUnique() {
		return uniqueIndex;
	}

	/**
	 * Return the index name.
	 * 
	 * @return
	 */
	public String getIndexName() {
		return ixname;
	}

	/**
	 * Set the index name specifically to something, i.e. force the index name.
	 * 
	 * @param ixname
	 */
	public void setIndexName(String ixname) {
		this.ixname = ixname;
		if (ixname != null) {
			this.ixname = ixname.toUpperCase();
		}
	}

	/**
	 * Does this index have a name yet?
	 * 
	 * @return
	 */
	public boolean hasIndexName() {
		return ixname != null;
	}

	public void setPartition(String indexPartition) {
		this.indexPartition = indexPartition;
	}

	/**
	 * Return a list of the index definitions matching the where clause.
	 * 
	 * @param connection
	 * @param whereClause
	 * @return
	 */
	public static List<IndexDefinition> fetchIndexDefinition(Connection connection, String whereClause) throws SQLException {
		LinkedList<IndexDefinition> ret = new LinkedList<IndexDefinition>();
		StringBuilder sb = new StringBuilder();
		sb.append("select ").append(MaximoIndex.MSI_Store.getSelectColumns()).append(" from maxsysindexes ");
		if (whereClause != null && !whereClause.isEmpty()) {
			// The "where " prefix is added only when the clause does not already start with it.
			// Text such as "where" followed by a newline is not recognised.
			if (!whereClause.trim().toLowerCase().startsWith("where ")) {
				sb.append("where ");
			}

			sb.append(whereClause);
		}

		// For each MSI get the keys.
		List<AttributeStorage> list = SQLUtility.selectAll(connection, sb.toString(), MaximoIndex.MSI_Store);
		for (AttributeStorage msi : list) {
			IndexDefinition oc = new IndexDefinition(connection, msi.getString("tbname"));
			oc.setIndexName(msi.getString("name"));
			oc.setRequired(msi.getBoolean("required"));
			// Only the value "U" marks a unique index. insertMetaData writes "U" or "D".
			oc.setUnique(msi.getString("uniquerule").equals("U"));
			oc.setClustered(msi.getBoolean("clusterrule"));

			AttributeStorageDefinition asd = new AttributeStorageDefinition("colname", "ordering");
			String indexName = msi.getString("name");
			List<AttributeStorage> siskeys = SQLUtility.selectAll(connection,
					"select colname, ordering from maxsyskeys where ixname = '"
							+ (indexName == null ? null : indexName.replace("'", "''")) + "' order by colseq ", asd);
			
			for (AttributeStorage sk : siskeys) {
				// Any ordering other than "A" is taken as descending.
				oc.addKey(sk.getString("colname"), "A".equals(sk.getString("ordering")));
			}
			ret.add(oc);
		}

		return ret;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Is this index a text search index.
	 * 
	 * @return
	 */
	public boolean isTextSearch() {
		return textSearchIndex;
	}

	public String getPartition() {
		return indexPartition;
	}

	public boolean hasPartition() {
		return indexPartition != null && !indexPartition.isEmpty();
	}

	/**
	 * Return true if this index is a required index.
	 * 
	 * @return
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Insert definition into meta data model.
	 * 
	 * @param connection
	 * @throws SQLException
	 */
	public void insertMetaData(Connection connection) throws SQLException {
		SQLSpecificTransform sqlTransform = SQLSpecificTransformFactory.getSQLSpecificTransform(connection);
		String sql = "insert into maxsysindexes (name, tbname, storagepartition, "
				+ "uniquerule, changed, required, textsearch,"
				+ "clusterrule, maxsysindexesid) values (?, ?, ?, ?, 'N', ?, ?, ?, maxsysindexesseq.nextval) ";
		sql = sqlTransform.transform(sql);
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			ps.setString(1, getIndexName());
			ps.setString(2, getTable());
			ps.setString(3, getPartition());
			ps.setString(4, isUnique() ? "U" : "D");
			ps.setInt(5, isRequired() ? 1 : 0);
			ps.setInt(6, isTextSearch() ? 1 : 0);
			ps.setInt(7, isClustered() ? 1 : 0);
			ps.execute();
		} finally {
			ps.close();
		}

		MaxSequenceProvider msp = null;
		boolean isSQLServer = ServerType.findServerType(connection).equals(ServerType.SQLServer);

		String sql1 = "insert into maxsyskeys (ixname, colname, colseq, ordering, changed, maxsyskeysid) "
				+ "values (?, ?, ?, ?, 'N', maxsyskeysseq.nextval) ";

		// This platform does not use the nextval form. Each key row instead takes its id from
		// MaxSequenceProvider.
		if (isSQLServer) {
			sql1 = "insert into maxsyskeys (ixname, colname, colseq, ordering, changed, maxsyskeysid) "
					+ "values (?, ?, ?, ?, 'N', ?) ";

			msp = new MaxSequenceProvider();
		} else {
			sql1 = sqlTransform.transform(sql1);
		}
		PreparedStatement ps1 = connection.prepareStatement(sql1);
		try {
			// colseq is 1-based and follows list order, so addFirstKey makes a column number 1. With
			// no columns, an empty batch is executed.
			for (int x = 0; x < columns.size(); x++) {
				boolean ascending = ascendingKeys.get(x);
				// ixname should be set before this call. Otherwise a null name is written for the
				// index and each key.
				ps1.setString(1, ixname);
				ps1.setString(2, columns.get(x).toUpperCase());
				ps1.setInt(3, x + 1);
				ps1.setString(4, ascending ? "A" : "D");
				if (isSQLServer) {
					ps1.setLong(5, msp.getUniqueID(connection, "maxsyskeysseq"));

				}
				ps1.addBatch();
			}
			ps1.executeBatch();
		} finally {
			ps1.close();
		}
	}

	public boolean includeTenantID() {
		return includeTenantID;
	}

	public void setIncludeTenantID(boolean includeTenantID) {
		this.includeTenantID = includeTenantID;
	}
}
