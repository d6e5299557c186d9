package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.rest.BaseResourceRequest;
import com.ibm.tivoli.oslc.InvalidPageReferenceException;
import com.ibm.tivoli.oslc.InvalidPageSizeException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * <p>
 * Utility class that encapsulates the HTTP servlet request
 * 
 */

public class OslcRequest extends BaseResourceRequest implements Serializable
{

	private String oslcResourceURI = null;
	private String oslcRequestURI = null;
	private com.ibm.tivoli.oslc.OslcQuery oslcQuery = null;
    private String stableResourceId = null;

    private boolean useFetchLimit = false;

    private List<String> resPath = null;
    //Number of leading path elements skipped by getResourcePath
    private int pathOffSet = 0;

	/**
	 * <p> /api, /id, /id/resource, /id/resource/id
	 * 
	 * @param request HTTP request from REST servlet
	 * 
	 * @exception MXException if the request resources cannot be parsed or read
	 * @exception RemoteException if RMI errors occur
	 */

	public OslcRequest(HttpServletRequest request) throws MXException, RemoteException
	{
    	super(request);

    	String requestURI = request.getRequestURI();
    	String queryString = request.getQueryString();

    	try
    	{
        	Map<String, String[]> queryParams = getQueryParams();

        	// Write requests get an OslcQuery only when a 'properties' header is sent, so for them
        	// oslcQuery can stay null. Form-encoded POST is GET by POST and takes the else branch.
        	if((isPOST() && !requestFormat.equalsIgnoreCase("formencoded")) || isPATCH() || isPUT())
        	{
            	//The 'properties' header is passed on as 'oslc.properties'
            	List<String> list = getHeaderParams().getHeader("properties");

            	if(list != null)
            	{
                	String props = list.get(0);

                	if(props != null)
                	{
                    	String[] propsArray = {props};
                    	// Work on a copy so the header value never changes the map returned by
                    	// getQueryParams.
                    	Map<String, String[]> queryParamsCopy = ((queryParams == null) ? new HashMap<String, String[]>() : new HashMap<String, String[]>(
                        	queryParams));

                    	queryParamsCopy.put("oslc.properties", propsArray);
                    	oslcQuery = new com.ibm.tivoli.oslc.OslcQuery(queryParamsCopy);
                	}
            	}
        	}
        	else
        	{
            	oslcQuery = new com.ibm.tivoli.oslc.OslcQuery(queryParams);

            	List<String> list = getHeaderParams().getHeader("usemaxfetchlimit");

            	if(list != null && list.size() > 0)
            	{
                	String headerValue = list.get(0);

                	// Only "true" in any case, or exactly "1", turns the limit on. Any other value
                	// leaves it off.
                	if(headerValue.equalsIgnoreCase("true") || headerValue.equals("1"))
                	{
                    	useFetchLimit = true;
                	}
            	}
        	}
    	}
    	catch(InvalidPageReferenceException e)
    	{
        	// The page exceptions must be caught before the general Exception, or they would be
        	// reported as "queryparse".
        	String[] params =
        	{
            	e.getReferencedPage() + ""
        	};

        	throw new MXApplicationException("oslc", "invalidpagenum", params);
    	}
    	catch(InvalidPageSizeException e)
    	{
        	String[] params =
        	{
            	e.getRequestedPageSize() + ""
        	};
        	throw new MXApplicationException("oslc", "invalidpagesize", params);
    	}
    	catch(Exception e)
    	{

        	throw new MXApplicationException("oslc", "queryparse", e);
    	}

    	// The Host header is required here.
    	String host = headerParams.getHeader("Host").get(0);
    	String protocol = request.getScheme();
    	// Any scheme starting with "https" becomes "https:", and every other scheme becomes
    	// "http:".
    	oslcResourceURI = (protocol.toLowerCase().startsWith("https") ? "https:" : "http:") + "//" + host + requestURI;

    	oslcRequestURI = oslcResourceURI + ((queryString != null && queryString.trim().length() != 0) ? "?" + queryString : "");
	}


	/**
	 * <p> Build the absolute URI from the OSLC web application URL and all path elements
	 * 
	 * @return the absolute URI
	 * 
	 * @exception MXException if the web application URL cannot be read
	 */
	

	public String getAbsoluteURI() throws MXException
	{
    	String publicURI = OslcUtils.getOslcWebAppURL();
    	String uri = (publicURI.endsWith("/")) ? publicURI.substring(0, publicURI.length() - 1) : publicURI;

    	for(String path : resPath)
    	{
        	uri += "/" + path;
    	}

    	return uri;
	}

