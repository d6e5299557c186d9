package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Collects the nodes of one type (Node.Type.Any: every node).
 */
public class TypeCollector extends Collector {
	protected int type;

	public TypeCollector(int type, Collector.Mode mode) {
		super(mode);
		this.type = type;
	}

	public boolean accept(Node n) throws RemoteException, MXException {
		return type == Node.Type.Any || n.type == type;
	}
}
