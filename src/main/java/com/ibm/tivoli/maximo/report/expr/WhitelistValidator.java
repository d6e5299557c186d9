/*
 * A TypeCollector of literal nodes that collects those whose trimmed value is in an allowed set of
 * names, compared exactly or ignoring case.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.util.MXException;

/**
 * Collects the literal nodes (names) that are in a list of allowed names.
 */
public class WhitelistValidator extends TypeCollector {
	private Set<String> whiteList;
	private boolean caseSensitive;

	public WhitelistValidator(Set<String> whiteList, boolean caseSensitive) {
		// The type is fixed to Literal and the mode to All.
		super(Node.Type.Literal, Collector.Mode.All);
		this.whiteList = whiteList;
		this.caseSensitive = caseSensitive;
	}

	public boolean isInWhiteList(Node n) {
		if (n.value == null) return false;
		// Only the node value is trimmed, not the set entries: " USERNAME " matches the entry
		// "USERNAME", but an entry "USERNAME " matches nothing.
		String val = n.value.trim();
		for (String s : whiteList) {
			if (caseSensitive ? s.equals(val) : s.equalsIgnoreCase(val)) return true;
		}
		return false;
	}

	public boolean accept(Node n) throws RemoteException, MXException {
		// A node must pass the Literal type test before the set is searched.
		return super.accept(n) && isInWhiteList(n);
	}
}
