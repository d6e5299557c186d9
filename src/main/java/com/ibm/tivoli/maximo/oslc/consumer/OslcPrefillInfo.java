/*
 * Holds one prefill mapping of an interaction: which resource property, by name and namespace,
 * takes its value from which map expression, and whether that property refers to another resource.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcPrefillInfo {

	private String interactionName;
	private String providerName;
	private String resPropName;
	private String resPropNs;
	private String mapExpression;
	private boolean resourceRef = false;

	public OslcPrefillInfo(String interactionName, String providerName, String resPropName, String resPropNs, String mapExpression, boolean resourceRef) {
		this.interactionName = interactionName;
		this.providerName = providerName;
		this.resPropName = resPropName;
		this.resPropNs = resPropNs;
		// Drops one leading colon: ":ASSETNUM" becomes "ASSETNUM", "::X" becomes ":X", and null
		// stays null.
		this.mapExpression = (mapExpression != null && mapExpression.startsWith(":")) ? mapExpression.substring(1) : mapExpression;
		this.resourceRef = resourceRef;
	}

	public String getInteractionName() {
		return interactionName;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getResPropName() {
		return resPropName;
	}

	public String getResPropNs() {
		return resPropNs;
	}

	public String getMapExpression() {
		return mapExpression;
	}

	public boolean isResourceRef() {
		return resourceRef;
	}




}
