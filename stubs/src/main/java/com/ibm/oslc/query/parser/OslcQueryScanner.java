package com.ibm.oslc.query.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Part of the stand-in for the OSLC query parser: the character scanner that the four parsers
 * (select, where, searchTerms, orderBy) share. Blanks between tokens are skipped. A syntax error
 * is thrown as IllegalArgumentException, which each parser turns into its ParseException.
 */
public class OslcQueryScanner
{
	private final String text;
	private int pos = 0;

	/** Reads the whole query text. */
	public OslcQueryScanner(Reader reader)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			char[] buf = new char[1024];
			for (int n; (n = reader.read(buf)) > 0;)
				sb.append(buf, 0, n);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("cannot read the query: " + e.getMessage(), e);
		}
		text = sb.toString();
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':' || c == '*';
	}

	/** True when only blanks are left. */
	public boolean atEnd()
	{
		skipSpace();
		return pos >= text.length();
	}

	/** Fails unless only blanks are left. */
	public void end()
	{
		if (!atEnd())
			throw error("unexpected text");
	}

	/** Takes the character c when it comes next. */
	public boolean accept(char c)
	{
		skipSpace();
		if (pos < text.length() && text.charAt(pos) == c)
		{
			pos++;
			return true;
		}
		return false;
	}

	public void expect(char c)
	{
		if (!accept(c))
			throw error("'" + c + "' expected");
	}

	/** Takes the word w (such as "and" or "in") when it comes next as a whole word. */
	public boolean acceptWord(String w)
	{
		skipSpace();
		int e = pos + w.length();
		if (text.startsWith(w, pos) && (e >= text.length() || !isNameChar(text.charAt(e))))
		{
			pos = e;
			return true;
		}
		return false;
	}

	/** An identifier (prefix:name) or the wildcard "*". */
	public String name()
	{
		skipSpace();
		int s = pos;
		while (pos < text.length() && isNameChar(text.charAt(pos)))
			pos++;
		if (s == pos)
			throw error("name expected");
		return text.substring(s, pos);
	}

	/** A comparison operator: =, !=, <=, >=, < or >. */
	public String operator()
	{
		skipSpace();
		for (String op : new String[] { "!=", "<=", ">=", "=", "<", ">" })
		{
			if (text.startsWith(op, pos))
			{
				pos += op.length();
				return op;
			}
		}
		throw error("comparison operator expected");
	}

	/**
	 * A value: a string in double quotes, returned in its quotes with \" and \\ undone and a
	 * following @language tag or ^^datatype dropped; a URI in angle brackets, returned in its
	 * brackets with \> and \\ undone; else the plain text up to a blank or one of , [ ] { }.
	 */
	public String value()
	{
		skipSpace();
		if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '<'))
		{
			char open = text.charAt(pos);
			char close = open == '"' ? '"' : '>';
			StringBuilder sb = new StringBuilder().append(open);
			for (pos++; pos < text.length() && text.charAt(pos) != close; pos++)
			{
				char c = text.charAt(pos);
				if (c == '\\' && pos + 1 < text.length() && (text.charAt(pos + 1) == close || text.charAt(pos + 1) == '\\'))
					c = text.charAt(++pos);
				sb.append(c);
			}
			if (pos >= text.length())
				throw error("'" + close + "' expected");
			pos++;
			if (open == '"' && text.startsWith("^^", pos))
			{
				pos += 2;
				name();
			}
			else if (open == '"' && text.startsWith("@", pos))
			{
				pos++;
				name();
			}
			return sb.append(close).toString();
		}
		int s = pos;
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && ",[]{}".indexOf(text.charAt(pos)) < 0)
			pos++;
		if (s == pos)
			throw error("value expected");
		return text.substring(s, pos);
	}

	/** The error for what was expected at the current place. */
	public IllegalArgumentException error(String what)
	{
		return new IllegalArgumentException(what + " at position " + pos + " in: " + text);
	}
}
