package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.oslc.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;

/**
 * The OSLC view of one object of an object structure (an OSLCRESOURCEDETAIL row, or defaults when
 * there is none): the property that holds it in its parent, the type of a local child, or the
 * object structure it links to, and the OSLC property (QName) of each of its columns.
 */
public class OslcResourceDetailInfo {

	private OslcResourceInfo resInfo;
	private MosDetailInfo mosDetailInfo;
	private String oslcPropName;
	private String oslcPropNs;
	private String oslcPropValueName;
	private String oslcPropValueNs;
	private String cardinality;
	private String linkedOSName;
	private String targetRelation;
	private Map<String, String> targetKeyMap;
	private boolean selfReferencingPrimary;
	private Map<String, OslcPropertyMapInfo> oslcProps;
	private Map<QName, IfaceColumnInfo> oslcColumns = new LinkedHashMap<QName, IfaceColumnInfo>();

	/**
	 * Null values take the defaults: the object name in lower case as property name, the object
	 * name as type name, the resource's default namespace, zero or many. props is keyed by the
	 * attribute name in upper case.
	 */
	OslcResourceDetailInfo(OslcResourceInfo resInfo, MosDetailInfo mosDetailInfo, String primaryObject, String propName,
			String propNs, String propValueName, String propValueNs, String cardinality, String linkedOSName,
			String targetRelation, String targetKeyMap, Map<String, OslcPropertyMapInfo> props) {
		this.resInfo = resInfo;
		this.mosDetailInfo = mosDetailInfo;
		String dfltNs = resInfo.getDefaultNamespace();
		this.oslcPropName = propName != null ? propName : mosDetailInfo.getObjectName().toLowerCase();
		this.oslcPropNs = propNs != null ? propNs : dfltNs;
		this.oslcPropValueName = propValueName != null ? propValueName : mosDetailInfo.getObjectName();
		this.oslcPropValueNs = propValueNs != null ? propValueNs : dfltNs;
		this.cardinality = cardinality;
		this.linkedOSName = linkedOSName == null ? null : linkedOSName.toUpperCase();
		this.targetRelation = targetRelation;
		this.targetKeyMap = OslcPropertyMapInfo.parseKeyMap(targetKeyMap);
		this.selfReferencingPrimary = !mosDetailInfo.isPrimaryTable() && mosDetailInfo.getObjectName().equals(primaryObject);
		this.oslcProps = props;
		for (IfaceColumnInfo colInfo : mosDetailInfo.getColumns().values()) {
			OslcPropertyMapInfo propMap = props.get(colInfo.getName());
			String name = propMap != null && propMap.getPropName() != null ? propMap.getPropName() : colInfo.getName().toLowerCase();
			String ns = propMap != null && propMap.getPropNs() != null ? propMap.getPropNs() : dfltNs;
			oslcColumns.put(new QName(ns, name), colInfo);
		}
	}

	/**
	 * The columns by their OSLC property, e.g. {http://purl.org/dc/terms/}title for a DESCRIPTION
	 * mapped to dcterms:title, or {default namespace}status for STATUS.
	 */
	public Map<QName, IfaceColumnInfo> getOslcColumns() {
		return oslcColumns;
	}

	/** The mapping of an attribute (any case), or null when it has none. */
	public OslcPropertyMapInfo getOslcPropertyMapInfo(String attributeName) {
		return oslcProps.get(attributeName.toUpperCase());
	}

	/** The mapped attributes, keyed by attribute name in upper case. */
	public Map<String, OslcPropertyMapInfo> getOslcProps() {
		return oslcProps;
	}

	/** The child object reached from this one through the relationship named by a path segment, or null. */
	public OslcResourceDetailInfo getResourceDetailInfo(String relation) {
		for (MosDetailInfo child : mosDetailInfo.getChildren()) {
			if (child.getRelation() != null && child.getRelation().equalsIgnoreCase(relation)) {
				return resInfo.getRelatedResource(child.getObjectPath());
			}
		}
		return null;
	}

	/**
	 * A relationship of this object that is not a child of the structure: the object structure
	 * linked through it by a property (null when no property links through it).
	 */
	public OslcRelatedResourceInfo getRelatedResourceInfo(String relation) {
		for (OslcPropertyMapInfo propMap : oslcProps.values()) {
			if (propMap.getLinkRelation() != null && propMap.getLinkRelation().equalsIgnoreCase(relation)) {
				return new OslcRelatedResourceInfo(propMap.getLinkOSName());
			}
		}
		return new OslcRelatedResourceInfo(null);
	}

	public MosDetailInfo getMosDetailInfo() {
		return mosDetailInfo;
	}

	/** The hierarchy path of the object, e.g. MAXDOMAIN/ALNDOMAIN. */
	public String gethPath() {
		return mosDetailInfo.getObjectPath();
	}

	public String getLinkedOSName() {
		return linkedOSName;
	}

	public String getOslcPropName() {
		return oslcPropName;
	}

	public String getOslcPropNamespace() {
		return oslcPropNs;
	}

	public QName getOslcPropertyQName() {
		return new QName(oslcPropNs, oslcPropName);
	}

	public String getOslcPropValueName() {
		return oslcPropValueName;
	}

	public String getOslcPropValueNamespace() {
		return oslcPropValueNs;
	}

	public String getTargetRelation() {
		return targetRelation;
	}

	public Map<String, String> getTargetKeyMap() {
		return targetKeyMap;
	}

	/** The object is the primary object again, below itself (a hierarchy). */
	public boolean isSelfReferencingPrimary() {
		return selfReferencingPrimary;
	}

	/** OSLCLINK records hold the URI of the resource they link to. */
	public boolean isLink() {
		return mosDetailInfo.getObjectName().equals("OSLCLINK");
	}

	public boolean isAttachment() {
		return mosDetailInfo.getObjectName().equals("DOCLINKS");
	}

	/** A record that stands for another resource: a link, or a record of a linked object structure. */
	public boolean isAssociation() {
		return !selfReferencingPrimary && (isLink() || linkedOSName != null);
	}

	/** A record serialized inside its parent rather than as a reference. */
	public boolean isLocalResource() {
		return !selfReferencingPrimary && !isAssociation();
	}

	public boolean isOneOrMany() {
		return Constants.OCCURS_ONE_OR_MANY.equals(cardinality);
	}

	public boolean isZeroOrMany() {
		return cardinality == null || Constants.OCCURS_ZERO_OR_MANY.equals(cardinality);
	}
}
