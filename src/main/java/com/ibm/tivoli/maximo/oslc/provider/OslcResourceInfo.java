package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object structure served as an OSLC resource (an OSLCRESOURCE row, or defaults for a
 * structure served without one): its resource type (namespace + name), the default namespace of
 * its properties, its objects (OslcResourceDetailInfo by hierarchy path), its saved queries and
 * how its collections and members are served.
 */
public class OslcResourceInfo {

	private String osName;
	private String oslcName;
	private String oslcNamespace;
	private String defaultNamespace;
	private String searchableAttributes;
	private String oslcSpAttr;
	private int defaultPageSize;
	private Set<String> usageURISet = null;
	private boolean cache;
	private boolean useIDAsURI;
	private boolean osAsResource;
	private OslcResourceDetailInfo primaryResourceDetailInfo;
	private Map<String, OslcResourceDetailInfo> relatedResources = new LinkedHashMap<String, OslcResourceDetailInfo>();
	private Map<String, SavedQueryInfo> savedQueryMap = new HashMap<String, SavedQueryInfo>();

	/**
	 * usage is a comma separated list of usage URIs. A null default namespace means the
	 * resource's own namespace.
	 */
	OslcResourceInfo(String osName, String oslcName, String oslcNamespace, String defaultNamespace,
			String searchableAttributes, String oslcSpAttr, int defaultPageSize, String usage, boolean cache,
			boolean useIDAsURI, boolean osAsResource) {
		this.osName = osName;
		this.oslcName = oslcName;
		this.oslcNamespace = oslcNamespace;
		this.defaultNamespace = defaultNamespace != null ? defaultNamespace : oslcNamespace;
		this.searchableAttributes = searchableAttributes;
		this.oslcSpAttr = oslcSpAttr;
		this.defaultPageSize = defaultPageSize;
		if (usage != null && usage.trim().length() > 0) {
			usageURISet = new HashSet<String>(Arrays.asList(usage.trim().split("\\s*,\\s*")));
		}
		this.cache = cache;
		this.useIDAsURI = useIDAsURI;
		this.osAsResource = osAsResource;
	}

	/** Adds an object; the primary object comes first. */
	void addResourceDetailInfo(OslcResourceDetailInfo detailInfo) {
		if (primaryResourceDetailInfo == null) {
			primaryResourceDetailInfo = detailInfo;
		}
		relatedResources.put(detailInfo.gethPath(), detailInfo);
	}

	/** The object structure name, upper case. */
	public String getOsName() {
		return osName;
	}

	public String getOslcName() {
		return oslcName;
	}

	/** The namespace of the resource type: the resource's own, or its domain's. */
	public String getOslcNamespace() {
		return oslcNamespace;
	}

	/** The namespace of the properties that are not mapped to another one. */
	public String getDefaultNamespace() {
		return defaultNamespace;
	}

	public OslcResourceDetailInfo getPrimaryResourceDetailInfo() {
		return primaryResourceDetailInfo;
	}

	/** The object at a hierarchy path (the primary object's path included), or null. */
	public OslcResourceDetailInfo getRelatedResource(String hPath) {
		return relatedResources.get(hPath);
	}

	/** All objects of the structure by hierarchy path, the primary one first. */
	public Map<String, OslcResourceDetailInfo> getOslcRelatedResources() {
		return relatedResources;
	}

	/** Comma separated attributes that oslc.searchTerms searches, or null. */
	public String getSearchableAttributes() {
		return searchableAttributes;
	}

	/** The attribute that the _sp parameter matches exactly, or null. */
	public String getOslcSpAttr() {
		return oslcSpAttr;
	}

	/** The page size used when paging is asked for without oslc.pageSize; 0 for no paging. */
	public int getDefaultPageSize() {
		return defaultPageSize;
	}

	/** The saved queries configured for the resource, by name. */
	public Map<String, SavedQueryInfo> getSavedQueryMap() {
		return savedQueryMap;
	}

	/** The usage URIs of the resource's capabilities, or null. */
	public Set<String> getUsageURISet() {
		return usageURISet;
	}

	/** Whether clients may cache members: an unchanged member (If-None-Match) is answered with 304. */
	public boolean isCache() {
		return cache;
	}

	/** Member URIs end in the record's unique id rather than its encoded key values. */
	public boolean isUseIDAsURI() {
		return useIDAsURI;
	}

	/** The object structure is served with defaults, having no OSLC resource record of its own. */
	public boolean isOSAsResource() {
		return osAsResource;
	}
}
