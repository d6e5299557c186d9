/*
 * Holds one row of provider settings as loaded by OslcProviderCacheImpl; only the OSLC version
 * getter changes the stored value on the way out.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcProviderInfo {

	private String providerName;
	private String catalogURI;
	private String baseURL;
	private String endPointName;
	private String oslcVersion;

	private boolean useRegistry = false;
	private boolean nativePreview = false;

	public OslcProviderInfo(String providerName, String catalogURI, String baseURL, String endPointName, boolean useRegistry, String oslcVersion, boolean nativePreview) {
		this.providerName = providerName;
		this.catalogURI = catalogURI;
		this.baseURL = baseURL;
		this.endPointName = endPointName;
		this.useRegistry = useRegistry;	
		this.nativePreview = nativePreview;	
		this.oslcVersion = oslcVersion;

	}
	
	public String getOslcVersion() {
		// Falls back to "2.0" when the version is null or only blanks; otherwise returns it
		// untrimmed, so " 3.0 " stays as is.
		return (this.oslcVersion != null && this.oslcVersion.trim().length() != 0) ? this.oslcVersion : "2.0"; 
	}

	public boolean isUseRegistry() {
		return useRegistry;
	}
	public boolean isNativePreview() {
		return this.nativePreview;
	}
	
	
	public String getProviderName() {
		return providerName;
	}

	public String getCatalogURI() {
		return catalogURI;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public String getEndPointName() {
		return endPointName;
	}
}
