package com.ibm.oslc.query.parser.where;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcQueryScanner;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcTerm;

/**
 * Stand-in for the OSLC query parser of oslc.where:
 * <pre>
 * compound_term ::= simple_term ("and" simple_term)*
 * simple_term   ::= identifier_wc op value | identifier_wc "in" "[" value ("," value)* "]"
 *                 | identifier_wc "{" compound_term "}"
 * </pre>
 * The whole text is parsed first; then each top-level term goes to the query manager
 * (whereTerm or whereScopedTerm). Nested terms are OslcTerm objects built here. Values are
 * passed as IOslcQueryManager describes.
 */
public class OslcWhereParser
{
	private Reader reader;
	private IOslcQueryManager queryManager;
	private OslcQueryScanner in;

	public OslcWhereParser(Reader reader)
	{
		this.reader = reader;
	}

	public void setQueryManager(IOslcQueryManager queryManager)
	{
		this.queryManager = queryManager;
	}

	public void where() throws ParseException
	{
		try
		{
			in = new OslcQueryScanner(reader);
			List<IOslcTerm> terms = compoundTerm();
			in.end();
			for (IOslcTerm t : terms)
			{
				if (t.getCompoundTerms() != null)
					queryManager.whereScopedTerm(t.getIdentifierWildcard(), t.getCompoundTerms());
				else if (t.getInValues() != null)
					queryManager.whereTerm(t.getIdentifierWildcard(), t.getInValues());
				else
					queryManager.whereTerm(t.getIdentifierWildcard(), t.getComparisonOperator(), t.getValue());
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

	private List<IOslcTerm> compoundTerm()
	{
		List<IOslcTerm> terms = new ArrayList<IOslcTerm>();
		do
		{
			IOslcTerm term = new OslcTerm();
			term.setIdentifierWildcard(in.name());
			if (in.accept('{'))
			{
				term.setCompoundTerms(compoundTerm());
				in.expect('}');
			}
			else if (in.acceptWord("in"))
			{
				List<String> values = new ArrayList<String>();
				in.expect('[');
				do
				{
					values.add(in.value());
				}
				while (in.accept(','));
				in.expect(']');
				term.setInValues(values.toArray(new String[values.size()]));
			}
			else
			{
				term.setComparisonOperator(in.operator());
				term.setValue(in.value());
			}
			terms.add(term);
		}
		while (in.acceptWord("and"));
		return terms;
	}
}
