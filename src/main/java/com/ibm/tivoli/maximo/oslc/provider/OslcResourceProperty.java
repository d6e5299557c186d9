package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Map;

/**
 * A property asked for in oslc.select or oslc.properties: its identifier ("*" or a QName string
 * such as "{http://purl.org/dc/terms/}title") and the properties selected inside it, keyed the
 * same way (null when none are).
 */
public class OslcResourceProperty {

	private String identifier;
	private Map<String, OslcResourceProperty> nestedProperties = null;

	public OslcResourceProperty(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Map<String, OslcResourceProperty> getNestedProperties() {
		return nestedProperties;
	}

	public void setNestedProperties(Map<String, OslcResourceProperty> nestedProperties) {
		this.nestedProperties = nestedProperties;
	}
}
