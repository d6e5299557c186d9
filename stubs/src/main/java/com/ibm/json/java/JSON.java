package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Stand-in for JSON4J's JSON entry class. Parsing and writing are handed on to Jackson: the text
 * is read into Jackson's tree and copied into JSONObject (OrderedJSONObject when ordered) and
 * JSONArray, with integers as Long and other numbers as Double. A syntax error, or a text that
 * is not an object or an array, throws IOException; a null String throws NullPointerException.
 */
public class JSON
{
	static final ObjectMapper MAPPER = new ObjectMapper()
		.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

	public static JSONArtifact parse(InputStream is) throws IOException
	{
		return toArtifact(MAPPER.readTree(is), false);
	}

	public static JSONArtifact parse(String str) throws IOException
	{
		return parse(str, false);
	}

	public static JSONArtifact parse(String str, boolean ordered) throws IOException
	{
		return parse(new StringReader(str), ordered);
	}

	static JSONArtifact parse(Reader reader, boolean ordered) throws IOException
	{
		return toArtifact(MAPPER.readTree(reader), ordered);
	}

	private static JSONArtifact toArtifact(JsonNode node, boolean ordered) throws IOException
	{
		if (node == null || !node.isContainerNode())
			throw new IOException("JSON text is not an object or an array");
		return (JSONArtifact) toValue(node, ordered);
	}

	private static Object toValue(JsonNode node, boolean ordered)
	{
		if (node.isObject())
		{
			JSONObject obj = ordered ? new OrderedJSONObject() : new JSONObject();
			Iterator<Map.Entry<String, JsonNode>> it = node.fields();
			while (it.hasNext())
			{
				Map.Entry<String, JsonNode> e = it.next();
				obj.put(e.getKey(), toValue(e.getValue(), ordered));
			}
			return obj;
		}
		if (node.isArray())
		{
			JSONArray arr = new JSONArray(node.size());
			for (JsonNode n : node)
				arr.add(toValue(n, ordered));
			return arr;
		}
		if (node.isIntegralNumber() && node.canConvertToLong())
			return Long.valueOf(node.longValue());
		if (node.isNumber())
			return Double.valueOf(node.doubleValue());
		if (node.isBoolean())
			return Boolean.valueOf(node.booleanValue());
		if (node.isNull())
			return null;
		return node.asText();
	}

	/** Writes a JSONObject or JSONArray as JSON text, UTF-8; the stream stays open. */
	static void write(Object artifact, OutputStream os, boolean verbose) throws IOException
	{
		if (verbose)
			MAPPER.writer(SerializationFeature.INDENT_OUTPUT).writeValue(os, artifact);
		else
			MAPPER.writeValue(os, artifact);
	}

	static String write(Object artifact, boolean verbose) throws IOException
	{
		if (verbose)
			return MAPPER.writer(SerializationFeature.INDENT_OUTPUT).writeValueAsString(artifact);
		return MAPPER.writeValueAsString(artifact);
	}
}
