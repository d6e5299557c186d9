package com.ibm.oslc.query.parser.symbols;

import java.util.List;

/**
 * Stand-in for the OSLC query parser's IOslcTerm: one where term (identifier with operator and
 * value, with in-values, or with nested compound terms) or one search term (value only).
 */
public interface IOslcTerm
{
	public String getIdentifierWildcard();

	public void setIdentifierWildcard(String identifierWildcard);

	public String getComparisonOperator();

	public void setComparisonOperator(String comparisonOperator);

	public String getValue();

	public void setValue(String value);

	public String[] getInValues();

	public void setInValues(String[] inValues);

	public List<IOslcTerm> getCompoundTerms();

	public void setCompoundTerms(List<IOslcTerm> compoundTerms);
}
