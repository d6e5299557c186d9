package com.ibm.oslc.query.parser.select;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcQueryScanner;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.impl.OslcProperty;

/**
 * Stand-in for the OSLC query parser of oslc.select (and oslc.properties):
 * <pre>
 * properties ::= property ("," property)*
 * property   ::= identifier_wc | identifier_wc "{" properties "}"
 * </pre>
 * The whole text is parsed first; then each top-level property goes to the query manager
 * (selectProperty or selectNestedProperty). Nested properties are OslcProperty objects built here.
 */
public class OslcSelectParser
{
	private Reader reader;
	private IOslcQueryManager queryManager;
	private OslcQueryScanner in;

	public OslcSelectParser(Reader reader)
	{
		this.reader = reader;
	}

	public void setQueryManager(IOslcQueryManager queryManager)
	{
		this.queryManager = queryManager;
	}

	public void select() throws ParseException
	{
		try
		{
			in = new OslcQueryScanner(reader);
			List<IOslcProperty> properties = properties();
			in.end();
			for (IOslcProperty p : properties)
			{
				if (p.getNestedProperties() != null)
					queryManager.selectNestedProperty(p.getIdentifierWildcard(), p.getNestedProperties());
				else
					queryManager.selectProperty(p.getIdentifierWildcard());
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

	private List<IOslcProperty> properties()
	{
		List<IOslcProperty> properties = new ArrayList<IOslcProperty>();
		do
		{
			IOslcProperty property = new OslcProperty();
			property.setIdentifierWildcard(in.name());
			if (in.accept('{'))
			{
				property.setNestedProperties(properties());
				in.expect('}');
			}
			properties.add(property);
		}
		while (in.accept(','));
		return properties;
	}
}
