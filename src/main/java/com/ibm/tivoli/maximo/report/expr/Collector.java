/*
 * Base visitor that collects the nodes a subclass's accept approves while a Node tree is walked.
 * visit tests each node once, in its Start state, and appends matches to the shared nodes list. In
 * Mode.First it returns Abort after the first match so the walk stops, while Mode.All keeps
 * walking. Results are read afterwards with getNodes or first.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXException;

public abstract class Collector implements Node.Visitor {
	public enum Mode {
		First,
		All
	}
	/**
	 * Subclasses may add to this list directly, as CaseWhenCollector does.
	 */
	protected List<Node> nodes = new ArrayList<Node>();
	
	protected Mode mode;
	
	public Collector(Mode mode) {
		this.mode = mode;
	}
	
	public List<Node> getNodes() {
		return nodes;
	}
	
	protected void addNode(Node n) {
		nodes.add(n);
	}
	
	public Node.Visitor.Status visit(Node n, Node.Visitor.State state) throws RemoteException, MXException {
		if (state == Node.Visitor.State.Start && accept(n)) {
			addNode(n);
			if (mode == Mode.First) return Node.Visitor.Status.Abort;
		}
		
		return Node.Visitor.Status.Continue;
	}
	
	public Node first() {
		// Returns null when nothing was collected.
		if (nodes.size() > 0) return nodes.get(0);
		return null;
	}
	
	public abstract boolean accept(Node n) throws RemoteException, MXException;

}
