package com.ibm.oslc.query.parser.searchTerms;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcQueryScanner;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;

/**
 * Stand-in for the OSLC query parser of oslc.searchTerms: a comma list of terms, each a string
 * in double quotes (passed in its quotes, escapes undone) or a plain word. The whole text is
 * parsed first; then each term goes to the query manager (searchTerm).
 */
public class OslcSearchTermsParser
{
	private Reader reader;
	private IOslcQueryManager queryManager;

	public OslcSearchTermsParser(Reader reader)
	{
		this.reader = reader;
	}

	public void setQueryManager(IOslcQueryManager queryManager)
	{
		this.queryManager = queryManager;
	}

	public void searchTerms() throws ParseException
	{
		try
		{
			OslcQueryScanner in = new OslcQueryScanner(reader);
			List<String> terms = new ArrayList<String>();
			do
			{
				terms.add(in.value());
			}
			while (in.accept(','));
			in.end();
			for (String term : terms)
				queryManager.searchTerm(term);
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
}
