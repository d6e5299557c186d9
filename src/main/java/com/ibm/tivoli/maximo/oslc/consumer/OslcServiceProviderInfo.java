package com.ibm.tivoli.maximo.oslc.consumer;

/**
 * A service provider of an outside OSLC provider that offers an interaction: its URI and title.
 */
public class OslcServiceProviderInfo {

	private String uri;
	private String title;

	public OslcServiceProviderInfo(String uri, String title) {
		this.uri = uri;
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}
}
