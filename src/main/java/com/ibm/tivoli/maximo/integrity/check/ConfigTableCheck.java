package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.StringUtility;

/**
 * A base class for checks related to the MAX____ tables and their MAX____CFG
 * counterparts. Using the MAXATTRIBUTE table as a basis for the column names,
 * and adding the key columns, matches rows from the config table to its
 * counterpart in the base table. Then any columns that differ between the
 * matched rows are noted for the user.
 * 
 * A second method of checking make sures that the rows in the configuration
 * table have existing matches in the base table.
 */
public abstract class ConfigTableCheck extends CheckTenantData
{
	/**
	 * All null until setTableAndKeys and setColumnsToIgnore are called. checkPerConnection
	 * iterates both arrays, so a subclass must call both first.
	 */
	private String baseTable = null;
	private String configTable = null;
	private String[] tableKeys = null;
	private String[] lowercaseTableKeys = null;
	private String[] ignoreColumns = null;
	private String msgKey = "CONFIGMISMATCH";
	
    public ConfigTableCheck(DatabaseInformation mdi, ReportCollector ic)
    {
        super(mdi, ic);
    }
    
	/**
	 * Each specific use of this class will invoke this method to set up the
	 * specific tables and keys involved. Note the MAX___CFG table is the
	 * base table name with CFG at the end.
	 * 
	 * @param baseTable Base table name like MAXROLES.
	 * @param tableKeys Columns in the baseTable that uniquely identify a row.
	 */
	protected void setTableAndKeys(String baseTable, String ... tableKeys)
	{
		this.baseTable = baseTable;
		// For example, MAXROLES is paired with MAXROLESCFG.
		this.configTable = baseTable + "CFG";
		this.tableKeys = tableKeys;
		// Lower-case copies are used to build SQL and to read results. The original case is kept
		// for matching maxattribute names and for report text.
		lowercaseTableKeys = new String[tableKeys.length];
		for(int i = 0; i < tableKeys.length; i++) {
			lowercaseTableKeys[i] = tableKeys[i].toLowerCase();
		}
		
	}
	
	/**
	 * Begin each specific class configuration by setting any columns
	 * that we know will be different or that we know do not matter.
	 * @param ignoreColumns Columns that will not be checked.
	 */
	protected void setColumnsToIgnore(String ... ignoreColumns)
	{
		this.ignoreColumns = ignoreColumns;
	}
	
	/**
	 * Optionally change the message key used when presenting a mismatched base to
	 * config column. This will allow different descriptive headers for the report.
	 * Sub-classes should have different standard messages in the property file that
	 * contain the same parameter set for proper formatting.
	 * @param msgKey MessageKey in Properties file.
	 */
	protected void setMsgKey(String msgKey)
	{
		this.msgKey = msgKey;
	}
    

