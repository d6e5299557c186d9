/*
 * Holds a term's identifier, operator, value, in-values and compound terms, each returned as set.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcTerm;

/**
 * Stand-in for the OSLC query parser's OslcTerm: the plain holder of an IOslcTerm.
 */
public class OslcTerm implements IOslcTerm
{
	private String identifierWildcard;
	private String comparisonOperator;
	private String value;
	private String[] inValues;
	private List<IOslcTerm> compoundTerms;

	public String getIdentifierWildcard()
	{
		return identifierWildcard;
	}

	public void setIdentifierWildcard(String identifierWildcard)
	{
		this.identifierWildcard = identifierWildcard;
	}

	public String getComparisonOperator()
	{
		return comparisonOperator;
	}

	public void setComparisonOperator(String comparisonOperator)
	{
		this.comparisonOperator = comparisonOperator;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String[] getInValues()
	{
		return inValues;
	}

	public void setInValues(String[] inValues)
	{
		this.inValues = inValues;
	}

	public List<IOslcTerm> getCompoundTerms()
	{
		return compoundTerms;
	}

	public void setCompoundTerms(List<IOslcTerm> compoundTerms)
	{
		this.compoundTerms = compoundTerms;
	}
}
