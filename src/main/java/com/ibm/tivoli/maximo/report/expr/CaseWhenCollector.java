/*
 * Gathers the condition of each "case when" construct. For every "when" literal that passes the
 * base check and directly follows a "case", findCaseGroup adds one of two things to nodes. It adds
 * the following parenthesized group, or else a synthetic group that collectUntilThen builds from
 * the tokens up to the matching "then". accept always returns false, so Collector.visit never
 * records the "when" node itself and never stops the walk early.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class CaseWhenCollector extends ValueCollector {

	public CaseWhenCollector() {
		super(Node.Type.Literal, true, new String[] { "when" });
	}

	/** @see com.ibm.tivoli.maximo.report.expr.ValueCollector#accept(com.ibm.tivoli.maximo.report.expr.Node) */
	public boolean accept(Node n) throws RemoteException, MXException {
		if (super.accept(n)) {
			Node caseGroup = findCaseGroup(n);
			if (caseGroup!=null) {
				nodes.add(caseGroup);
			}
		}
		return false; //Continue
	}
	
	private Node findCaseGroup(Node n) {
		Node prev = n.prevSibling();
		
		if (prev==null) return null;
		if (prev.value.equalsIgnoreCase("case")) {
			Node group = n.nextSibling();
			if (group.type == Node.Type.Group) {
				return group;
			}
			return collectUntilThen(n);
		}
		return null;
	}
	
	private Node collectUntilThen(Node cur) {
		// The synthetic group is not attached to the tree, and the scanned nodes are only added to
		// its children list.
		Node group = new Node(Node.Type.Group,"()");
		// Counts nested "case" keywords so that a "then" belonging to an inner case does not end
		// the scan. For example, "when case when a then b end = c then" collects everything before
		// the final "then".
		int caseCounter = 0;
		while ((cur = cur.nextSibling()) != null) {
			if (cur.type==Node.Type.Literal && 
					"case".equalsIgnoreCase(cur.value)) {
				caseCounter++;
			}
			else
			if (cur.type==Node.Type.Literal && 
					"then".equalsIgnoreCase(cur.value)) {
				if (caseCounter==0) break;
				caseCounter--;
			}
			group.children.add(cur);
		}
		return group;
	}

}
