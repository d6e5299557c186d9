/*
 * Describes the attribute names an AttributeStorage accepts and the storage kind of each. Names
 * are kept three ways: a list in declaration order, a parallel list of kinds, and a sorted map for
 * lookup. As a result, getNames, getClasses and getSelectColumns follow declaration order, while
 * getNameIterator follows alphabetical order.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class AttributeStorageDefinition 
{
    private List<String> names;
    private TreeMap<String, AttributeClass> nameStorageMap;
    private List<AttributeClass> classes;

    public AttributeStorageDefinition(String[] names, AttributeClass[] storage)
    {
        // A null kind array makes every name a String attribute.
        if (storage == null)
        {
            //defaults to all string types
            int numNames = names.length;
            storage = new AttributeClass[numNames];
            for (int i = 0; i < numNames; i++)
            {
                storage[i] = AttributeClass.String;
            }
        }
        
        if (names.length != storage.length)
            throw new RuntimeException("Number of names do not match number of storage classes given");
        
        this.names = new LinkedList<String>();
        for (String name : names) 
        {
            this.names.add(name);
        }
        
        nameStorageMap = new TreeMap<String, AttributeClass>();
        
        for (int i = 0; i < names.length; i++)
        {
            AttributeClass storageClass = storage[i];            
            // A repeated name appears twice in the lists, but the map keeps only the last kind
            // given for it.
            nameStorageMap.put(names[i], storageClass);
        }
        
        classes = new LinkedList<AttributeClass>();
        for (AttributeClass attrClass : storage) {
            classes.add(attrClass);
        }
    }
    
    public AttributeStorageDefinition(String... names)
    {
        this(names, null);
    }
    
    /**
     * Throwing rather than returning null is what gives AttributeStorage its name checking.
     */
    public AttributeClass getStorageClass(String attrName)
    {
        AttributeClass storageClass = nameStorageMap.get(attrName);
        if (storageClass == null)
            throw new RuntimeException("Unrecognized attribute name: " + attrName);
        return storageClass;
    }
    
    public boolean hasAttribute(String attrName)
    {
        return nameStorageMap.get((attrName)) == null ? false : true;
    }
    
    public Iterator<String> getNameIterator()
    {
        return nameStorageMap.keySet().iterator();
    }

    public String[] getNames()
    {
        return names.toArray(new String[names.size()]);
    }
    
    public AttributeClass[] getClasses()
    {
        return classes.toArray(new AttributeClass[classes.size()]);
    }
    
    /**
     * Appends to all three structures so declaration order and lookup stay in step.
     */
    public void addDefinition(String name, AttributeClass storage)
    {
        names.add(name);
        classes.add(storage);
        nameStorageMap.put(name,storage);
    }

    //can be used for select statements
    public String getSelectColumns()
    {
        StringBuilder attrDefQuery  = new StringBuilder();
        // Throws IndexOutOfBoundsException when no names are defined. Names declared as "b", "a"
        // give "b, a", matching the column positions loadFromResultSet reads.
        attrDefQuery.append(names.get(0));

        //commas first
        for(int i=1; i < names.size(); i++)
        {
            attrDefQuery.append(", ");
            attrDefQuery.append(names.get(i));
        }
        
        return attrDefQuery.toString();
    }
}
