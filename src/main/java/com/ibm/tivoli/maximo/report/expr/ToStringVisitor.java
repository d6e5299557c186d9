package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Writes a parsed expression back as text: each node's value (or what the transformer makes of
 * it), groups in parentheses, each node followed by the whitespace read after it.
 */
public class ToStringVisitor implements Node.Visitor {

	/**
	 * Gives the text of a node, or null to keep the node's own value.
	 */
	public interface Transformer {
		public String transform(Node n);
	}

	private Transformer transformer;
	private StringBuilder text = new StringBuilder();

	public ToStringVisitor(Transformer transformer) {
		this.transformer = transformer;
	}

	public Node.Visitor.Status visit(Node n, Node.Visitor.State s) throws RemoteException, MXException {
		if (n.type == Node.Type.Root) return Node.Visitor.Status.Continue;
		if (s == Node.Visitor.State.Start) {
			if (n.type == Node.Type.Group) {
				text.append('(');
			} else {
				String val = transformer != null ? transformer.transform(n) : null;
				text.append(val != null ? val : n.value);
			}
		} else {
			if (n.type == Node.Type.Group) text.append(')');
			text.append(n.whitespace);
		}
		return Node.Visitor.Status.Continue;
	}

	public String toString() {
		return text.toString();
	}
}
