/*
 * Turns an expression string into a tree of Node objects in one left-to-right pass.
 * parseExpression switches between READING and IN_STRING. Characters collect in buffer, and
 * processLiteral flushes them into Literal or Number nodes when a quote, parenthesis, group comma,
 * whitespace or symbol arrives. parentNode is the group being filled: "(" descends into a new
 * Group and ")" returns to its parent. Every node passes through addChild, where an optional
 * ParserHelper may change or drop it. An unmatched ")" or a group left open raises a parse error.
 */
package com.ibm.tivoli.maximo.report.expr;

import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExprParser {

	/**
	 * These count as operators even where the Unicode category tests miss them, since "-" is dash
	 * punctuation and the brackets are open or close punctuation.
	 */
	static final Set<Character> SingleCharOperandList = new TreeSet<Character>(Arrays.asList(new Character[]{
			'+', 
			'-', 
			'*', 
			'/', 
			'[', 
			']'}
			));
	public static enum State {
		IN_STRING,
		READING,
	}
	
	public static interface ParserHelper {
		Node evaluateNode(Node parent, Node child);
	}

	/**
	 * Scanner state lives in these fields, so each static parse call uses a new parser.
	 */
	StringBuilder buffer;
	Node parentNode;
	int pos = 0;
	int length = 0;
	ExprParser.State state;
	
	char quoteChar = 0;
	char decimalSeparator = 0;
	ULocale locale = null;
	NumberFormat numberFormat;
	ParserHelper parserHelper = null;
	
	public Node parseExpression(String expression,ULocale locale, ParserHelper helper) throws MXException {
		this.locale = locale;
		// The locale's decimal separator lets a number continue, such as "1,5" in a locale that
		// uses a comma for decimals.
		decimalSeparator = new DecimalFormatSymbols(locale).getDecimalSeparator();
		numberFormat = NumberFormat.getNumberInstance(locale);
		parserHelper = helper;
		
		buffer = new StringBuilder();
		parentNode = new Node(null, Node.Type.Root, null);
		parentNode.start = 0;
		pos = 0;
		length = expression.length();
		parentNode.value = expression;
		parentNode.end = length;
		
		state = ExprParser.State.READING;
		quoteChar = 0;
		
		pos = 0;
		while (pos < length) {
			char ch = expression.charAt(pos);
			
			if (state == ExprParser.State.IN_STRING) {
				// Only the quote character that opened the string closes it, so a double quote
				// inside single quotes stays text.
				if (ch==quoteChar) {
					state=ExprParser.State.READING;
					buffer.append(ch); //Append End-Quote
					processQuoted(quoteChar);
				}
				else {
					//Within a string, allow any characters to be read
					buffer.append(ch);
				}
				
			} else {
				if (ch=='\'' || ch=='\"') {
					state=ExprParser.State.IN_STRING;
					quoteChar = ch;
					processLiteral();
					buffer.append(ch); //Append Start-Quote
					
				}
				else 
				if (ch == '('){ 
					processLiteral();
					processStartGroup(ch);
				}
				else
				if (ch == ')') { 
					processLiteral();
					processEndGroup(ch);
				}
				else
				if (parentNode.type == Node.Type.Group && ch==',') {
					processLiteral();
					processGroupSeparator(ch);
				}
				else {
					if (Character.isWhitespace(ch) ){
						processLiteral();
						//Keep the whitespace following the previous node
						Node prev = previousNode();
						// Whitespace is kept on the previous node so the text can be rebuilt, and
						// so processLiteral can tell a signed "-5" from an operator in "- 5".
						if (prev!=null) previousNode().whitespace.append(ch);
					}
					else {
						// Example in English: "3.5" stays one Number because buffer "3" parses,
						// while "a.b" makes the "." an Operand.
						if (ch==decimalSeparator && isNumber(buffer.toString())) {
							buffer.append(ch);
						}
						else
						if (Character.getType(ch) == Character.MATH_SYMBOL
							|| Character.getType(ch) == Character.OTHER_PUNCTUATION
							|| Character.getType(ch) == Character.OTHER_SYMBOL
							|| SingleCharOperandList.contains(ch)) {
							processLiteral();
							processOperand(ch);
						} 
						else 
							buffer.append(ch);
					}
				}
			} 
			pos++;
		}
		
		// Flushes trailing text; an unterminated quote also ends up here, as a Literal that keeps
		// its opening quote.
		if (buffer.length() > 0) {
			processLiteral();
		}
		// After balanced input parentNode is back at the Root, but "(a" leaves it on the group,
		// whose parent is set, so parsing fails.
		if (parentNode != null && parentNode.parent==null) {
			return parentNode;
		}
		
		throw new MXApplicationException("parse","parseError");
	}
	
	Node previousNode() {
		if (parentNode==null) return null;
		if (parentNode.children.size()==0) return null;
		return parentNode.children.get(parentNode.children.size()-1);
	}
	
	boolean isNumber(String text) {
		try {
			// A leading "+" is dropped so that "+5" counts as a number.
			if (text.startsWith("+")) {
				text = text.substring(1);
			}
			numberFormat.parse(text);
			
			return true;
		}
		catch (ParseException e) {
			
		}
		return false;
	}
	
	void processGroupSeparator(char sepChar) {
		Node sep = new Node(Node.Type.GroupSeparator);
		sep.value = String.valueOf(sepChar);
		sep.start = pos;
		sep.end = pos + 1;
		addChild(parentNode, sep);
	}
	
	void processEndGroup(char groupChar) throws MXException{
		parentNode.end = pos;
		// Appends ")" so a closed group's value reads "()", while its children hold the contents.
		parentNode.value = parentNode.value + String.valueOf(groupChar) ;
		if (parentNode==null) {
			throw new MXApplicationException("parse","parseError");
		}
		parentNode = parentNode.parent;
		// Closing at the Root means there is no open group, as in "a)".
		if (parentNode==null) {
			throw new MXApplicationException("parse","parseError");
		}
	}
	
	void processStartGroup(char groupChar){
		//Start of parentheses
		Node group = new Node(Node.Type.Group);
		group.value = String.valueOf(groupChar);
		group.start = pos;
		addChild(parentNode, group);
		parentNode = group;
	}
	
	void processOperand(char ch){
		//Create operand value
		Node op = new Node(Node.Type.Operand);
		op.start = pos;
		op.end = pos+1;
		op.value = String.valueOf(ch);
		addChild(parentNode, op);
		resetBuffer();
	}
	
	void processLiteral() {
		Node literal = new Node(Node.Type.Literal);
		literal.start = pos - buffer.length();
		literal.end = pos;
		literal.value = buffer.toString().trim();
		if (isNumber(literal.value)) {
			literal.type = Node.Type.Number;
			Node prev = previousNode();
			
			// Sign folding: a "+" or "-" directly before a number, with no space after it, joins
			// the number. This happens when nothing precedes the sign in the group or it follows
			// an operator or comma. "3*-2" gives Number "-2", but "a-2" stays a subtraction.
			if (prev!=null && prev.type == Node.Type.Operand
				&& ("-".equals(prev.value) || "+".equals(prev.value))
				&& prev.whitespace.length() == 0) 
			{
				Node prev2 = prev.prevSibling();
				
				//If this is a number and the previous node is a '+' or '-' 
				//operator with no separator afterwards,
				//or the beginning of an expression
				//And there is no alpha-numeric before the +/-, 
				//then the number has a sign.
				if (prev2 == null ||
					(prev2!=null && (prev2.type == Node.Type.Operand || prev2.type == Node.Type.GroupSeparator))) 
				{
					literal.start = prev.start;
					literal.value = prev.value + literal.value;
					
					parentNode.removeChild(prev);
				}
			}
		}
		
		// An empty buffer adds nothing, so consecutive delimiters create no empty literals.
		if (literal.value.length()>0)
			addChild(parentNode, literal);
		
		resetBuffer();
	}
	
	void processQuoted(char quoteChar) {
		Node quoted = new Node(Node.Type.Quoted);
		quoted.value = buffer.toString().trim();
		// pos is on the closing quote, so start is the opening quote and end is one past the
		// closing quote. For "'ab'" at index 0, start is 0 and end is 4, and the value keeps both
		// quotes.
		quoted.start = pos - buffer.length() + 1;
		quoted.end = quoted.start + buffer.length();
		addChild(parentNode, quoted);
		resetBuffer();
	}
	void resetBuffer(){
		buffer = new StringBuilder();
	}
	
	public void addChild(Node parent, Node child) {
		Node toAdd = child;
		if (parserHelper!=null) {
			// The helper may change the child in place or return null to drop it; any non-null
			// result adds the original child object.
			toAdd = parserHelper.evaluateNode(parent, child);
		}
		if (toAdd!=null) 
			parent.addChild(child);
	}
	/**
	 * These overloads default to the English locale and to no helper.
	 */
	public static Node parse(String expression) throws MXException
	{
		return new ExprParser().parseExpression(expression,ULocale.ENGLISH,null);
	}
	
	public static Node parse(String expression,ULocale locale) throws MXException
	{
		return new ExprParser().parseExpression(expression,locale,null);
	}

	public static Node parse(String expression,ULocale locale,ParserHelper parserHelper) throws MXException
	{
		return new ExprParser().parseExpression(expression,locale,parserHelper);
	}

	public static Node parse(String expression, ParserHelper parserHelper) throws MXException
	{
		return new ExprParser().parseExpression(expression,ULocale.ENGLISH,parserHelper);
	}
		
}
