/*
 * Process-wide access point to the interaction group data, built once and registered with the
 * server cache under INTERACTIONGROUP. Each lookup delegates to the unit returned by
 * getCachedUnit, an InteractionGroupCacheImpl, so storage and reload behave as that class defines.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class InteractionGroupCache extends AbstractMaximoMTEnabledCache 
{		
	private static InteractionGroupCache singleton;
	private static final MXLogger integrationLogger = OslcUtils.getLogger();

	/**
	 * Synchronized so that concurrent first calls create and register only one instance.
	 */
	public static synchronized InteractionGroupCache getInstance()throws MXException
	{
		if(singleton==null)
			singleton = new InteractionGroupCache();
		return singleton;
	}
	
	private InteractionGroupCache()throws MXException
	{
		init();
		try
		{
			MXServer.getMXServer().addToMaximoCache(getName(), this);
		}
		catch(RemoteException re)
		{
			if(integrationLogger.isErrorEnabled())
			{
				integrationLogger.error(re.getMessage(),re);					
			}
			// Throwing from the constructor leaves singleton null, so the next getInstance call
			// tries again.
			throw new MXSystemException("system", "remoteexception", re);
		}
	}
	@Override
	public String getName() 
	{
		return "INTERACTIONGROUP";		
	}

	public Map<String,InteractionGroupInfo> getAllInteractionGroups()
	{
		return getTypedCache().getAllInteractionGroups();
	}
	
	public InteractionGroupInfo getInteractionGroupInfo(String name)
	{
		return getTypedCache().getInteractionGroupInfo(name);
	}
		
	private InteractionGroupCacheImpl getTypedCache()
	{
		return (InteractionGroupCacheImpl)getCache();
	}
	
	
	@Override
	protected MaximoCache getCachedUnit() 
	{
		return new InteractionGroupCacheImpl();
	}
	
	public List<String> getAllGroupsForInteraction(String name)
	{
		return getTypedCache().getAllGroupsForInteraction(name);
	}
	
}
