package com.ibm.tivoli.maximo.oslc.provider;

/**
 * A relationship of a resource that is not part of its object structure, as reached by a URI path
 * segment: the object structure whose resources it leads to, or null when none is configured.
 */
public class OslcRelatedResourceInfo {

	private String linkedOSName;

	OslcRelatedResourceInfo(String linkedOSName) {
		this.linkedOSName = linkedOSName;
	}

	public String getLinkedOSName() {
		return linkedOSName;
	}
}
