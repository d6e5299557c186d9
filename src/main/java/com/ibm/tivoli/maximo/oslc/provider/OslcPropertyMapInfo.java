package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * The OSLC property of one attribute of an object structure object (an OSOSLCMAP row): its name
 * and namespace, and when it refers to another resource, the linked object structure, the
 * relationship that reaches the linked record and the key map (target attribute = source attribute
 * or 'literal', joined by '&').
 */
public class OslcPropertyMapInfo {

	private String attributeName;
	private String propName;
	private String propNs;
	private String linkOSName;
	private String linkRelation;
	private Map<String, String> keyMap = null;
	private boolean resourceRef;
	private int overrideType;
	private boolean keyMapHasLiteral = false;
	boolean keyMapAsURIID = false;

	OslcPropertyMapInfo(String attributeName, String propName, String propNs, String linkOSName, String linkRelation,
			String keyMap, boolean resourceRef, int overrideType) {
		this.attributeName = attributeName;
		this.propName = propName;
		this.propNs = propNs;
		this.linkOSName = linkOSName == null ? null : linkOSName.toUpperCase();
		this.linkRelation = linkRelation;
		this.resourceRef = resourceRef;
		this.overrideType = overrideType;
		this.keyMap = parseKeyMap(keyMap);
		if (this.keyMap != null) {
			for (String value : this.keyMap.values()) {
				keyMapHasLiteral |= value.startsWith("'");
			}
		}
	}

	/**
	 * "siteid=siteid&orgid='A'" gives {orgid='A', siteid=siteid}: keys and attribute values in
	 * lower case, sorted by key so that a URI id built from them follows the key order of the
	 * linked structure. Null when there is no key map.
	 */
	static Map<String, String> parseKeyMap(String keyMap) {
		if (keyMap == null || keyMap.trim().length() == 0) {
			return null;
		}
		Map<String, String> map = new TreeMap<String, String>();
		StringTokenizer strtk = new StringTokenizer(keyMap, "&");
		while (strtk.hasMoreTokens()) {
			String token = strtk.nextToken().trim();
			int index = token.indexOf('=');
			String value = token.substring(index + 1).trim();
			map.put(token.substring(0, index).trim().toLowerCase(), value.startsWith("'") ? value : value.toLowerCase());
		}
		return map;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getPropName() {
		return propName;
	}

	public String getPropNs() {
		return propNs;
	}

	public String getLinkOSName() {
		return linkOSName;
	}

	public String getLinkRelation() {
		return linkRelation;
	}

	public Map<String, String> getKeyMap() {
		return keyMap;
	}

	public boolean isResourceRef() {
		return resourceRef;
	}

	/**
	 * The data type (a MAXTYPE number) the value is written as, or -1 for the attribute's own.
	 */
	public int getOverrideType() {
		return overrideType;
	}

	public boolean isKeyMapHasLiteral() {
		return keyMapHasLiteral;
	}

	/**
	 * True when the key map holds exactly the key attributes of the linked structure, so the
	 * linked resource's URI can be built from this record's values without reading the linked
	 * record.
	 */
	public boolean isKeyMapAsURIID() {
		return keyMapAsURIID;
	}
}
