/*
 * Merges two descriptions of one table's columns into one ColumnData per column, keyed by table
 * and column name: one from Maximo metadata and one from the database. Either add method may
 * create the entry, so the two kinds of calls can come in any order. columnDataPaired then tells
 * whether every column was described by both sources.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

import java.util.Collection;
import java.util.HashMap;

import psdi.util.DoubleUcaseKey;

public class TableData
{
	//create data for the central storage objects
	private static String[] maxNames = { 
		"entityname", "columnname", "maxtype", 
		"length", "scale", "required", "attributeno" };
	private static AttributeClass[] maxStorage = {
		AttributeClass.String, AttributeClass.String, AttributeClass.String,
		AttributeClass.Integer, AttributeClass.Integer, AttributeClass.Boolean,
		AttributeClass.Integer 
	};
	public static final AttributeStorageDefinition MAXTYPEDEF = 
		new AttributeStorageDefinition(maxNames, maxStorage);

	private String tableName;
	private HashMap<DoubleUcaseKey, ColumnData> columnData;
	
	public TableData(String entityName)
	{
		// Upper-cased once here, so every key built below uses the same table name.
		tableName = entityName.toUpperCase();
		columnData = new HashMap<DoubleUcaseKey, ColumnData>();
	}
	
	public void addMaximoDefinition(String colName, String maxType, Integer length, Integer scale, Boolean required, Integer attrNum)
	{
		//create the key we are looking for
		DoubleUcaseKey key = new DoubleUcaseKey(tableName, colName);
		// A second call for the same column overwrites the Maximo fields but keeps any database
		// fields already set.
		ColumnData cd = columnData.get(key);
		if (cd == null)
		{
			cd = new ColumnData(tableName, colName);
			columnData.put(key, cd);
		}
		cd.setMaxType(maxType);
		cd.setMaxLength(length);
		cd.setMaxScale(scale);
		cd.setMaxRequired(required);
		cd.setMaxOrdering(attrNum);
	}
	
	public void addDatabaseDefinition(String colName, String typeName, Integer length, Integer scale, Boolean required, Integer attrNum)
	{
		//create the key we are looking for
		DoubleUcaseKey key = new DoubleUcaseKey(tableName, colName);
		ColumnData cd = columnData.get(key);
		if (cd == null)
		{
			cd = new ColumnData(tableName, colName);
			columnData.put(key, cd);
		}
		cd.setDbType(typeName);
		cd.setDbLength(length);
		cd.setDbScale(scale);
		cd.setDbRequired(required);
		cd.setDbOrdering(attrNum);
	}
	
	/**
	 * A table with no columns yields true, since the loop finds nothing unpaired.
	 */
	public boolean columnDataPaired()
	{
		for (ColumnData cd : columnData.values())
			if (!cd.hasDatabaseDef() || !cd.hasMaximoDef())
				return false;
		return true;
	}
	
	public String getTableName()
	{
		return tableName;
	}
	
	public Collection<ColumnData> getColumnData()
	{
		// Returns the map's own value view, so later add calls show up in it.
		return columnData.values();
	}

}
