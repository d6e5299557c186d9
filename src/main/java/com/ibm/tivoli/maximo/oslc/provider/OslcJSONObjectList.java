/*
 * Presents a JSONArray as a list for MIC processing. Reads through get, toArray, iterator and
 * listIterator wrap each JSONObject in a new OslcJSONStructureObject built from the shared osName,
 * objectPath, messageType and userInfo. Writes and lookups (add, set, remove, indexOf, contains
 * and the bulk methods) take and return raw JSONObjects and pass straight to the backing list.
 * Their casts reject arguments that are not JSONObject.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import psdi.iface.mic.ObjectList;
import psdi.security.UserInfo;

public class OslcJSONObjectList extends ObjectList implements List {
	/**
	 * The constructor stores the caller's JSONArray itself, not a copy, so changes made through
	 * this list show in that array and in getList.
	 */
	private List<JSONObject> ls          =  null;
	private String           osName      =  null;
	private String           objectPath  =  null;
	private String           messageType =  null;
	private UserInfo         userInfo    =  null;
	
	public OslcJSONObjectList() {
	}
	
	public OslcJSONObjectList(JSONArray c, String osName, String objectPath, String messageType, UserInfo userInfo) {
		this.ls          = c;
		this.osName      = osName;
		this.objectPath  = objectPath;
		this.messageType = messageType;
		this.userInfo    = userInfo;
	
	}
	
    public int size() {
        return ls.size();
    }
 
    public void clear() {
        ls.clear();
    }
 
    public boolean isEmpty() {
        return ls.isEmpty();
    }
 
    /**
     * Returns a new array of new wrappers; writing into it does not change the list.
     */
    public Object[] toArray() {
        Object[] lsArray = ls.toArray();
        Object[] a = new Object[lsArray.length];
        for (int i = 0; i < lsArray.length; i++) {
			  a[i] = new OslcJSONStructureObject( (JSONObject)lsArray[i] , osName, objectPath, messageType, userInfo);
		}
        return a;
    }
 
    public Object get(int index) {
		 return new OslcJSONStructureObject( ls.get(index) , osName, objectPath, messageType, userInfo);
    }
 
    public Object remove(int index) {
    	// Unlike get, removal returns the raw JSONObject, not a wrapper.
    	return ls.remove(index);
    }
 
    public void add(int index, Object element) {
          ls.add(index, (JSONObject) element);
    }
 
    public int indexOf(Object o) {
        return ls.indexOf((JSONObject)o);
    }
 
    public int lastIndexOf(Object o) {
        return ls.lastIndexOf((JSONObject)o);
    }
 
    public boolean add(Object o) {
        return ls.add((JSONObject)o);
    }
 
    public boolean contains(Object o) {
        return ls.contains((JSONObject)o);
    }
 
    public boolean remove(Object o) {
        return ls.remove((JSONObject)o);
    }
 
    public boolean addAll(int index, Collection c) {
    	// Every element of c must be a JSONObject; toJSONCollection casts each one.
    	return ls.addAll( index , toJSONCollection(c));
    }
 
    public boolean addAll(Collection c) {
        return ls.addAll(toJSONCollection(c));
    }
 
    public boolean containsAll (Collection c) {
    	   return ls.containsAll(toJSONCollection(c));
    }
 
    public boolean removeAll(Collection c) {
    	return  ls.removeAll(toJSONCollection(c));
    }
 
    public boolean retainAll(Collection c) {
    	return ls.retainAll(toJSONCollection(c));
    }
 
    public Iterator iterator() {
    	return new OslcJSONObjectIterator(ls.iterator(), osName, objectPath, messageType, userInfo);
    }
 
    public List  subList(int fromIndex, int toIndex) {
    	JSONArray array = new JSONArray();
    	// The range is copied into a new JSONArray, so unlike List.subList, changes to the result
    	// do not write through. For example, subList(1, 3) on five elements gives an independent
    	// list of two.
    	array.addAll( ls.subList(fromIndex, toIndex) );
        return new OslcJSONObjectList(array, osName, objectPath, messageType, userInfo);
    }
 
    public ListIterator listIterator() {
    	// List iterators wrap elements on next and previous in the same way.
    	return new OslcJSONObjectListIterator( ls.listIterator(), osName, objectPath, messageType, userInfo);
    }
 
    public ListIterator listIterator(int index) {
    	return new OslcJSONObjectListIterator( ls.listIterator(index), osName, objectPath, messageType, userInfo);
    }
 
    public Object set(int index, Object element) {
        // Returns the replaced raw JSONObject.
        return ls.set(index, (JSONObject)element);
    }
 
    /**
     * Wrappers are stored into the array, so its component type must accept
     * OslcJSONStructureObject or an ArrayStoreException is thrown. The slot after the last element
     * is set to null.
     */
    public Object[] toArray(Object[] a) {
        // Example: with three elements and an array of length 5, slots 0 to 2 get wrappers, slot 3
        // is set to null and slot 4 is untouched. With an array of length 2, a new array of length
        // 3 with the same component type is allocated.
        Object[] lsArray = ls.toArray();
        if (lsArray.length > a.length)
        {
            // the given array is too small, so allocate one of the needed length and type
            a = (Object[]) Array.newInstance(a.getClass().getComponentType(), lsArray.length);
        }
        for (int i = 0; i < lsArray.length; i++) {
              a[i] = new OslcJSONStructureObject( (JSONObject)lsArray[i] , osName, objectPath, messageType, userInfo);
        }
        if (a.length > lsArray.length)
        {
            a[lsArray.length] = null;
        }
        return a;
    }
 
    public Collection<JSONObject> toJSONCollection(Collection c) {

        // Copies into a new ArrayList; the cast raises ClassCastException at the first element
        // that is not a JSONObject.
        ArrayList<JSONObject> col = new ArrayList<JSONObject>(c.size());
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
              JSONObject dt = (JSONObject)itr.next();
              col.add(dt);
        }
        return col; 
    }

    /**
     * Returns the backing list itself, holding raw JSONObjects rather than wrappers.
     */
    public List getList() {
        return this.ls;
    }
}
