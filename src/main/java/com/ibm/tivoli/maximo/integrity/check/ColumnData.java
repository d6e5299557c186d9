/*
 * Holds what is known about one table column from two sources: the maxattribute side and the
 * database side. Every value starts as null and stays null until its setter is called.
 * hasMaximoDef and hasDatabaseDef treat a side as present only when its type is set. Table and
 * column names are upper-cased on construction. maxType is upper-cased on set, but dbType is
 * stored as given, so comparing the two types needs care over case.
 */
package com.ibm.tivoli.maximo.integrity.check;

/**
 * Storage for different pieces of information on a database column.
 */
public class ColumnData
{
    private String tableName;
    private String columnName;
    
    // information from maxattribute
    private String maxType = null;
    private Integer maxLength = null;
    private Integer maxScale = null;
    private Boolean required = null;
    private Integer maxOrdering = null;
    /**
     * Set only through setDbOrdering; it has no effect on hasDatabaseDef.
     */
    private Integer dbOrdering = null;
    
    // information from database
    private String dbType = null;
    private Integer dbLength = null;
    private Integer dbScale = null;
    private Boolean dbRequired = null;

    // constructor
    public ColumnData(String tableName, String colName)
    {
        // A null table or column name throws NullPointerException here.
        this.tableName = tableName.toUpperCase();
        this.columnName = colName.toUpperCase();
    }

    /**
     * Only dbType decides this, so a column with a length or scale but no type counts as having no
     * database definition.
     */
    public boolean hasDatabaseDef() {
        return (this.dbType != null);
    }
    
    public boolean hasMaximoDef() {
        return (this.maxType != null);
    }

    public Boolean getRequired()
	{
		return required;
	}
    
    /**
     * setRequired and setMaxRequired both write this same maxattribute-side flag.
     */
    public void setRequired(Boolean required)
    {
    	this.required = required;
    }

	public String getColumnName()
	{
		return columnName;
	}

	public String getMaxType()
	{
		return maxType;
	}

	public Integer getMaxLength()
	{
		return maxLength;
	}

	public Integer getMaxScale()
	{
		return maxScale;
	}
    
    public Integer getMaxOrdering()
    {
        return maxOrdering;
    }
    
	public void setMaxType(String maxType)
	{
		// Passing null throws NullPointerException, so this setter cannot clear maxType.
		this.maxType = maxType.toUpperCase();
	}

	public void setMaxLength(Integer length)
	{
		this.maxLength = length;
	}
	
	public void setMaxScale(Integer scale)
	{
		this.maxScale = scale;
	}
	
	public void setMaxRequired(Boolean required)
	{
		this.required = required;
	}  

	public void setMaxOrdering(Integer attrNum)
    {
        this.maxOrdering = attrNum;
    }

	public void setDbOrdering(Integer dbOrdering)
    {
        this.dbOrdering = dbOrdering;
    }

	/**
	 * @return the dbOrdering
	 */
    public Integer getDbOrdering()
    {
        return dbOrdering;
    }
    
    public String getDbType()
	{
		return dbType;
	}
    
	public String getTableName()
	{
		return tableName;
	}

	public void setDbType(String typeName)
	{
		// Unlike setMaxType, no case change is applied.
		this.dbType = typeName;
	}

	public void setDbLength(Integer length)
    {
        this.dbLength = length;
    }
	
	public void setDbScale(Integer scale)
    {
        this.dbScale = scale;
    }
	
    public void setDbRequired(Boolean required)
    {
    	this.dbRequired = required;
    }
    
    /**
     * @return the dbScale
     */
    public Integer getDbScale()
    {
        return dbScale;
    }
        
    public Integer getDbLength()
    {
        return dbLength;
    }
	
}
