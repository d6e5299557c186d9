package com.ibm.oslc.query.parser.managers;

/**
 * Stand-in for the OSLC query parser's OslcQueryException: what an IOslcQueryManager callback
 * may throw; the parsers hand it on as their ParseException.
 */
public class OslcQueryException extends Exception
{
	private static final long serialVersionUID = 1L;
}
