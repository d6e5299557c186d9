/*
 * Undoes HTML entity escaping in a dialog result message, parses it as JSON, and collects one
 * label and URI pair per entry of its oslc:results array. All parsing happens in the constructor,
 * and the getters only read the stored array and the list built from it. Text that is not JSON, or
 * JSON that is not an object, raises an application error carrying the original message. An object
 * without results gives size zero and an empty list.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DialogEventParser 
{
	private final String OSLC_RESULTS ="oslc:results";
	public static final String OSLC_RDF_RESOURCE ="rdf:resource";
	public static final String OSLC_LABEL ="oslc:label";
	
	private JSONArray jsonArray = null;
	private List<DialogEventResourceInfo> rsourceInfoList = new ArrayList<DialogEventResourceInfo>();
	
	public DialogEventParser(String msg)throws MXException
	{
		// This local shadows the field and is copied to it only at the end. It stays null when the
		// results member is absent.
		JSONArray jsonArray=null;
		String newMsg = decodeSecuritySafeWithHTMLEncoding(msg);
		JSONArtifact jsonArtifact = null;
		try{
			// The true flag asks for order-preserving objects, which the cast to OrderedJSONObject
			// in getInfo relies on.
			jsonArtifact = JSON.parse(newMsg, true);
		}catch(IOException ioe){
			String[] params = {msg};
			throw new MXApplicationException("oslc", "jsonparse", params);
		}
		
		if(jsonArtifact instanceof JSONObject){
		JSONObject jsonObject = (JSONObject)jsonArtifact;
		jsonArray = (JSONArray)jsonObject.get(OSLC_RESULTS);
		if (jsonArray != null && jsonArray.size() > 0)
		{
			@SuppressWarnings("unchecked")	
			Iterator<JSONObject> eventObjects = jsonArray.iterator();
			while (eventObjects.hasNext())
			{
				JSONObject eventObj = eventObjects.next();
				// Each entry must be a JSON object. A missing label or resource member leaves null
				// in the pair.
				String resourceLabel = (String)eventObj.get(OSLC_LABEL);
				String resourceURI = (String)eventObj.get(OSLC_RDF_RESOURCE);
				DialogEventResourceInfo resourceInfo = new DialogEventResourceInfo(resourceLabel, resourceURI);
				rsourceInfoList.add(resourceInfo);
			}
		}
		this.jsonArray = jsonArray;
	}
	else{
		Object[] params = new String[]{msg};
        throw new MXApplicationException("oslcmessages", "oslmsgparse", params);
		}
	
	}
	
	public int getSize()
	{	
		return jsonArray == null ? 0 : jsonArray.size();
	}
	
	/**
	 * pos must lie between 0 and getSize() minus one, and the named member must be present in that
	 * entry.
	 */
	public String getInfo(int pos, String label)
	{
		return ((OrderedJSONObject) jsonArray.get(pos)).get(label).toString();
	}
	
	public List<DialogEventResourceInfo> getRsourceInfoList() 
	{
		return rsourceInfoList;
	}
	
    /**
     * Replaces the listed entities with their characters, so "&lt;b&gt;" becomes "<b>". Text
     * containing no entities is returned unchanged.
     */
    private String decodeSecuritySafeWithHTMLEncoding(String msg){
    	if(msg.contains("&lt;")){
    		msg = msg.replace("&lt;", "<");
    	}
    	if(msg.contains("&gt;")){
    		msg = msg.replace("&gt;", ">");
    	}
    	
    	if(msg.contains("&quot;")){
    		msg = msg.replace("&quot;", "\"");
    	}
    	
    	if(msg.contains("&#039;")){
    		msg = msg.replace("&#039;", "\'");
    	}
    	
    	if(msg.contains("&#040;")){
    		msg = msg.replace("&#040;", "(");
    	}
    	
    	if(msg.contains("&#041;")){
    		msg = msg.replace("&#041;", ")");
    	}
    	
    	if(msg.contains("&#037;")){
    		msg = msg.replace("&#037;", "%");
    	}
    	
    	// &amp; is decoded last so that text like &amp;lt; ends as &lt; and is not decoded a
    	// second time into <.
    	if(msg.contains("&amp;")){
    		msg = msg.replace("&amp;", "&");
    	}
    	
		return msg;
    }

}
