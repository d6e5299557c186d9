/*
 * Maps the three supported response MIME types to internal format names, and builds once, at class
 * load, a comma-separated list of those types.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OslcMIMECache
{
	public final static Map<String, String> formatMIMETypeMap = new HashMap<String, String>();
	
	public static Map<String, String> getFormatMimeTypeMap()
	{
		return formatMIMETypeMap;
	}

	public static String getFormat(String mimeType)
	{
		return formatMIMETypeMap.get(mimeType);
	}
	
	static
    {
        formatMIMETypeMap.put("application/rdf+xml", "rdfxml");
        formatMIMETypeMap.put("application/json", "oslcjson");
        formatMIMETypeMap.put("application/x-oslc-compact+xml",
                "oslccompactxml");
    }
	
	static String supportedResponseMimeTypes = "";
    /**
     * Runs after the map block above, because static initializers run in source order; HashMap
     * iteration order sets the list order. Cutting off the trailing comma needs a non-empty map.
     */
    static
    {
        // Comma-separated list of all supported MIME types
        Iterator<String> itr = formatMIMETypeMap.keySet().iterator();
        while (itr.hasNext())
        {
            supportedResponseMimeTypes = supportedResponseMimeTypes
                    + itr.next() + ",";
        }
        supportedResponseMimeTypes = supportedResponseMimeTypes.substring(0,
                supportedResponseMimeTypes.length() - 1);
    }
		
    public static String getSupportedResponseMimeTypes()
    {
    	return supportedResponseMimeTypes;
    }
}
