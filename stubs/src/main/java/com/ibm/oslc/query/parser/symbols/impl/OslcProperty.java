/*
 * Holds a select entry's identifier or wildcard and nested properties.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcProperty;

/**
 * Stand-in for the OSLC query parser's OslcProperty: the plain holder of an IOslcProperty.
 */
public class OslcProperty implements IOslcProperty
{
	private String identifierWildcard;
	private List<IOslcProperty> nestedProperties;

	public String getIdentifierWildcard()
	{
		return identifierWildcard;
	}

	public void setIdentifierWildcard(String identifierWildcard)
	{
		this.identifierWildcard = identifierWildcard;
	}

	public List<IOslcProperty> getNestedProperties()
	{
		return nestedProperties;
	}

	public void setNestedProperties(List<IOslcProperty> nestedProperties)
	{
		this.nestedProperties = nestedProperties;
	}
}
