/*
 * Holds one resource picked in a dialog, with its label and URI, both set once by the constructor.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public class DialogEventResourceInfo
{
	private String resourceLabel;
	private String resourceURI;
	
	public DialogEventResourceInfo(String resourceLabel,String resourceURI)
	{
		this.resourceLabel = resourceLabel;
		this.resourceURI = resourceURI;
	}

	public String getResourceLabel() 
	{
		return resourceLabel;
	}

	public String getResourceURI() 
	{
		return resourceURI;
	}
	
	

	
	
}
