package com.ibm.json.java;

/**
 * Stand-in for JSON4J's OrderedJSONObject: a JSONObject that keeps its keys in insertion order
 * (JSONObject already does, so nothing is added here).
 */
public class OrderedJSONObject extends JSONObject
{
	private static final long serialVersionUID = 1L;
}
