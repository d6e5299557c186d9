package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class holds GroupInteraction Details.
 */
public class InteractionGroupInfo {

	/** The group name. */
	private String groupName;
	
	/** The description. */
	private String description;
	
	/** The object associate with this group. */
	private String objectName;
	
	/** The combine gui view interaction. */
	private boolean combineView = false;
	
	/** The group member list. */
	private List<InteractionGroupMemberInfo> groupMemeberList = new ArrayList<InteractionGroupMemberInfo>();
	
	/** The group apps. */
	private Map<String, InteractionGroupAppsInfo> appsMap = new HashMap<String, InteractionGroupAppsInfo>();
	
	/**
	 * Map key is original menuid , value is menuid.
	 */
	private Map<String, String> menuMap = new HashMap<String, String>();
	
	/**
	 * Map key is menuid , value is usage count.
	 */
	private Map<String, Integer> menuCountMap = new HashMap<String, Integer>();
	
	/**
	 * Instantiates a new interaction group info.
	 * 
	 * @param groupName the group name
	 * @param description the description
	 * @param objectName the object name
	 * @param combineView the combine view
	 */
	public InteractionGroupInfo(String groupName, String description, String objectName, boolean combineView) {
		this.groupName = groupName;
		this.description = description;
		this.objectName = objectName;
		this.combineView = combineView;
	}
	
	/**
	 * Gets the group name.
	 * 
	 * @return the group name
	 */
	public String getGroupName() {
		return groupName;
	}
	
	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Gets the object name.
	 * 
	 * @return the object name
	 */
	public String getObjectName() {
		return objectName;
	}
	
	/**
	 * Checks if is combine view.
	 * 
	 * @return true, if is combine view
	 */
	public boolean isCombineView() {
		return combineView;
	}
	
	/**
	 * Gets the group member list.
	 * 
	 * @return the group member list
	 */
	public List<InteractionGroupMemberInfo> getGroupMemberList() {		
		return groupMemeberList;
	}
	
	/**
	 * Sets the group member info.
	 * 
	 * @param list the new group member info
	 */
	public void setGroupMemberInfo(List<InteractionGroupMemberInfo> list) {		
		// Replaces the list reference rather than copying it; a null or empty list makes
		// getInteraction throw nointforgroup.
		groupMemeberList = list;
	}	
	
	/**
	 * Gets the group apps map.
	 * 
	 * @return the group apps map
	 */
	public Map<String, InteractionGroupAppsInfo> getGroupAppsMap() {
		return appsMap;
	}
	
	/**
	 * Gets the group apps info.
	 * 
	 * @param appName the app name
	 * @return the group apps info
	 */
	public InteractionGroupAppsInfo getGroupAppsInfo(String appName) {
		return appsMap.get(appName);
	}	
	
	/**
	 * Sets the group apps info.
	 * 
	 * @param appName the app name
	 * @param appInfo the app info
	 */
	public void setGroupAppsInfo(String appName, InteractionGroupAppsInfo appInfo) {
		appsMap.put(appName, appInfo);
	}
	
	/**
	 * Returns the live map, so changes by callers alter this group's menu mapping.
	 */
	public Map<String, String> getMenuMap() {
		return menuMap;
	}
	
	public String getMenuForOriginalId(String originalMenuId) {
		return menuMap.get(originalMenuId);
	}
	
	/**
	 * The first menu id registered for an original id wins; later calls with the same original id
	 * are ignored. The map is keyed by originalMenuId even though menuId is the first parameter.
	 */
	public void setMenuMap(String menuId, String originalMenuId) {
		if(!menuMap.containsKey(originalMenuId)) {			
			menuMap.put(originalMenuId, menuId);
		}		
	}
	
	public Map<String, Integer> getMenuCountMap() {
		return menuCountMap;
	}
	
	/**
	 * menuId must have been counted through setMenuCountMap first, since the stored Integer is
	 * unboxed directly.
	 */
	public int getMenuCount(String menuId) {
		return menuCountMap.get(menuId) .intValue();
	}
	
	/**
	 * Counts each call per menu id: three calls for the same id leave a count of 3.
	 */
	public void setMenuCountMap(String menuId) {
		if(!menuCountMap.containsKey(menuId)) {
			menuCountMap.put(menuId, 1);
		}else {		
			menuCountMap.put(menuId, menuCountMap.get(menuId) .intValue() + 1);
		}
	}
	
	/**
	 * Each match yields "interaction|provider|ignoreOnError", where the last part is the raw int.
	 * Without combined view only the first matching member is returned. Either way, nointforgroup
	 * is thrown when there are no members or none match.
	 */
	public List<String> getInteraction(MboRemote mbo) throws MXException, RemoteException{
		List<String> interactionSet = null;
		boolean match = false;
		if(groupMemeberList == null || groupMemeberList.isEmpty()) {
			String[] params = { this.groupName };
			throw new MXApplicationException("oslc", "nointforgroup", params);
		}
		for (int i = 0 ; i < groupMemeberList.size(); i++) {
			InteractionGroupMemberInfo memberInfo = groupMemeberList.get(i);			
			String cond = memberInfo.getConditionNum();
			
			if (cond == null) {
				//No condition means the member always matches
				match = true;			
			} else {				
				match = mbo.evaluateCondition(cond);				
			}
			if (match) {
				if(interactionSet == null) {
					interactionSet = new ArrayList<String>();					
				}
				// Inserting at index 0 reverses member order, so in combined view the last
				// matching member comes first.
				interactionSet.add(0, memberInfo.getInteractionName() + "|" + memberInfo.getProviderName() + "|" + memberInfo.getIgnoreOnError());
				if(!isCombineView()) {
					//only the first match is used
					break;
				}
			}			
		}
		
		if(interactionSet == null) {
			throw new MXApplicationException("oslc", "nointforgroup", new String[] {this.groupName});
		}
		return  interactionSet;
	}
	
}
