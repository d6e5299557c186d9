/*
 * Builds a small RDF/XML resource shape in a string, with two properties and two identification
 * rules. It parses the shape's UTF-8 bytes and checks the order in which the parser returns the
 * rules.
 */
package com.ibm.tivoli.oslc;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The identification rules of a resource shape, in the order of their priorities.
 */
public class ShapeRDFParserTest
{
	/**
	 * One identificationRule: a priority written as text and a single ruleProperty pointing at
	 * urn:p#<property>.
	 */
	private static String rule(String priority, String property)
	{
		return "<rr:identificationRule><rdf:Description><rr:priority>" + priority + "</rr:priority><rr:ruleProperty><rdf:Description>"
			+ "<oslc:propertyDefinition rdf:resource=\"urn:p#" + property + "\"/></rdf:Description></rr:ruleProperty></rdf:Description></rr:identificationRule>";
	}

	/**
	 * Declares the property urn:p#<name> with an XML Schema string value type, so the rules have a
	 * property to refer to.
	 */
	private static String property(String name)
	{
		return "<oslc:property><rdf:Description><oslc:propertyDefinition rdf:resource=\"urn:p#" + name + "\"/>"
			+ "<oslc:valueType rdf:resource=\"http://www.w3.org/2001/XMLSchema#string\"/></rdf:Description></oslc:property>";
	}

	@Test
	public void rulesFollowTheNumericOrderOfTheirPriorities() throws Exception
	{
		// The name rule (priority 10) comes before the serial rule (priority 2). Compared as text,
		// "10" sorts before "2", so serial coming first shows the priorities are compared as
		// numbers.
		String shape = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:oslc=\"" + Constants.OSLC_NS.getURI()
			+ "\" xmlns:rr=\"" + Constants.RR_NS.getURI() + "\"><rdf:Description rdf:about=\"urn:shape\">" + property("serial") + property("name")
			+ rule("10", "name") + rule("2", "serial") + "</rdf:Description></rdf:RDF>";
		// The outer list is in rule order; each inner list holds one rule's properties.
		List<List<RulePropertyInfo>> rules = new ShapeRDFParser(shape.getBytes(StandardCharsets.UTF_8)).getIdentificationRules();
		assertEquals("serial", rules.get(0).get(0).getQName().getLocalPart());
		assertEquals("name", rules.get(1).get(0).getQName().getLocalPart());
	}
}
