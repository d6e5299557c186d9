package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oauth.OAuthHandler;

import java.util.Map;

import psdi.iface.router.RouterHandler;

/**
 * Holds the provider, end point and router handler details used to talk to an OSLC provider.
 */
public class OslcEndPointData {
	
	/** The oslc provider name. */
	private String oslcProviderName = null;
	
	/** The end point name. */
	private String endPointName = null;
	
	/** The handler. */
	private RouterHandler handler = null;
	
	/** The o auth. */
	private boolean oAuth = false;
	
	/** The meta data. */
	private Map<String, Object> metaData = null;
	
	/**
	 * Instantiates a new oslc end point data.
	 *
	 * @param oslcProviderName the oslc provider name
	 * @param endPointName the end point name
	 * @param handler the handler
	 * @param metaData the meta data
	 */
	public OslcEndPointData(String oslcProviderName, String endPointName, RouterHandler handler, Map<String, Object> metaData) {
		// The metadata map is held by reference. OslcDocumentAccessor writes headers, method, URL
		// and response headers into it on every call, so it carries state from one request to the
		// next.
		this.handler = handler;
		this.metaData = metaData;
		this.oslcProviderName = oslcProviderName;
		this.endPointName = endPointName;
		// OAuth is decided once, from the handler's type at construction.
		if(this.handler instanceof OAuthHandler) {
			this.oAuth = true;
		}
	}
	
	/**
	 * Gets the OSLC provider name.
	 *
	 * @return the OSLC provider name
	 */
	public String getOSLCProviderName() {
		return oslcProviderName;
	}
	
	/**
	 * Gets the end point name.
	 *
	 * @return the end point name
	 */
	public String getEndPointName() {
		return endPointName;
	}
	
	/**
	 * Gets the router handler.
	 *
	 * @return the router handler
	 */
	public RouterHandler getRouterHandler() {
		return handler;
	}
	
	/**
	 * Gets the router handler meta data.
	 *
	 * @return the router handler meta data
	 */
	public Map<String, Object> getRouterHandlerMetaData() {
		return metaData;
	}
	
	/**
	 * Checks if is oauth.
	 *
	 * @return true, if is oauth
	 */
	public boolean isOAuth() {
		return oAuth;
	}
}