    //
    // Replaces the stored path elements.
    //
    void setResourcePath(List<String> resPath)
    {
        // Stores the caller's list itself, so later adds show up in the caller's list too.
        this.resPath = resPath;
    }

    //
    // Adds to the number of leading path elements to skip.
    //
    void setPathOffSet(int offSet)
    {
        // Offsets add up, and negative values count as positive, so the skip never shrinks.
        pathOffSet += Math.abs(offSet);
    }

    //
    // ID gets stored as an extra PATH element.
    //
	public void addIDToURI( String id )
	{
        // Appends to the list held by resPath, which getResourcePath and getAbsolutePath then
        // include.
        resPath.add( id );
	}
    
    //
    // Absolute path includes ALL PATH elements.
    //
    public List<String> getAbsolutePath()
    {
        return resPath;
    }

	public boolean isChangePasswordSession() {
		if ((resPath!= null && resPath.size()>0)  && resPath.get(0).equalsIgnoreCase("changepassword"))
            return true;
        else
        	return false;
	}
	
	public boolean isRegUserSession() {
		if ((resPath!= null && resPath.size()>0)  && resPath.get(0).equalsIgnoreCase("forgetpassword"))
            return true;
        else
        	return false;
	}
	

    //
    // Path elements after the skipped offset.
    //
	public List<String> getResourcePath()
    {
        // Returns a view backed by resPath, not a copy. The offset must not exceed the path size.
        return resPath.subList( pathOffSet, resPath.size() );
    }

	 public String getRequestURL(){
	    	return request.getRequestURL().toString();
	 }
    
	public boolean isLeanJSON()
	{
    	//See if we have a MIME Properties Map
    	if(this.requestMIMETypePropertyMap != null && this.requestMIMETypePropertyMap.containsKey("lean"))
    	{
        	String leanValue = this.requestMIMETypePropertyMap.get("lean");

        	if(leanValue != null && leanValue.equalsIgnoreCase("true"))
        	{
            	return true;
        	}

        	return false;
    	}

    	return false;
	}

	/*
	 * The attachment document type may have one or two elements, separated by a forward slash.
	 */
	public String[] getAttachmentDocType()
	{
    	String docMeta = getHeaderParams().getSingleHeader("x-document-meta");
    	String[] docType = null;

    	// A slash at index 0 or no slash gives a one-element array. A null header gives [null],
    	// and "a/b" gives [a, b].
    	if(docMeta != null && docMeta.indexOf('/') > 0)
    	{
        	StringTokenizer strtk = new StringTokenizer(docMeta, "/");
        	docType = new String[(strtk.countTokens() > 1) ? 2 : 1];
        	docType[0] = strtk.nextToken();
        	if(docType.length > 1)
        	{
            	docType[1] = strtk.nextToken();
        	}
    	}
    	else
    	{
        	docType = new String[1];
        	docType[0] = docMeta;
    	}

    	return docType;
	}

	public String getLinkHeader()
	{
    	return (this.getHeaderParams() != null) ? this.getHeaderParams().getSingleHeader("link") : null;
	}

	public String getContentLocationHeader()
	{
    	return (this.getHeaderParams() != null) ? this.getHeaderParams().getSingleHeader("content-location") : null;
	}

	public String getAttachmentDescription()
	{
    	return (this.getHeaderParams() != null) ? this.getHeaderParams().getSingleHeader("x-document-description") : null;
	}

	public String getAttachmentExternalID()
	{
    	return (this.getHeaderParams() != null) ? this.getHeaderParams().getSingleHeader("x-document-externalid") : null;
	}

	public boolean isDescendents() throws MXException
	{
    	String        descendents = getQueryParam("descendent");
    	return ( descendents!=null ) ? MXFormat.stringToBoolean(descendents) : false;
	}

	public boolean isShowHidden()
	{
    	if(this.requestMIMETypePropertyMap != null && this.requestMIMETypePropertyMap.containsKey("hide"))
    	{
        	String hideValue = this.requestMIMETypePropertyMap.get("hide");

        	if(hideValue != null && hideValue.equalsIgnoreCase("false"))
        	{
            	// Hidden items are shown only when "hide" is explicitly "false".
            	return true;
        	}

        	return false;
    	}

    	return false;
	}

	public boolean isDropNulls()
	{
    	if(this.requestMIMETypePropertyMap != null && this.requestMIMETypePropertyMap.containsKey("dnull"))
    	{
        	String nullValue = this.requestMIMETypePropertyMap.get("dnull");

        	// Nulls are dropped by default. Only "dnull=false" keeps them.
        	if(nullValue != null && nullValue.equalsIgnoreCase("false"))
        	{
            	return false;
        	}

        	return true;
    	}

    	return true;
	}

