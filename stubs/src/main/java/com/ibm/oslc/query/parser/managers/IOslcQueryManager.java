package com.ibm.oslc.query.parser.managers;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;

/**
 * Stand-in for the OSLC query parser's IOslcQueryManager: the callbacks through which the
 * parsers report the top-level terms of oslc.where, oslc.select (and oslc.properties),
 * oslc.searchTerms and oslc.orderBy, in the order they appear. Nested terms are built by the
 * parser and handed over as the list of a scoped term. Values keep their delimiters: a string
 * stays in double quotes (inner escapes undone, a language tag or ^^datatype dropped), a URI
 * stays in angle brackets, anything else (number, boolean, "*", a name) is passed as written.
 */
public interface IOslcQueryManager
{
	/** A where term "identifier operator value"; operator is =, !=, <, >, <= or >=. */
	public void whereTerm(String identifier, String operator, String value) throws OslcQueryException;

	/** A where term "identifier in [value, ...]". */
	public void whereTerm(String identifier, String[] values) throws OslcQueryException;

	/** A where term "identifier{term and term ...}". */
	public void whereScopedTerm(String identifier, List<IOslcTerm> terms) throws OslcQueryException;

	/** A select entry "identifier" or "*". */
	public void selectProperty(String identifier) throws OslcQueryException;

	/** A select entry "identifier{property, ...}". */
	public void selectNestedProperty(String identifier, List<IOslcProperty> properties) throws OslcQueryException;

	/** A search term, as written (in double quotes when quoted). */
	public void searchTerm(String term) throws OslcQueryException;

	/** A sort term "+identifier" or "-identifier"; sortOrder is "+" or "-". */
	public void orderBySortTerm(String sortOrder, String identifier) throws OslcQueryException;

	/** A sort term "identifier{sort term, ...}". */
	public void orderByScopedSortTerm(String identifier, List<IOslcSortTerm> sortTerms) throws OslcQueryException;
}
