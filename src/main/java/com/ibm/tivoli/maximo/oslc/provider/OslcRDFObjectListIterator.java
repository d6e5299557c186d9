/*
 * List-iterator counterpart of OslcRDFObjectIterator. next and previous wrap the statement's
 * resource in a fresh OslcRDFStructureObject carrying the stored name, path, message type and
 * user. Index queries, existence checks and remove pass straight to the wrapped ListIterator. The
 * objects returned are new wrappers on every call, so two visits to the same statement yield
 * distinct objects.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Statement;

import java.util.ListIterator;

import psdi.iface.mic.ObjectListIterator;
import psdi.security.UserInfo;

public class OslcRDFObjectListIterator extends ObjectListIterator {

	private ListIterator<Statement>  listIterator = null;
	private String  osName = null;
	private String  objectPath = null;
	private String  messageType = null;
	private UserInfo userInfo = null;

	public OslcRDFObjectListIterator() { }
	public OslcRDFObjectListIterator(ListIterator<Statement> lt, String osName,  String objectPath, String messageType, UserInfo userInfo ) {
		listIterator = lt;
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;		
	}

	public int nextIndex() {
		return listIterator.nextIndex();
	}

	public int previousIndex() {
		return listIterator.previousIndex();
	}

	public void remove() {
		listIterator.remove();
	}

	public boolean hasNext() {
		return listIterator.hasNext();
	}

	public boolean hasPrevious() {
		return listIterator.hasPrevious();
	}

	public Object next() {
		return new OslcRDFStructureObject(listIterator.next().getResource(),this.osName, this.objectPath, this.messageType, this.userInfo);
	}

	public Object previous() {
		return new OslcRDFStructureObject(listIterator.previous().getResource(),this.osName, this.objectPath, this.messageType, this.userInfo);
	}

	 /**
	  * Unlike next and previous, add and set expect a raw Statement, not the wrapper they return.
	  * Passing an OslcRDFStructureObject fails the cast with ClassCastException.
	  */
	 public void add(Object o) {
		listIterator.add((Statement)o);
	}

	 public void set(Object o) {
		listIterator.set((Statement)o);
	}
}
