package com.ibm.json.java;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for JSON4J's JSONArtifact: the common type of a parsed JSON object or array
 * (JSONObject, JSONArray), which can write itself as JSON text.
 */
public interface JSONArtifact
{
	/** Writes the compact JSON text, UTF-8, to the stream; the stream stays open. */
	public void serialize(OutputStream os) throws IOException;

	/** Returns the JSON text, indented when verbose. */
	public String serialize(boolean verbose) throws IOException;
}
