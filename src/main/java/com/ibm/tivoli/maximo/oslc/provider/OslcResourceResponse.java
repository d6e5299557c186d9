package com.ibm.tivoli.maximo.oslc.provider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a serializer, the service-provider generator or the bus made for one request: the body, its
 * content type, the URI of the resource, whether it may be cached, the ETag and extra headers. The
 * OSLC servlet writes it to the HTTP response.
 */
public class OslcResourceResponse
{
	private byte[] data;
	private String contentType;
	private String uri;
	private boolean noCache;
	private int status;
	private String etag;
	private boolean notModified = false;
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public OslcResourceResponse(byte[] data, String contentType, String uri)
	{
		this(data, contentType, uri, false, 0, null);
	}

	/**
	 * status: the HTTP status to send, 0 for the usual one of the request (200, or 201 on create).
	 */
	public OslcResourceResponse(byte[] data, String contentType, String uri, boolean noCache, int status, String etag)
	{
		this.data = data;
		this.contentType = contentType;
		this.uri = uri;
		this.noCache = noCache;
		this.status = status;
		this.etag = etag;
	}

	/** The client's copy (If-None-Match) is current: the answer is 304 with no body. */
	public void setResourceNotModifed()
	{
		notModified = true;
	}

	public boolean isResourceNotModified()
	{
		return notModified;
	}

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public Map<String, String> getHeaders()
	{
		return headers;
	}

	public byte[] getData()
	{
		return data;
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getURI()
	{
		return uri;
	}

	public boolean isNoCache()
	{
		return noCache;
	}

	public int getStatus()
	{
		return status;
	}

	public String getETag()
	{
		return etag;
	}
}
