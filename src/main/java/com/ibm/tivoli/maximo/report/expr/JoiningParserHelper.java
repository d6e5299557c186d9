/*
 * Merges a run of sibling tokens into one node during parsing. ExprParser calls evaluateNode
 * before adding each node. fillPattern takes the parent's last pattern.length-1 children plus the
 * incoming node, and verifyPattern compares them position by position with the pattern. On a
 * match, combineNodes detaches the earlier nodes and folds their text into the incoming one.
 * Subclasses set the resulting type and the text placed between pieces through getNodeType and
 * getJoinText.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.util.ArrayList;
import java.util.List;

public class JoiningParserHelper implements ExprParser.ParserHelper {

	/**
	 * Each entry gives a required type and, when its value is non-null, a required exact value.
	 */
	private Node [] pattern;
	
	public JoiningParserHelper(Node ...pattern) {
		this.pattern = pattern;
	}
	
	public Node evaluateNode(Node parent, Node current) {
		List<Node> curPattern = fillPattern(parent, current);
		
		if (curPattern!=null && verifyPattern(curPattern) ) {
			return combineNodes(parent,curPattern);
		}
		
		return current;
	}
	
	protected boolean verifyPattern(List<Node> curPattern) {
		for (int i=0;i<pattern.length;i++) {
			Node n1 = curPattern.get(i);
			Node n2 = pattern[i];
			
			//A missing node means the pattern does not match.
			if (n1==null || n2==null) return false;
			if (!compareNodes(i, n1,n2)) return false;
		}
			
		return true;
	}
	
	protected boolean compareNodes(int index, Node parsedNode, Node pattenNode) {
		if (parsedNode.type != pattenNode.type) {
			return false;
		}
		// A null pattern value acts as a wildcard, and non-null values are compared
		// case-sensitively.
		if (pattenNode.value!=null && !pattenNode.value.equals(parsedNode.value)) {
			return false;
		}
		return true;
	}
	
	protected List<Node> fillPattern(Node parent, Node current) {
		int size = parent.children.size();
		
		if (size>=pattern.length-1) {
			// Example with a three-node pattern: children [x, a, "."] and incoming b give [a, ".",
			// b], and fewer than two children give null.
			List<Node> nodes = new ArrayList<Node>(parent.children.subList(size-(pattern.length-1), size));
			//Add current node to array.
			nodes.add(current);
			
			if (nodes.size()!=pattern.length) {
				throw new RuntimeException("Programmer Error.. We are missing nodes: Pattern: " + 
						pattern.length + "; Check: " + nodes.size());
			}
			
			return nodes;
		}
		return null;
	}
	
	protected int getNodeType() {
		return Node.Type.Literal;
	}
	
	protected String getJoinText(int i,Node first, Node second) {
		return "";
	}
	
	protected Node combineNodes(Node parent, List<Node> nodes) {
		int size = nodes.size();
		
		for (int i=size-1;i>=0;i--) {
			Node n = nodes.get(i);
			// The incoming node has no parent yet, so only the earlier nodes are removed from the
			// tree.
			if (n.parent!=null) {
				parent.removeChild(n);
			}
		}
		
		Node current = nodes.get(size-1);
		current.type = getNodeType();
		
		String val = "";
		
		Node ncur = null;
		Node nprev = null;
		// Join text follows every piece except the last, and at i=0 getJoinText receives a null
		// first node.
		for (int i=0;i<size;i++) {
			nprev = ncur;
			ncur = nodes.get(i);
			val = val + ncur.value;
			if (i<size-1) {
				val = val + getJoinText(i,nprev,ncur);
			}
		}
		
		current.value = val;
		
		//Set the start of this node to the start of the first node in the list.
		current.start = nodes.get(0).start;
		
		return current;
	}

}
