package com.ibm.json.java;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for JSON4J's JSONArray: a JSON array as a list of values (String, Long, Double,
 * Boolean, null, JSONObject, JSONArray); a raw list as in JSON4J, so callers may view it as a
 * List of JSONObject. Writing goes through JSON (Jackson).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JSONArray extends ArrayList implements JSONArtifact
{
	private static final long serialVersionUID = 1L;

	public JSONArray()
	{
		super();
	}

	public JSONArray(int initialCapacity)
	{
		super(initialCapacity);
	}

	public void serialize(OutputStream os) throws IOException
	{
		JSON.write(this, os, false);
	}

	public String serialize(boolean verbose) throws IOException
	{
		return JSON.write(this, verbose);
	}

	/** The compact JSON text. */
	public String toString()
	{
		try
		{
			return serialize(false);
		}
		catch (IOException e)
		{
			return super.toString();
		}
	}
}
