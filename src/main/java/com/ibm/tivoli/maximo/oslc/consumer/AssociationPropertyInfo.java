/*
 * Holds a property's name, namespace and display title, set once by the constructor and only read
 * back through the getters.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public class AssociationPropertyInfo
{	
	private String propertyName = null;
	private String propertyNS = null;
	private String title = null;
	
	public AssociationPropertyInfo(String propertyName,String propertyNS,String title)
	{
		this.propertyName = propertyName;
		this.propertyNS = propertyNS;
		this.title = title;
	}
	
	public String getPropertyName() 
	{
		return propertyName;
	}
	
	public String getPropertyNS() 
	{
		return propertyNS;
	}
	
	public String getTitle() 
	{
		return title;
	}
}
