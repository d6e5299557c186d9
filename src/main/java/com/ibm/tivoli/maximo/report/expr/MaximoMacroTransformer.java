/*
 * Replaces macro nodes with a fixed value as text is produced from a tree. transform drops the
 * first and last characters of a macro node's value and compares the rest with macroName, ignoring
 * case. A match returns macroValue, and any other node gets null so the caller can fall back.
 */
package com.ibm.tivoli.maximo.report.expr;

/**
 * Replaces a macro node of the given name with its value.
 */
public class MaximoMacroTransformer implements ToStringVisitor.Transformer {
	String macroName;
	String macroValue;
	
	public MaximoMacroTransformer(String macroName, String macroValue) {
		this.macroName = macroName;
		this.macroValue = macroValue;
	}
	
	public String transform(Node n) {
		if (n.type == MaximoMacroParserHelper.Node_Type_MaximoMacro) {
			String mname = n.value.substring(1, n.value.length()-1);
			
			if (getMacroName().equalsIgnoreCase(mname)) {
				return getMacroValue();
			}
		}
		return null;
	}

	public String getMacroName() {
		return macroName;
	}
	
	public String getMacroValue() {
		return macroValue;
	
	}


}
