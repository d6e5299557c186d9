package com.ibm.tivoli.maximo.report.expr;

/**
 * Joins a name in square brackets, e.g. [USERNAME], into one macro node while parsing.
 */
public class MaximoMacroParserHelper extends JoiningParserHelper {
	public static final int Node_Type_MaximoMacro = Node.UserNodeStart.incrementAndGet();

	public MaximoMacroParserHelper() {
		super(new Node(Node.Type.Operand, "["), new Node(Node.Type.Literal, null), new Node(Node.Type.Operand, "]"));
	}

	protected int getNodeType() {
		return Node_Type_MaximoMacro;
	}
}
