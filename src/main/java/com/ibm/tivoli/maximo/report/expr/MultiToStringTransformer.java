/*
 * Chains transformers: each node is offered to them in order and the first non-null result wins,
 * with null returned when all decline or none were given. Order matters, since one that returns a
 * node's own text for nodes it does not change, as ColumnNameTransformer does, hides every later
 * one.
 */
package com.ibm.tivoli.maximo.report.expr;

public class MultiToStringTransformer implements ToStringVisitor.Transformer {

	private ToStringVisitor.Transformer[] transformers;
	
	public MultiToStringTransformer(ToStringVisitor.Transformer ...transformers) {
		this.transformers = transformers;
	}
	
	public String transform(Node n) {
		String val = null;
		for (ToStringVisitor.Transformer t: transformers) {
			val = t.transform(n);
			if (val!=null) {
				break;
			}
		}
		return val;
	}

}
