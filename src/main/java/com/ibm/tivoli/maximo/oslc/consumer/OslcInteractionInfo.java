/*
 * Holds the settings of one OSLC interaction with a provider, all passed to the single
 * constructor. The constructor also splits the resource type URI into a QName and derives the
 * domain, resource name and resource namespace from it. Apart from the prefill and query lists,
 * which have setters, nothing changes after construction. The getters only return stored fields,
 * and several pairs return the same field under two names.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.util.List;

import javax.xml.namespace.QName;

public class OslcInteractionInfo {

	private String interactionName;
	/**
	 * Returned by both getType and getInteractionType.
	 */
	private String interactionType;
	private String providerName;

	private String resourceType;
	/**
	 * Set from the constructor's usage argument and returned by getUsage.
	 */
	private String usageURI;
	/**
	 * Always equal to resourceNs, since both are read from the namespace of resourceTypeQName.
	 */
	private String domainURI;
	/**
	 * Any non-null value, even an empty string, makes isForAServiceProvider return true.
	 */
	private String spURI;
	private String prefillClass;
	/**
	 * Local part of resourceTypeQName, not a copy of resourceType.
	 */
	private String resourceName;
	private String resourceNs;

	private String resourceURI;

	private QName resourceTypeQName = null;

	/**
	 * Returned by both getUpdatePropertyName and getUpdatePropName, and likewise updatePropNs by
	 * its two getters.
	 */
	private String updatePropName = null;
	private String updatePropNs = null;

	private String linkPropName = null;
	private String linkPropLabel = null;
	private String buttonId = null;
	private String selectClause = null;
	
	/**
	 * Null until setPrefillIfoList is called; the getter returns the same list reference it was
	 * given, so later changes by the caller show through.
	 */
	private List<OslcPrefillInfo> prefillIfoList;
	private List<QueryInfo> queryInfoList; 

	// LINK
	private String appName;
	private String appObject;
	private String linkType;
	private String linkRelation;
	private String intObjectName;
	private String mapOption;
	private String tabName;
	private String resourceTypeURI;

	public List<OslcPrefillInfo> getPrefillIfoList() {
		return prefillIfoList;
	}

	public void setPrefillIfoList(List<OslcPrefillInfo> prefillIfoList) {
		this.prefillIfoList = prefillIfoList;
	}

	/**
	 * Pairs with setQueryfoList; both read and write queryInfoList, which is null until set.
	 */
	public List<QueryInfo> getQueryIfoList() {
		return queryInfoList;
	}

	public void setQueryfoList(List<QueryInfo> queryInfoList) {
		this.queryInfoList = queryInfoList;
	}
	/**
	 * full cstor for SP/CONSUMER interaction
	 */
	public OslcInteractionInfo(String interactionName, String interactionType, String providerName, String resourceType, String usage, String spURI, String prefillClass, String resourceURI, String appName, String appObject, String linkType, String linkRelation, String intObjectName, String mapOption, String updatePropNs, String updatePropName, String resourceTypeURI, String tabName, String linkPropName, String linkPropLabel, String buttonId, String selectClause) {
		// The QName comes from resourceTypeURI, not resourceType; resourceType is stored as given
		// and never compared with it.
		this.resourceTypeURI = resourceTypeURI;
		this.interactionName = interactionName;
		this.interactionType = interactionType;
		this.providerName  = providerName;
		this.resourceType  = resourceType;
		this.usageURI  = usage;

		// The QName must be set before the lines below, which read domainURI, resourceName and
		// resourceNs from it.
		this.resourceTypeQName = OslcUtils.getResourceTypeAsQName(resourceTypeURI);
		this.domainURI = resourceTypeQName.getNamespaceURI();
		this.spURI  = spURI;

		this.prefillClass  = prefillClass;
		this.resourceName = this.resourceTypeQName.getLocalPart();
		this.resourceNs = this.resourceTypeQName.getNamespaceURI();

		this.resourceURI  = resourceURI;
		this.updatePropName = updatePropName;
		this.updatePropNs = updatePropNs;

		this.appName = appName;
		this.appObject = appObject;
		this.linkType = linkType;
		this.linkRelation = linkRelation;
		this.intObjectName = intObjectName;
		this.mapOption = mapOption;
		this.tabName = tabName;
		this.linkPropName = linkPropName;
		this.linkPropLabel = linkPropLabel;

		this.buttonId = buttonId;
		this.selectClause = selectClause;

	}



	public String getResourceTypeURI() {
		return this.resourceTypeURI;
	}

	public String getInteractionName() {
		return interactionName;
	}
	public String getType() {
		return interactionType;
	}
	public String getProviderName() {
		return providerName;
	}
	public String getResourceType() {
		return resourceType;
	}

	public QName getResourceTypeQName(){
		return this.resourceTypeQName;
	}

	public String getUsage() {
		return usageURI;
	}
	public String getDomainURI() {
		return domainURI;
	}
	public String getSpURI() {
		return spURI;
	}
	public String getUpdatePropertyName() {
		return this.updatePropName;
	}
	public String getUpdatePropertyNs() {
		return this.updatePropNs;
	}
	public String getResourceNs(){
		return this.resourceNs;
	}

	public boolean isForAServiceProvider(){
		// Only a null spURI gives false.
		return (this.spURI != null);
	}

	public String getInteractionType() {
		return interactionType;
	}

	public String getPrefillClass() {
		return prefillClass;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceURI() {
		return resourceURI;
	}

	public String getUpdatePropName() {
		return updatePropName;
	}

	public String getUpdatePropNs() {
		return updatePropNs;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppObject() {
		return appObject;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkRelation() {
		return linkRelation;
	}

	public String getIntObjectName() {
		return intObjectName;
	}

	public String getMapOption() {
		return mapOption;
	}

	public String getTabName() {
		return this.tabName;
	}

	public String getLinkPropName() {
		return this.linkPropName;
	}

	public String getLinkPropLabel() {
		return this.linkPropLabel;
	}

	public String getButtonId() {
		return buttonId;
	}

	public String getSelectClause() {
		return selectClause;
	}


}
