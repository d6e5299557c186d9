package com.ibm.oslc.query.parser.orderBy;

/**
 * Stand-in for the OSLC query parser's orderBy ParseException: the text does not follow the
 * grammar, or the query manager refused a term (then it is the cause).
 */
public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParseException(String message)
	{
		super(message);
	}
}
