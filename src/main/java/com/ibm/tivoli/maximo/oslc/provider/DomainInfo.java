package com.ibm.tivoli.maximo.oslc.provider;

import java.util.List;

/**
 * An OSLC domain (an OSLCDOMAIN row): a service provider named after it, whose service offers the
 * resources of the domain's namespace.
 */
public class DomainInfo {

	private String name;
	private String nsURI;

	DomainInfo(String name, String nsURI) {
		this.name = name;
		this.nsURI = nsURI;
	}

	public String getName() {
		return name;
	}

	public String getNsURI() {
		return nsURI;
	}

	/** The resources whose type is in the domain's namespace. */
	public List<OslcResourceInfo> getOSList() {
		return OslcResourceCache.getInstance().getOslcResourcesForDomain(nsURI);
	}
}