	public Map<String, String> getSavedQueryParams()
	{
    	Map<String, String> map = new HashMap<String, String>();
    	Map<String, String[]> queryParams = getQueryParams();
    	Iterator<Map.Entry<String, String[]>> it = queryParams.entrySet().iterator();

    	while(it.hasNext())
    	{
        	Map.Entry<String, String[]> entry = it.next();

        	if(entry.getKey().startsWith("sqp:"))
        	{
            	// The prefix is stripped and only the first value is kept, so "sqp:status" becomes
            	// "status".
            	map.put(entry.getKey().substring("sqp:".length()), entry.getValue()[0]);
        	}
    	}

    	return map;
	}

	public boolean isInitiateStablePaging()
	{
    	String stable = getQueryParam("stablepaging");
    	boolean stableBool = false;

    	if(stable == null || stable.trim().length() <= 0)
    	{
        	return stableBool;
    	}

    	try
    	{
        	// Only "true" in any case gives true. Any other text gives false.
        	stableBool = Boolean.parseBoolean(stable);
    	}
    	catch(Exception e)
    	{
        	stableBool = false;
    	}

    	return stableBool;
	}

	/**
	 * <p> Get the name of the saved query
	 * 
	 * @return the saved query name, null if not set
	 * 
	 */

	public String getSavedQuery()
	{
    	return getQueryParam("savedQuery");
	}

	/**
	 * <p> Get the public URI for the resource including the public HTTP host and context path
	 * 
	 * @return the URI if it has been set
	 * 
	 */

	public String getOslcResourceURI()
	{
    	return oslcResourceURI;
	}

	/**
	 * <p> Get the public URI for the enhanced request resource including the public HTTP host and context path
	 * 
	 * @return the URI if it has been set
	 * 
	 */

	public String getOslcRequestURI()
	{
    	return oslcRequestURI;
	}

	/**
	 * Return a parser for the OSLC query parameters
	 * 
	 * @return parser for OSLC query parameters, null if not set
	 */

	public com.ibm.tivoli.oslc.OslcQuery getOslcQuery()
	{
    	return oslcQuery;
	}

	public Map<String, String> getResourceQBE()
	{
    	String resQbe = getQueryParam("resourceQbe");

    	if(resQbe == null || resQbe.trim().length() == 0)
    	{
        	return null;
    	}

    	// Pairs are split on '&' and then on '=', e.g. "status=APPR&siteid=A" gives {status=APPR,
    	// siteid=A}.
    	StringTokenizer strtk = new StringTokenizer(resQbe, "&");
    	Map<String, String> qbeMap = new HashMap<String, String>();

    	while(strtk.hasMoreTokens())
    	{
        	String attrqbe = strtk.nextToken();
        	StringTokenizer strtkQbe = new StringTokenizer(attrqbe, "=");
        	if(!strtkQbe.hasMoreTokens())
        	{
            	continue;
        	}
        	String attr = strtkQbe.nextToken();
        	String value = strtkQbe.hasMoreTokens() ? strtkQbe.nextToken() : "";
        	qbeMap.put(attr, value);
    	}

    	return qbeMap;
	}

	protected String getSessionBindingName()
	{
    	return "oslcsession";
	}

	/**
	 * Check for GET by POST method
	 * 
	 * @return true if GET by POST set
	 * 
	 */
	public boolean isGETByPOST()
	{
    	// Same condition the constructor uses to build the query from URL parameters for a POST.
    	return (isPOST() && getRequestFormat().equalsIgnoreCase("formencoded"));
	}

	public Map<String, String> getResponseFormatMimeTypeMap()
	{
    	return com.ibm.tivoli.oslc.OslcMIMECache.getResponseFormatMimeTypeMap();
	}

	public Map<String, String> getRequestFormatMimeTypeMap()
	{
    	return com.ibm.tivoli.oslc.OslcMIMECache.getRequestFormatMimeTypeMap();
	}

	public String getDefaultFormat()
	{
    	try
    	{
        	String defaultFormat = MXServer.getMXServer().getProperty("mxe.oslc.defaultformat");

        	//Use RDF/XML if no default is configured
        	return (defaultFormat == null) ? "rdfxml" : defaultFormat;
    	}
    	catch(Exception e)
    	{
        	return "rdfxml";
    	}
	}

    public String getStableResourceId()
    {
        // An id set through setStableResourceId takes precedence over the "stableId" query
        // parameter.
        if(stableResourceId == null)
            return getQueryParam("stableId");
        else
            return stableResourceId;
    }

    void setStableResourceId( String id)
    {
        stableResourceId = id;
    }
    
    public boolean useFetchLimit()
    {
        return useFetchLimit;
    }
}
