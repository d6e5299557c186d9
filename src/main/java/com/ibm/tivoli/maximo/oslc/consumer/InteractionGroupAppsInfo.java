/*
 * Describes one application linked to an interaction group through fields set by the constructor.
 * A menu list is attached later through the setter.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import java.util.List;

public class InteractionGroupAppsInfo 
{
	private String appName;
	private String appObject;
	private String tabName;
	private String relation;
	private String mapOption;
	private String buttonId;	
	/**
	 * Stays null until setAppMenuList is called. The cache loader attaches a list only when it
	 * meets a menu row, so apps without menus keep null.
	 */
	private List<InteractionGroupAppMenuInfo> appMenuList;
	
	/**
	 * The parameter order (name, object, relation, map option, tab, button) differs from the field
	 * order.
	 */
	public InteractionGroupAppsInfo(String appName,String appObject,String relation,String mapOption,String tabName,String buttonId) 
	{
		this.appName = appName;
		this.appObject = appObject;
		this.relation = relation;
		this.mapOption = mapOption;
		this.tabName = tabName;
		this.buttonId = buttonId;
	}
	
	public String getAppName() 
	{
		return appName;
	}
	
	public String getRelation() 
	{
		return relation;
	}

	public String getTabName() 
	{
		return tabName;
	}
	
	public String getButtonId() 
	{
		return buttonId;
	}
	
	public String getMapOption() 
	{
		return mapOption;
	}
	
	public String getAppObject() 
	{
		return appObject;
	}
	
	public List<InteractionGroupAppMenuInfo> getAppMenuList() 
	{
		return appMenuList;
	}
	
	public void setAppMenuList(List<InteractionGroupAppMenuInfo> menuList) 
	{
		this.appMenuList = menuList;
	}

}
