/*
 * Iterator over raw JSONObjects that wraps each element, on next, in a new OslcJSONStructureObject
 * built from the stored structure name, path, message type and user. hasNext and remove delegate
 * directly to the underlying iterator.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.util.Iterator;

import psdi.iface.mic.StructureObjectIterator;
import psdi.security.UserInfo;

public class OslcJSONObjectIterator extends StructureObjectIterator implements Iterator
{

	private Iterator  itr            = null;
	private String    osName         = null;
	private String    objectPath     = null;
	private String    messageType    = null;
	private UserInfo  userInfo       = null;
	
	public OslcJSONObjectIterator() {}

	public OslcJSONObjectIterator(Iterator ir, String osName, String objectPath, String messageType, UserInfo userInfo) {
		this.itr         = ir;
		this.osName      = osName;
		this.objectPath  = objectPath;
		this.messageType = messageType;
		this.userInfo    = userInfo;
	}

    public void remove() {
        this.itr.remove();
    }

    public boolean hasNext() {
    	return this.itr.hasNext();
    }

    public Object next() {
    	// A new wrapper is created on every call, so iterating twice yields distinct wrapper
    	// objects for the same JSON.
    	return new OslcJSONStructureObject((JSONObject) this.itr.next(), osName, objectPath, messageType, userInfo);
    }
}
