/*
 * ListIterator over raw JSONObjects whose next and previous wrap the current element in a new
 * OslcJSONStructureObject built from the stored osName, objectPath, messageType and userInfo.
 * Index queries, hasNext, hasPrevious and remove delegate to the underlying iterator.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.util.ListIterator;

import psdi.iface.mic.ObjectListIterator;
import psdi.security.UserInfo;

public class OslcJSONObjectListIterator extends ObjectListIterator
{

	private ListIterator  listIterator = null;
	private String        osName       = null;
	private String        objectPath   = null;
	private String        messageType  = null;
	private UserInfo      userInfo     = null;

	public OslcJSONObjectListIterator() {}

	public OslcJSONObjectListIterator(ListIterator lt, String osName,
			String objectPath, String messageType, UserInfo userInfo)
	{
		this.listIterator = lt;
		this.osName       = osName;
		this.objectPath   = objectPath;
		this.messageType  = messageType;
		this.userInfo     = userInfo;
	}

	public int nextIndex() {
		return this.listIterator.nextIndex();
	}

	public int previousIndex() {
		return  this.listIterator.previousIndex();
	}

	public void remove() {
		this.listIterator.remove();
	}

	public boolean hasNext() {
		return this.listIterator.hasNext();
	}

	public boolean hasPrevious() {
		return this.listIterator.hasPrevious();
	}

	public Object next() {
		return new OslcJSONStructureObject((JSONObject) this.listIterator.next(), osName, objectPath, messageType, userInfo);		
	}

	public Object previous() {
		return new OslcJSONStructureObject((JSONObject) this.listIterator.previous(), osName, objectPath, messageType, userInfo);
	}

	public void add(Object o) {
		// No cast is applied here, unlike OslcJSONObjectList.add, so the given object is inserted
		// as is. For a list read back through wrappers it should be a JSONObject, since next casts
		// every element it returns.
		this.listIterator.add(o);
	}

	public void set(Object o) {
		// Replaces the element last returned by next or previous with the given object unchanged,
		// not with a wrapper.
		this.listIterator.set(o);
	}
}
