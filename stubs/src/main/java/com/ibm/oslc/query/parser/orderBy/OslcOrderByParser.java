package com.ibm.oslc.query.parser.orderBy;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcQueryScanner;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcSortTerm;

/**
 * Stand-in for the OSLC query parser of oslc.orderBy:
 * <pre>
 * sort_terms ::= sort_term ("," sort_term)*
 * sort_term  ::= ("+" | "-") identifier | identifier "{" sort_terms "}"
 * </pre>
 * A term with no sign sorts ascending ("+"): a "+" that reached the server unencoded in the URL
 * arrives as a blank. The whole text is parsed first; then each top-level term goes to the query
 * manager (orderBySortTerm or orderByScopedSortTerm). Scoped terms are OslcSortTerm objects
 * built here.
 */
public class OslcOrderByParser
{
	private Reader reader;
	private IOslcQueryManager queryManager;
	private OslcQueryScanner in;

	public OslcOrderByParser(Reader reader)
	{
		this.reader = reader;
	}

	public void setQueryManager(IOslcQueryManager queryManager)
	{
		this.queryManager = queryManager;
	}

	public void orderBy() throws ParseException
	{
		try
		{
			in = new OslcQueryScanner(reader);
			List<IOslcSortTerm> terms = new ArrayList<IOslcSortTerm>();
			List<List<IOslcSortTerm>> scoped = new ArrayList<List<IOslcSortTerm>>();
			sortTerms(terms, scoped);
			in.end();
			for (int i = 0; i < terms.size(); i++)
			{
				IOslcSortTerm t = terms.get(i);
				if (scoped.get(i) != null)
					queryManager.orderByScopedSortTerm(t.getIdentifier(), scoped.get(i));
				else
					queryManager.orderBySortTerm(t.getSortOrder(), t.getIdentifier());
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new ParseException(e.getMessage());
		}
		catch (OslcQueryException e)
		{
			ParseException pe = new ParseException(String.valueOf(e.getMessage()));
			pe.initCause(e);
			throw pe;
		}
	}

	/** Adds each sort term to terms, and its scoped terms (or null) at the same index to scoped. */
	private void sortTerms(List<IOslcSortTerm> terms, List<List<IOslcSortTerm>> scoped)
	{
		do
		{
			IOslcSortTerm term = new OslcSortTerm();
			List<IOslcSortTerm> nested = null;
			String sortOrder = "+";
			if (in.accept('-'))
				sortOrder = "-";
			else
				in.accept('+');
			term.setIdentifier(in.name());
			if (in.accept('{'))
			{
				nested = new ArrayList<IOslcSortTerm>();
				sortTerms(nested, new ArrayList<List<IOslcSortTerm>>());
				in.expect('}');
				term.setScopedSortTerms(nested);
			}
			else
				term.setSortOrder(sortOrder);
			terms.add(term);
			scoped.add(nested);
		}
		while (in.accept(','));
	}
}
