/*
 * A TypeCollector that keeps only the nodes of its type whose value matches one of a fixed array
 * of values, exactly or ignoring case.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Collects every node of one type whose value is one of the given values.
 */
public class ValueCollector extends TypeCollector {
	protected String[] values;
	protected boolean ignoreCase;

	public ValueCollector(int type, String[] values) {
		this(type, false, values);
	}

	public ValueCollector(int type, boolean ignoreCase, String[] values) {
		// Mode.All is fixed here, so callers cannot pick another mode.
		super(type, Collector.Mode.All);
		this.ignoreCase = ignoreCase;
		this.values = values;
	}

	public boolean accept(Node n) throws RemoteException, MXException {
		// The type test runs first, and a node with a null value is never collected.
		if (!super.accept(n) || n.value == null) return false;
		for (String v : values) {
			// For example, with values {"AND","OR"} and ignoreCase true, a node whose value is
			// "and" is accepted, while with ignoreCase false it is not.
			if (ignoreCase ? v.equalsIgnoreCase(n.value) : v.equals(n.value)) return true;
		}
		return false;
	}
}
