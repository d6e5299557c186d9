/*
 * Recognizes a "case" literal whose then-result and else-result are both the integers 0 or 1.
 * accept applies the base value check first. It then walks forward through siblings with findNode
 * to find "then" and a later "else", and reads the token right after each one through findNumber
 * and parseInt. A missing keyword, a missing token or a non-integer value rejects the node.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class BooleanCaseWhenCollector extends ValueCollector {

	public BooleanCaseWhenCollector() {
		super(Node.Type.Literal, true, new String[] { "case" });
	}

	/** @see com.ibm.tivoli.maximo.report.expr.ValueCollector#accept(com.ibm.tivoli.maximo.report.expr.Node) */
	public boolean accept(Node n) throws RemoteException, MXException {
		if (super.accept(n)) {
			
			Node caseThen = findNode(n,"then");
			// The search for "else" starts from the "then" node, so an "else" that comes before
			// "then" is not found.
			Node caseElse = findNode(caseThen,"else");
			
			if (caseThen==null || caseElse==null) return false;
			
			Node nthen = caseThen.nextSibling();
			Node nelse = caseElse.nextSibling();
			
			if (nthen==null || nelse==null) return false;
			
			Integer n1 = findNumber(nthen);
			Integer n2 = findNumber(nelse);
			
			if (n1==null || n2==null) return false;
			
			// Example: "case when x=1 then 1 else 0 end" gives n1=1 and n2=0 and is accepted,
			// while "then 2" is rejected.
			return (n1.intValue()==0 || n1.intValue()==1) && 
					(n2.intValue()==0 || n2.intValue()==1);
		}
		return false;
	}
	
	private Integer findNumber(Node n) {
		if (n.type==Node.Type.Number) {
			return parseInt(n);
		}
		// A group, or any node with exactly one child, is read through its first child, so "(1)"
		// yields 1.
		if (n.type==Node.Type.Group || n.children.size()==1) {
			return parseInt(n.child(0));
		}
		return null;
	}
	
	private Integer parseInt(Node n) {
		try {
			// Any parse failure, including a null value or a decimal such as "1.5", yields null
			// rather than an exception.
			return new Integer(n.value);
		} catch (Throwable t) {
			return null;
		}
	}
	
	private Node findNode(Node cur, String value) {
		if (cur==null) return null;
		// Only later siblings are examined, never cur itself, and matching ignores case.
		while( (cur = cur.nextSibling()) != null) {
			if (value.equalsIgnoreCase(cur.value)) 
				return cur;
		}
		return null;
	}

}
