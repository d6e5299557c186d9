/*
 * Adapts an iterator of Jena statements to the integration framework's StructureObjectIterator.
 * Each next call takes the statement's resource and wraps it in a new OslcRDFStructureObject. That
 * object carries the object structure name, path, message type and user given to the constructor.
 * hasNext and remove pass straight to the wrapped iterator.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Statement;

import java.util.Iterator;

import psdi.iface.mic.StructureObjectIterator;
import psdi.security.UserInfo;

public class OslcRDFObjectIterator extends StructureObjectIterator
		implements java.util.Iterator {

	private Iterator<Statement>  itr = null;
	private String  osName = null;
	private String  objectPath = null;
	private String  messageType = null;
	private UserInfo userInfo = null;


	public OslcRDFObjectIterator() { }
	
	public OslcRDFObjectIterator(Iterator<Statement> c, String osName,  String objectPath, String messageType, UserInfo userInfo ) {
		itr = c;
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;
		

	}

	public void remove() {
		itr.remove();
	}

	public boolean hasNext() {
		return itr.hasNext();
	}

	public Object next() {
		return new OslcRDFStructureObject(itr.next().getResource(),this.osName, this.objectPath, this.messageType, this.userInfo);
	}
}
