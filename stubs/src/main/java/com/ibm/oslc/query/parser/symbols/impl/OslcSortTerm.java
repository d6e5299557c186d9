/*
 * Holds a sort entry's identifier, sort order and scoped sort terms.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;

/**
 * Stand-in for the OSLC query parser's OslcSortTerm: the plain holder of an IOslcSortTerm.
 */
public class OslcSortTerm implements IOslcSortTerm
{
	private String identifier;
	private String sortOrder;
	private List<IOslcSortTerm> scopedSortTerms;

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(String sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public void setScopedSortTerms(List<IOslcSortTerm> scopedSortTerms)
	{
		this.scopedSortTerms = scopedSortTerms;
	}
}
