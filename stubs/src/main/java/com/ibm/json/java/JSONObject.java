package com.ibm.json.java;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

/**
 * Stand-in for JSON4J's JSONObject: a JSON object as a map of String to value (String, Long,
 * Double, Boolean, null, JSONObject, JSONArray). It sits on LinkedHashMap (so it is a HashMap),
 * which keeps the insertion order. Parsing and writing go through JSON (Jackson).
 */
public class JSONObject extends LinkedHashMap implements JSONArtifact
{
	private static final long serialVersionUID = 1L;

	/** Parses a JSON object text; any other JSON text throws IOException. */
	public static JSONObject parse(String str) throws IOException
	{
		JSONArtifact a = JSON.parse(str);
		if (!(a instanceof JSONObject))
			throw new IOException("JSON text is not an object");
		return (JSONObject) a;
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