    @Override
    public void checkPerConnection(Connection dc) throws Exception
    {   	
    	String query = "select attributename from maxattribute where objectname = '<table>' and persistent = 1 order by attributeno";
    	query = query.replaceFirst("<table>", this.baseTable);
    	List<String> baseTableColumns = SQLUtility.listAllStrings(dc, query);
    	for (String keyCol : this.tableKeys) {
    		// List.remove matches exact case and removes only the first occurrence. Keys must be
    		// spelled as maxattribute stores them.
    		baseTableColumns.remove(keyCol); // Don't look for discrepancies in the keys, we match on them
    	}
    	for (String ignCol : this.ignoreColumns) {
    		baseTableColumns.remove(ignCol); // Set by the derived class.
    	}
    	
    	// Build the statement skeleton
    	StringBuilder template = new StringBuilder();
    	template.append("select b.<column> as basevalue, c.<column> as cfgvalue");
    	for (String keyCol : this.lowercaseTableKeys) {
    		template.append(", b.").append(keyCol).append(" as ").append(keyCol);  
    	}
    	template.append(" from ").append(this.baseTable.toLowerCase()).append(" b, ").
    				append(this.configTable.toLowerCase()).append(" c where ");
    						
		// "<>" alone is not true when either side is null. The first two terms catch null versus
		// non-null, and two nulls count as equal.
		template.append(" (b.<column> is null and c.<column> is not null or b.<column> is not null and c.<column> is null or b.<column> <> c.<column>)");

		for (String keyCol : this.lowercaseTableKeys) {
    		template.append(" and b.").append(keyCol).append(" = c.").append(keyCol);
		}

		// Key columns are always read as strings, whatever their database type.
		AttributeStorageDefinition asd = new AttributeStorageDefinition("basevalue", "cfgvalue");
		for (String keyCol : this.lowercaseTableKeys) {
    		asd.addDefinition(keyCol, AttributeClass.String);		
    	}
		
    	// Check all the tables columns in the base table,
		// except for the key columns, those used for the match
		template.append(getTenantClause("c")); // check, add tenant clause if necessary
		for (String column : baseTableColumns)
		{
			// One query per remaining column. For example, ten persistent columns less two keys
			// and one ignored column gives seven queries.
			String select = template.toString().replaceAll("<column>", column.toLowerCase());
			List<AttributeStorage> diffList = SQLUtility.selectAll(dc, select, asd);
			for (AttributeStorage as : diffList)
			{
				// At least one difference, report
				Object[] param = new Object[6];
				param[0] = this.baseTable;
				param[1] = this.configTable;
				List<String> keyValues = new ArrayList<String>(this.tableKeys.length);
				for (String keyCol : this.lowercaseTableKeys) {
					keyValues.add(as.getString(keyCol));
				}
				param[2] = StringUtility.createListString(".", keyValues.toArray(new String[keyValues.size()]));
				param[3] = column;
				param[4] = as.getString("basevalue");
				param[5] = as.getString("cfgvalue");
				
				MXException mxe = new MXApplicationException ("configdb", this.msgKey, param);
				ICMessage icm = new ICMessage(mxe);
				Report report = new Report(icm, di);
				reportProblem(report);
			}
			
		}
		
		// Check for rows in the configuration table that do not match the base
		// table.  This situation comes from configuration changes adding rows
		// for which the base table does not have a matching row beforehand.
		unmatchedRowsCheck(dc);		
    }
    
    
	/**
	 * Reports config rows that have no base row with equal key values. Inside the subquery, the
	 * config table's columns are qualified by its name so the subquery correlates to the outer
	 * row.
	 */
	private void unmatchedRowsCheck(Connection dc) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append(StringUtility.createCommaString(lowercaseTableKeys)).append(" from ").append(configTable).append(" where not exists (select 1 from ").append(baseTable).append(" where ");
		String[] keyClauses = new String[tableKeys.length];
		for(int i = 0; i <tableKeys.length; i++) {
			String keyCol = this.lowercaseTableKeys[i];
			String clause = keyCol + " = " + configTable + "." + keyCol;
			keyClauses[i] = clause;
		}
		sql.append(StringUtility.createListString(" and ", keyClauses));
		sql.append(")");

		AttributeStorageDefinition asd = new AttributeStorageDefinition(this.lowercaseTableKeys);

		List<AttributeStorage> extraList = SQLUtility.selectAll(dc,	sql.toString(), asd);
		for (AttributeStorage as : extraList) {
			List<String> keyValues = new ArrayList<String>(this.tableKeys.length);
			for(int i=0; i < tableKeys.length; i++) {
				// Pairs each key's original-case name with its value so the report shows which key
				// had which value.
				keyValues.add(tableKeys[i] + " " + as.getString(lowercaseTableKeys[i]));
			}
			String keyParam = StringUtility.createListString(", ", keyValues.toArray(new String[keyValues.size()]));
			MXException mxe = new MXExceptionWithDefault("configdb", "extraCFGrow",
							"The {0} table contains a row that does not have a "
									+ "corresponding column in the paired table {1}. {2}. If database "
									+ "configuration changes are pending, run the ConfigDB utility.  If no "
									+ "configuration changes are pending, delete this row from the "
									+ "maxviewcolumn table by using an SQL utility.",
									configTable, baseTable, keyParam);
			ICMessage icm = new ICMessage(mxe);
			reportProblem(new Report(icm, di));
		}
	}
    
    @Override
    public abstract MXException getTitle();

    @Override
    public boolean conditionsCheck() throws SQLException
    {
        return true;
    }

    @Override
    public boolean prerequisitesCheck() 
    {
        return true;
    }
}
