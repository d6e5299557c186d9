/*
 * Keeps two static maps from MIME type to format name, built when the class loads. It also builds
 * comma-joined lists of their keys. The request map is the response map plus form-encoded.
 */
package com.ibm.tivoli.oslc;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OslcMIMECache
{
	public static final Map<String, String> responseFormatMIMETypeMap = new HashMap<String, String> ();
	public static final Map<String, String> requestFormatMIMETypeMap = new HashMap<String, String> ();

	static {
		responseFormatMIMETypeMap.put("application/rdf+xml", "rdfxml");
		responseFormatMIMETypeMap.put("application/json",  "oslcjson");

		responseFormatMIMETypeMap.put("application/x-oslc-compact+xml", "oslccompactxml");
  }

	/**
	 * Declared before the static block below, so both start empty before the block appends to
	 * them.
	 */
	static String supportedResponseMimeTypes = "";
	static String supportedRequestMimeTypes = "";
	static {
		Set<String> set = responseFormatMIMETypeMap.keySet();
		// The copy is taken before form-encoded is added, so that type goes only into the request
		// map.
		requestFormatMIMETypeMap.putAll(responseFormatMIMETypeMap);
		for (String mimeType : set) {
			// The joined order follows HashMap iteration, not insertion order.
			supportedResponseMimeTypes += mimeType + ",";
		}
		// Drops the trailing comma; at least one entry is needed, otherwise the end index is -1.
		supportedResponseMimeTypes = supportedResponseMimeTypes.substring(0, supportedResponseMimeTypes.length()-1);
		
		requestFormatMIMETypeMap.put("application/x-www-form-urlencoded", "formencoded");

		set = requestFormatMIMETypeMap.keySet();
		for (String mimeType : set) {
			supportedRequestMimeTypes += mimeType + ",";
		}
		supportedRequestMimeTypes = supportedRequestMimeTypes.substring(0, supportedRequestMimeTypes.length()-1);
	}

	/**
	 * Reads only the response map, so application/x-www-form-urlencoded gives null here.
	 */
	public static String getFormat(String mimeType) {
		return responseFormatMIMETypeMap.get(mimeType);
	}

	public static Map<String, String> getResponseFormatMimeTypeMap()
	{
		return OslcMIMECache.responseFormatMIMETypeMap;
	}

	public static Map<String, String> getRequestFormatMimeTypeMap()
	{
		return OslcMIMECache.requestFormatMIMETypeMap;
	}

	public static String getSupportedResponseMimeTypes()
	{
		return supportedResponseMimeTypes;
	}

	public static String getSupportedRequestMimeTypes()
	{
		return supportedRequestMimeTypes;
	}
}
