/*
 * Loads interaction groups, their member interactions, and their linked applications and menus
 * from the database into maps, then answers lookups from those maps. Groups are read first and
 * keyed by name. The application pass then attaches apps and menus only to groups already loaded,
 * so it must run second. A second map lists, for each interaction, the groups that contain it.
 * Reload builds a fresh instance and points both volatile fields at its maps.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class InteractionGroupCacheImpl implements MaximoCache
{
	private volatile Map<String,InteractionGroupInfo> inter = new HashMap<String,InteractionGroupInfo>();
	/**
	 * Maps an interaction name to the names of its groups, in group-name order. An interaction
	 * listed twice in one group gets that group's name twice.
	 */
	private volatile Map<String,List<String>> interGroup = new HashMap<String,List<String>>();
	
	private static final MXLogger integrationLogger = OslcUtils.getLogger();

	@Override
	public void init()throws MXException
	{
		// Expects empty maps, because both passes add to whatever the maps already hold.
		loadInteractionGroup();
	}

	/**
	 * If loading throws, the fields are never reassigned and the old data stays in use.
	 */
	@Override
	public synchronized void reload()throws MXException
	{
		// New maps are filled separately and then replace the old ones, so new rows are not added to the old lists.
		InteractionGroupCacheImpl fresh = new InteractionGroupCacheImpl();
		fresh.init();
		inter = fresh.inter;
		interGroup = fresh.interGroup;
	}

	@Override
	public void reload(String key)throws MXException
	{
		// Ignored in this implementation
	}
	
	@Override
	public String getName()
	{
		return "INTERACTIONGROUP";
	}
		
	private void loadInteractionGroup() throws MXException
	{
		Statement s = null;
		UserInfo systemUserInfo = null;
		try
		{		
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");      
	        systemUserInfo = secServ.getSystemUserInfo();
	        Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
	        s = connection.createStatement();

	        // The left join keeps a group that has no members as a single row with null member
	        // columns. The ordering keeps each group's members in sequence order.
	        s.execute("select og.intgroupname, og.description, og.objectname, og.combineview, ogm.interactionname, ogm.providername, ogm.conditionnum, ogm.sequence, ogm.ignoreonerror from oslcintgroup og left outer join oslcintgrpmembers ogm on og.intgroupname=ogm.intgroupname order by og.intgroupname, ogm.sequence");    
			ResultSet rs = s.getResultSet();

			while (rs.next()) 
			{
				String name = rs.getString(1);
				// A group spans one row per member. Only its first row creates the info, and later
				// rows only add members.
				InteractionGroupInfo info = inter.get(name);
				if (info == null)
				{
					// combineview counts as true only when it is 1. A SQL null reads as 0 and so
					// gives false.
					info = new InteractionGroupInfo(name, rs.getString(2), rs.getString(3), rs.getInt(4)==1);
					inter.put(name, info);
				}
				String interactionName = rs.getString(5);
				// A null interaction means the group has no members, so its member list stays null
				// rather than empty.
				if (interactionName != null)
				{
					List<InteractionGroupMemberInfo> memberList = info.getGroupMemberList();
					if (memberList == null)
					{
						memberList = new ArrayList<InteractionGroupMemberInfo>();
						info.setGroupMemberInfo(memberList);
					}
					InteractionGroupMemberInfo memberInfo = new InteractionGroupMemberInfo(rs.getString(6), interactionName, rs.getString(7), rs.getInt(8), rs.getInt(9));
					memberList.add(memberInfo);
					List<String> groupsForInter = interGroup.get(interactionName);
					if (groupsForInter == null)
					{
						groupsForInter = new ArrayList<String>();
						interGroup.put(interactionName, groupsForInter);
					}
					groupsForInter.add(name);
				}
			}
			// Runs after every group exists, since app rows for unknown groups are skipped.
			loadInteractionGroupApps();
		}
		catch (SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(e.getMessage(),e);
			}
			Object [] params = {new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system","sql",params,e);
        }
		catch(RemoteException re)
		{
			if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(re.getMessage(),re);					
			}
			throw new MXSystemException("system", "remoteexception", re);
		}
        catch(Exception ee)
        {
        	if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(ee.getMessage(),ee);					
			}
			throw new MXSystemException("system", "major",ee);
        }
		finally
		{
			try
			{
				if (s != null)
				{
					s.close();
				}
				// Close or free errors are only logged, so any exception from loading still
				// propagates unchanged.
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
			catch (Exception ex1)
			{
				if(integrationLogger.isErrorEnabled())
				{
					integrationLogger.error(ex1.getMessage(),ex1);
				}
			}
		}
	}
	
	private void loadInteractionGroupApps() throws MXException
	{
		Statement s = null;
		UserInfo systemUserInfo = null;
		try
		{		
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");      
	        systemUserInfo = secServ.getSystemUserInfo();
	        Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
	        s = connection.createStatement();

	        // The join matches on group name only, so each app row repeats once per menu row of
	        // its group. The ordering keeps each app's rows together.
	        s.execute("select oa.intgroupname, oa.appname, oa.appobject, oa.relationship, oa.sigoption, oa.tabname, oa.buttonid, oam.menuid, oam.origmenuid, oam.attributeid, oam.attributename from oslcintgrpapps oa left outer join oslcintgrpappmenu oam on oa.intgroupname=oam.intgroupname order by oa.intgroupname, oa.appname");    
			ResultSet rs = s.getResultSet();

			while (rs.next()) 
			{
				String name = rs.getString(1);
				String appName = rs.getString(2);
				InteractionGroupInfo groupInfo = inter.get(name);
				if (groupInfo == null)
					continue;
				// The first row for an app builds its info, and later rows for that app only add
				// menus.
				InteractionGroupAppsInfo appsInfo = groupInfo.getGroupAppsInfo(appName);
				if (appsInfo == null)
				{
					appsInfo = new InteractionGroupAppsInfo(appName, rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7));
					groupInfo.setGroupAppsInfo(appName, appsInfo);
				}				
				String menuId = rs.getString(8);
				String originalMenuId = rs.getString(9);
				if (menuId != null)
				{
					List<InteractionGroupAppMenuInfo> menuList = appsInfo.getAppMenuList();
					if (menuList == null)
					{
						menuList = new ArrayList<InteractionGroupAppMenuInfo>();
						appsInfo.setAppMenuList(menuList);
					}
					InteractionGroupAppMenuInfo menuInfo = new InteractionGroupAppMenuInfo(menuId, originalMenuId, rs.getString(10), rs.getString(11));
					menuList.add(menuInfo);
					// Besides the per-app list, each menu row also registers the menu on the group
					// itself, once for every app row that carries it.
					groupInfo.setMenuMap(menuId, originalMenuId);
					groupInfo.setMenuCountMap(menuId);
				}
			}
		}
		catch (SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(e.getMessage(),e);
			}
			Object [] params = {new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system","sql",params,e);
        }
		catch(RemoteException re)
		{
			if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(re.getMessage(),re);					
			}
			throw new MXSystemException("system", "remoteexception", re);
		}
        catch(Exception ee)
        {
        	if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(ee.getMessage(),ee);					
			}
			throw new MXSystemException("system", "major",ee);
        }
		finally
		{
			try
			{
				if (s != null)
				{
					s.close();
				}
				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			}
			catch (Exception ex1)
			{
				if(integrationLogger.isErrorEnabled())
				{
					integrationLogger.error(ex1.getMessage(),ex1);
				}
			}
		}
	}

	public Map<String,InteractionGroupInfo> getAllInteractionGroups()
	{
		// Returns the map field itself, not a copy. A reload replaces the map, so callers see it on the next call.
		return inter;
	}
	
	public InteractionGroupInfo getInteractionGroupInfo(String name)
	{
		return inter.get(name);
	}
	
	public List<String> getAllGroupsForInteraction(String name)
	{
		// Returns null for an interaction in no group. The returned list is the cached one itself,
		// so changing it alters the cache.
		return interGroup.get(name);
	}
	
}
