package com.ibm.oslc.query.parser.symbols;

import java.util.List;

/**
 * Stand-in for the OSLC query parser's IOslcProperty: one oslc.select entry, an identifier or
 * "*", with its nested properties when written as "identifier{...}".
 */
public interface IOslcProperty
{
	public String getIdentifierWildcard();

	public void setIdentifierWildcard(String identifierWildcard);

	public List<IOslcProperty> getNestedProperties();

	public void setNestedProperties(List<IOslcProperty> nestedProperties);
}
