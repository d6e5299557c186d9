/*
 * Holds a typed set of named attribute values whose allowed names and kinds come from a shared
 * AttributeStorageDefinition. Every write goes through set, which converts the input to the kind's
 * Java class, so values from XML attribute strings, JDBC result sets or another storage end up as
 * String, Boolean, Integer, Double or Date. Reads check the name against the definition first, so
 * an unknown name throws instead of returning null. loadFromResultSet expects columns in the
 * definition's declared name order.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import com.ibm.tivoli.maximo.dbmanage.NoNullValueHashMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import psdi.util.StringUtility;

public class AttributeStorage 
{
    private AttributeStorageDefinition definition;
    /**
     * Holds only attributes that have a value; an unset attribute has no entry, not a null entry.
     */
    private Map<String, Object> nameValueMap;
    
    public AttributeStorage(String[] names, AttributeClass[] storage)
    {
        this(new AttributeStorageDefinition(names, storage));
    }
    
    public AttributeStorage(AttributeStorageDefinition definition)
    {
        this.definition = definition;        
        nameValueMap = new NoNullValueHashMap<String, Object>();
    }
    
    public AttributeStorage(AttributeStorageDefinition asd, Element element)
    {
        this(asd);
        loadFromElement(element);
    }
    
    public void set(String attrName, Object value)
    {
        // Runs before the null check, so even clearing an unknown name throws RuntimeException.
        AttributeClass storageClass = definition.getStorageClass(attrName);
                
        if (value == null)
        {
            nameValueMap.remove(attrName);
        }
        else
        {
            switch (storageClass)
            {
                case String:
                    nameValueMap.put(attrName, value.toString());
                    break;
                    
                case Boolean:
                {
                    // For non-Boolean input, Boolean.valueOf treats only "true" in any case as
                    // true, so "1" or "yes" store false.
                    if (value instanceof Boolean)
                        nameValueMap.put(attrName, value);
                    else
                        nameValueMap.put(attrName, Boolean.valueOf(value.toString()));
                }
                break;

                case Integer:
                    // Non-numeric text throws NumberFormatException; callers using the ignoring
                    // variants drop such values silently.
                    if (value instanceof Integer)
                        nameValueMap.put(attrName, value);
                    else
                        nameValueMap.put(attrName, Integer.valueOf(value.toString()));
                    break;
                
                case Double:
                    if (value instanceof Double)
                        nameValueMap.put(attrName, value);
                    else
                        nameValueMap.put(attrName, new Double(value.toString()));
                    break;

                case Date:
                    // Text goes through the Date(String) parser, which throws
                    // IllegalArgumentException on text it cannot parse.
                    if (value instanceof Date)
                        nameValueMap.put(attrName, value);
                    else
                        nameValueMap.put(attrName, new Date(value.toString()));
                    break;                
                
                default:
                    throw new RuntimeException("Unrecognized AttributeClass");
            }
        }
    }
        
    /**
     * The typed getters cast this result, so they return null when unset and throw
     * ClassCastException when the attribute is of another kind.
     */
    public Object get(String attrName)
    {
        //check valid
        definition.getStorageClass(attrName);
        return nameValueMap.get(attrName);
    }
    
    public final Integer getInt(String attrName)
    {
        return (Integer)get(attrName);
    }
    
    public final Boolean getBoolean(String attrName)
    {
        return (Boolean)get(attrName);
    }
    
    public final Double getDouble(String attrName)
    {
        return (Double)get(attrName);
    }
    
    public final String getString(String attrName)
    {
        return (String)get(attrName);
    }
    
    public boolean isSet(String attrName)
    {
        // A present key returns true without consulting the definition; only an absent key is
        // checked, and that throws for names the definition lacks.
        if (nameValueMap.containsKey(attrName))
            return true;
        //check valid
        @SuppressWarnings("unused")
        AttributeClass storageClass = definition.getStorageClass(attrName);
        return false;
    }
    
    public void clear(String attrName)
    {
        //check valid
        @SuppressWarnings("unused")
        AttributeClass storageClass = definition.getStorageClass(attrName);
        nameValueMap.remove(attrName);
    }
    
    //don't assume number of attributes is equal
    public void loadFromElement(Element fromElement)
    {
        // Walks names in the definition's sorted order; names missing from the element are skipped
        // and keep any current value.
        Iterator<String> i = definition.getNameIterator();
        
        while (i.hasNext())
        {
            String attrName = i.next();
            Object value = fromElement.getAttributeValue(attrName);
            if (value != null)
            {
                // A value that fails conversion is dropped, and loading moves on to the next name.
                try {
                    set(attrName, value);
                } catch (RuntimeException e) {
                    //ignore error to allow for compatibility issues
                }
            }
        }
    }
    
    public void saveToElement(Element toElement)
    {
        // Values are written with toString, so a Boolean becomes "true" or "false", which
        // loadFromElement reads back to the same Boolean.
        Iterator<String> i = definition.getNameIterator();
        
        while (i.hasNext())
        {
            String attrName = i.next();
            Object atrrValue = get(attrName);
            if (atrrValue != null)
            {
                toElement.setAttribute(attrName, atrrValue.toString());
            }
        }
    }
    
    
    public void saveToElement(String[] columnDefAttributes, Element toElement)
    {
        for (int i = 0; i < columnDefAttributes.length; i++) 
        {
            String attrName = columnDefAttributes[i];
            Object atrrValue = get(attrName);
            if (atrrValue != null)
                toElement.setAttribute(attrName, atrrValue.toString());
        }
    }
    
    public int size()
    {
        return nameValueMap.size();
    }
    
    public Set<String> getSetAttr()
    {
        return nameValueMap.keySet();
    }
    
    public void setWithIgnore( String attrName, Object value )
    {
        try {
            set(attrName,value);
        } catch (RuntimeException e) {
            //ignore error to allow for compatibility issues
        }
    }
           
    /**
     * For each name in this definition, the value is copied when the source holds one. A name the
     * source's definition lacks makes get throw, and that is swallowed, so only shared names with
     * convertible values are copied. Names with no value in the source leave this storage
     * unchanged.
     */
    public void copyFromStorage (AttributeStorage attr)
    {
    	Iterator<String> iter = this.definition.getNameIterator();
    	while (iter.hasNext())
    	{
    		String element = iter.next();
    		try
    		{
	    		Object value = attr.get(element);
	    		if (value != null)
	    		{
	    			this.set(element, value);
	    		}
    		}
    		catch (RuntimeException e)
    		{
    			//ignore error to allow for compatibility issues
    		}
    	}
    }
    
    public void loadFromResultSet(ResultSet rs) throws SQLException
    {
        // Column i+1 is read for names[i], so the query must list its columns in getNames order,
        // as getSelectColumns produces them.
        String[] queryAttr = definition.getNames();
        
        for (int i = 0; i < queryAttr.length; i++) 
        {
            AttributeClass attrStorage = definition.getStorageClass(queryAttr[i]);
            // Reading as text first lets wasNull detect SQL NULL, which getInt or getDouble would
            // otherwise return as 0.
            rs.getString(i+1); //force check before go into switch statement
            if (!rs.wasNull())
            {
                switch (attrStorage)
                {
                    case String:
                        set(queryAttr[i], rs.getString(i+1));
                        break;
                
                    // Flags are read as the text "1"; any other value, such as "0" or "Y", becomes
                    // false.
                    case Boolean:
                        set(queryAttr[i], "1".equals(rs.getString(i+1)));
                        break;
                        
                    case Integer:
                        set(queryAttr[i], rs.getInt(i+1));
                        break;
                    
                    case Double:
                        set(queryAttr[i], rs.getDouble(i+1));
                        break;
                        
                    // Timestamp is a subclass of java.util.Date, so set stores it without
                    // conversion.
                    case Date:
                        set(queryAttr[i], rs.getTimestamp(i+1));
                        break;                
                    
                    default:
                        throw new RuntimeException("Unrecognized AttributeClass");
                }
            }
        }
    }
    
    public boolean hasAttribute(String attrName)
    {
        return definition.hasAttribute(attrName);
    }
           
    public AttributeClass getAttrClass(String attr)
    {
        return definition.getStorageClass(attr);
    }
    
    /**
     * The copy gets the same definition object and a new map holding the same value references, so
     * a later set or clear on one side does not affect the other.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException 
    {
        //clones should share definitions; readonly
        AttributeStorage clone = new AttributeStorage(definition); 
        clone.nameValueMap = new NoNullValueHashMap<String, Object>();
        clone.nameValueMap.putAll(nameValueMap);
        return clone;
    }
    
    public Iterator<String> getNameIterator()
    {
        return definition.getNameIterator();
    }    
    
    //similar to get name iterator and get, but no iterator overhead
    public Object[] getValues() 
    {
        // Values come back in getNames order with null for unset names; no check is needed because
        // every name comes from the definition.
        String[] names = definition.getNames();
        Object[] ret = new Object[names.length];
        
       for (int i = 0; i < names.length; i++)
       {
           ret[i] = nameValueMap.get(names[i]);
       }
       
       return ret;
    }
        
    public AttributeStorageDefinition getDefinition()
    {
        return definition;
    }
    
    public String getCommaLine()
    {
        String names[] = definition.getNames();
        String items[] = new String[names.length];
        
        for (int i = 0; i < names.length; i++)
        {
            // Unset attributes appear as the text "null", in getNames order.
            Object item = get(names[i]);
            items[i] = item == null ? "null" : item.toString();
        }
        
        return StringUtility.createListString(", ", items);
    }
}
