/*
 * Builds INSERT statement text for one table from column-to-value pairs, where each value is
 * either a ready SQL fragment or an object rendered at generation time. Both generate methods
 * first call includeUniqueID, which uses the maxtable and maxsequence tables to add the table's
 * unique-id column as the next value of its sequence. The server type found at construction
 * decides the current-date expression and the hex literal syntax. uid, addSequence and uidPosition
 * cache the added id column; changeTable clears them and the getters refill them lazily.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.StringUtility;

public class InsertSql
{
    private static final String maxSeqQuery = "select sequencename from maxsequence where tbname = '<tbname>' and name = '<colname>' ";
	private static final String ALNHASVALUID = "select 1 from maxattribute where objectname = 'ALNDOMAIN' and attributename = 'VALUEID' ";
    private static final String SYNHASVALUID = "select 1 from maxattribute where objectname = 'SYNONYMDOMAIN' and attributename = 'VALUEID' ";

    private String tableName;
    private final Connection connection;
    /**
     * Keys are lower-case column names, and insertion order fixes the column order in the
     * generated text. Replacing a value keeps the column in its original place.
     */
    private final LinkedHashMap<String, Object> columnValues;
    private ServerType server;
    
    /**
     * An instance added as a value is written as the server's current-date expression.
     */
    public static class CurrentDateTime
    {
    }

	public InsertSql(String table, Connection connection) throws SQLException
    {
        this.tableName = table.toLowerCase();
        this.connection = connection;
        columnValues = new LinkedHashMap<String, Object>();
       	server = ServerType.findServerType(connection);
    }
    
    public void addColumnValue(String column, Object value)
    {
    	// Null removes the column, so the map never holds a null value.
    	if (value == null)
    	{
    		columnValues.remove(column.toLowerCase());
    	}
    	else
    	{
    		columnValues.put(column.toLowerCase(), value);
    	}
    }
        
    /**
     * The value is wrapped in single quotes after StringUtility.singleToDoubleQuotes. A null value
     * leaves any existing entry in place, unlike addColumnValue.
     */
    public void addColumnStringValue(String column, String value)
    {
    	if (value != null)
        	columnValues.put(column.toLowerCase(), '\'' + StringUtility.singleToDoubleQuotes(value) + '\'');
    }
    
    public String generateInsertSql() throws SQLException
    {
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // Runs before the columns are read so that an added id column and valueid appear in the
        // statement.
        includeUniqueID();
        Iterator<Map.Entry<String,Object>> cv = columnValues.entrySet().iterator();
        
        while (cv.hasNext())
        {
        	Map.Entry<String,Object> entry = cv.next();
        	addToSql(entry.getKey(), entry.getValue(), columns, values);
        }
        
        // Table asset, with name added as 'PUMP' and id column assetid from sequence seq, gives
        // "insert into asset (name, assetid) values ('PUMP', seq.nextval) ".
        return new StringBuilder().append("insert into ").append(tableName)
                .append(" (").append(columns.toString()).append(") values (")
                .append(values.toString()).append(") ").toString();
    }

    public String generateInsertSelectSql() throws SQLException
    {
        includeUniqueID();
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        Iterator<Map.Entry<String,Object>> cv = columnValues.entrySet().iterator();
        
        while (cv.hasNext())
        {
        	Map.Entry<String,Object> entry = cv.next();
        	addToSql(entry.getKey(), entry.getValue(), columns, values);
        }
        
        // The text ends with " from ", so the caller appends the source table and any where
        // clause.
        return new StringBuilder().append("insert into ").append(tableName).append(" (").append(columns.toString()).append(") ").append("\n")
        					 .append("\t select ").append(values.toString()).append(" from ").toString();
    }
    
    private void addToSql(String column, Object value, StringBuffer columns, StringBuffer values)
    {
        if (value == null)
        {
			return;	// don't include null values in list.
        }
        
        // first in list doesn't need leading comma
        if (columns.length() != 0)
        {
        	columns.append(", ");
        	values.append(", ");
        }
        
        columns.append(column);
        
        if (value instanceof String)
        {
        	// Strings are appended as they are, so they must already be SQL, such as a quoted
        	// literal or seq.nextval.
        	values.append(value);
        }
        else if (value instanceof Boolean)
        {
	        if (( (Boolean) value).booleanValue())
	        {
	            values.append("1");
	        }
	        else
	        {
	        	values.append("0");
	        }
        }
        else if (value instanceof InsertSql.CurrentDateTime)
        {    
            String currentDateSql = getNativeDateDefault();
        	values.append(currentDateSql);
        }
        else
        {
        	values.append(value.toString());
        }
    }
	
    /**
     * Returns null for any server type other than these three.
     */
    private String getNativeDateDefault() 
	{
	    if (server == ServerType.DB2)
	    	return "current timestamp";
	    if (server == ServerType.Oracle)
	    	return "sysdate";
	    if (server == ServerType.SQLServer)
	    	return "getdate()";
		return null;
	}

	/**
	 * Drops the id column added for the previous table so the new table gets its own; all other
	 * columns are kept.
	 */
	public void changeTable(String table) 
    {
        this.tableName = table.toLowerCase();
        // purge unique id_attributes from list.
        if (uid != null)
        	columnValues.remove(uid.toLowerCase());
        // clear out uid info - force lazy refill
        addSequence = null;
        uidPosition = null;
        uid = null;
    }
    
    private void includeUniqueID() throws SQLException
    {
        String uniqueID = getUniqueIDColumn();
        if (uniqueID != null)
        {
            // When the caller already set the id column, it is kept and no sequence is looked up.
            String sequenceName = null;
        	// if include the uid - look up the sequence name
	        if (!columnValues.containsKey(uniqueID.toLowerCase()))
	        {
	            String query = maxSeqQuery.replaceAll("<tbname>", tableName.toUpperCase()).replaceAll("<colname>",uniqueID);
	            sequenceName = SQLUtility.selectFirstString(connection, query);
	            
	            if(sequenceName == null)
	            {
	            	//the maxsequence table has no registered sequence of its own
	            	if (uniqueID.equalsIgnoreCase("MAXSEQUENCEID"))
	            	{
	            		sequenceName = "MAXSEQUENCESEQ";
	            	}
	            }
	            
	            // point to next value in sequence 
	            String nextval = sequenceName + ".nextval";
	            columnValues.put(uniqueID.toLowerCase(), nextval);
	            // The new key was appended last, so its index in insertion order is size minus
	            // one.
	            uidPosition = columnValues.size()-1;
	            addSequence = sequenceName;
	            uid = uniqueID;
	        }
	        
	        //MBO ALNDOMAIN and SYNONYMDOMAIN have an attribute VALUEID that needs to be initialized
	        boolean needToSetValueID = tableName.equalsIgnoreCase("ALNDOMAIN") && SQLUtility.exists(connection, ALNHASVALUID);
	        needToSetValueID = needToSetValueID ||  
	        	(tableName.equalsIgnoreCase("SYNONYMDOMAIN") && SQLUtility.exists(connection, SYNHASVALUID));	        
	        // This check is only reached when the table has a unique-id column.
	        if (needToSetValueID && !columnValues.containsKey("valueid"))
	        {
	        	String domainid = (String) columnValues.get("domainid");
	        	// domainid and value must have been added as quoted strings. Stripping the first
	        	// and last character removes the quotes, so 'COLOR' and 'RED' give 'COLOR|RED'.
	        	domainid = domainid.substring(1, domainid.length()-1);
	        	String value = (String) columnValues.get("value");
	        	value = value.substring(1,value.length()-1);
	        	columnValues.put("valueid", '\'' + domainid + "|"+ value + '\'');
	        }
	        
        }
    }

	/**
	 * String attributes go through addColumnStringValue and are quoted. Every other kind goes
	 * through addColumnValue and is rendered by addToSql: Boolean as 1 or 0, numbers via toString.
	 */
	public void setColumnValues(AttributeStorage sequenceDef) 
	{
		Iterator<String> iterator = sequenceDef.getSetAttr().iterator();
		while (iterator.hasNext()) 
		{
			String attr = iterator.next();
			AttributeClass attrClass = sequenceDef.getAttrClass(attr);
			switch (attrClass) {
			case String:
				this.addColumnStringValue(attr, sequenceDef.getString(attr));
				break;
			default:
				this.addColumnValue(attr, sequenceDef.get(attr));
			}
		}
	}

	public void addHexColumnValue(String column, String value) 
	{
		// DB2 gets an x'..' literal, SQL Server a 0x literal, and any other server a quoted string
		// of the hex digits.
		if (server.equals(ServerType.DB2))
		{
		    addColumnValue(column, "x'" + value + "'");
		}
		else if (server.equals(ServerType.SQLServer))
		{
		    addColumnValue(column, "0x" + value);
		}
		else
		{	
		    addColumnStringValue(column, value);
		}
	}
	
	/**
	 * Zero-based index of the id column. No map value is ever null, so this is also its index in
	 * the generated column list.
	 */
	private Integer uidPosition = null;

	/**
	 * Unlike includeUniqueID, this removes any existing id value and re-adds it last as the
	 * sequence's next value, so an id the caller supplied is replaced.
	 */
	private void defaultUniqueID() throws SQLException
	{
        String uniqueID = getUniqueIDColumn();
        if (uniqueID != null)
        {
            String sequenceName = null;
        	// replace any uid value with the next value of its sequence
            if (columnValues.containsKey(uniqueID.toLowerCase()))
            {
            	columnValues.remove(uniqueID.toLowerCase());
            }
            
                String query = maxSeqQuery.replaceAll("<tbname>", tableName.toUpperCase()).replaceAll("<colname>",uniqueID);
	            sequenceName = SQLUtility.selectFirstString(connection, query);
	            
	            // point to next value in sequence 
	            String nextval = sequenceName + ".nextval";
	            columnValues.put(uniqueID.toLowerCase(), nextval);
	            uidPosition = columnValues.size()-1;
	            addSequence = sequenceName;
	            uid = uniqueID;
        }
	}

	private String getUniqueIDColumn() throws SQLException 
	{
    	return SQLUtility.selectFirstString(connection, "select uniquecolumnname from maxtable where tablename = '" + tableName.toUpperCase() + "' ");
	}
	
	/**
	 * Filled on first call through defaultUniqueID. When the table has no unique-id column, it
	 * stays null and each call queries again.
	 */
	public Integer addedUniqueIdPosition() throws SQLException
	{
	    if (uidPosition == null)
	    	defaultUniqueID();
	    return uidPosition;
	}
	
	private String addSequence = null;
	public String getAddedUidSequence() throws SQLException
	{
	    if (addSequence == null)
	    	defaultUniqueID();
	    return addSequence;
	}
	
	private String uid = null;
	public String getAddedUid() throws SQLException
	{
	    if (uid == null)
	    	defaultUniqueID();
	    return uid;
	}
}
