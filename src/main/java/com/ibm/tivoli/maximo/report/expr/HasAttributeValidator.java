/*
 * Collects every Literal node whose value names an attribute of the given object in the data
 * dictionary, which is fetched once through MXServer. When a set of valid attributes is passed, a
 * node must also pass the WhitelistValidator built from it. After a tree walk,
 * getValidAttributeSet reports the distinct names found.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Maximo-specific attribute validation.
 */
public class HasAttributeValidator extends TypeCollector {
	
	MboSetInfo mboSetInfo = null;
	String objectName;
	WhitelistValidator whiteList = null;

	
	public HasAttributeValidator(String objectname, Set<String> validAttributes) {
		super(Node.Type.Literal, Collector.Mode.All);
		this.objectName = objectname;
		if (validAttributes!=null) {
			this.whiteList = new WhitelistValidator(validAttributes,false);
			
		}
	}
	
	public boolean accept(Node n) throws RemoteException, MXException {
		
		if (whiteList==null)
			return super.accept(n) && hasAttribute(n.value);
		else {
			// The whitelist test runs first, and the dictionary lookup is skipped when it fails.
			return super.accept(n) && 
					whiteList.isInWhiteList(n) &&
					hasAttribute(n.value);
		}

	}
	

	boolean hasAttribute(String attrName) throws RemoteException {
		if (attrName==null) return false;
		
		// Loaded on first use and reused for every later node.
		refreshMboSetInfo();
		
		MboValueInfo mvi = getMboValueInfo(attrName.trim());
		if (mvi!=null) {
			return true;
		}
		
		return false;
	}
	
	MboValueInfo getMboValueInfo(String attr) {
		return mboSetInfo.getMboValueInfo(attr.trim());
	}
	
	void refreshMboSetInfo() throws RemoteException {
		if (mboSetInfo==null) {
			mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
		}
	}
	
	public Set<String> getValidAttributeSet() {
		// Returns the names as written in the expression, sorted and without duplicates, and is
		// empty until the tree has been visited.
		Set<String> attrs = new TreeSet<String>();
		for (Node n : getNodes()) {
			attrs.add(n.value);
		}
		return attrs;
		
	}

	
}
