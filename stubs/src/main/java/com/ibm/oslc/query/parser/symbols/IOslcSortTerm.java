package com.ibm.oslc.query.parser.symbols;

import java.util.List;

/**
 * Stand-in for the OSLC query parser's IOslcSortTerm: one oslc.orderBy entry, "+" or "-" with an
 * identifier, or an identifier with scoped sort terms.
 */
public interface IOslcSortTerm
{
	public String getIdentifier();

	public void setIdentifier(String identifier);

	public String getSortOrder();

	public void setSortOrder(String sortOrder);

	public void setScopedSortTerms(List<IOslcSortTerm> scopedSortTerms);
}
