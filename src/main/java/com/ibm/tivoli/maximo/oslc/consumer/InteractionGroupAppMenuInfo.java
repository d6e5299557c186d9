/*
 * Holds one menu row linked to an interaction group's application: the menu id, the original menu
 * id, and an attribute id and name. All four are set once by the constructor.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public final class InteractionGroupAppMenuInfo 
{
	private String menuId;
	private String origMenuId;
	private String attributeId;
	private String attributeName;
	
	public InteractionGroupAppMenuInfo(String menuId,String origMenuId,String attributeId,String attributeName) 
	{
		this.menuId = menuId;
		this.origMenuId = origMenuId;
		this.attributeId = attributeId;
		this.attributeName = attributeName;
	}

	public String getMenuId() 
	{
		return menuId;
	}
	
	public String getOriginalMenuId() 
	{
		return origMenuId;
	}
	
	public String getAttributeId() 
	{
		return attributeId;
	}
	
	public String getAttributeName() 
	{
		return attributeName;
	}

}
