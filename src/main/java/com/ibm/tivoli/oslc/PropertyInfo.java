/*
 * Holds a property's title, QName and type URI. The type is also converted to a QName with
 * RDFUtil.uriAsQName at construction, and typeAsQName stays null when type is null.
 */
package com.ibm.tivoli.oslc;

import javax.xml.namespace.QName;

public class PropertyInfo {

	private String title; 
	//Range of this QName - if a Resource, includes Shape
	private QName qName; 
	private String type;
	private QName typeAsQName;
	
	public PropertyInfo(String title, QName qName, String type){
		super();
		this.title=title;
		this.qName=qName;
		this.type=type;
		if(type!=null)
			this.typeAsQName=RDFUtil.uriAsQName(type);
	}
	
	//Shallow copy
	public PropertyInfo(PropertyInfo propInfo){
		// Copies field references without converting the type again.
		this.title=propInfo.getTitle();
		this.qName=propInfo.getQName();
		this.type=propInfo.getType();
		this.typeAsQName=propInfo.getTypeAsQName();
	}
	
	public String getTitle() {
		return title;
	}
	public QName getQName() {
		return qName;
	}
	public String getType() {
		return type;
	}
	public QName getTypeAsQName() {
		return typeAsQName;
	}
	
}
