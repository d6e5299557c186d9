package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Holds the state of a single request: its resource path and parent
 * resource, allowing movement up the chain to the parent context.
 */
public class ResourceContext
{
	//what is the resource path that is on here.
	private List<String> resourcePath = null;
	//what is the parent resource of this one
	private BusResource parentResource = null;
	//have we loaded the parent resource
	private boolean loadedParentRes = false;
	//are we part of this immediate request
	private boolean rootRequest = true;
	//offSet
	private int offSet = 0;
	
	void setOffSet(int offSet)
	{
		this.offSet+=Math.abs(offSet);
	}
	
	public boolean isRootRequest() {
		return rootRequest;
	}
	
	public void setRootRequest(boolean rootRequest) {
		this.rootRequest = rootRequest;
	}
	
	public ResourceContext(List<String> resourcePath, BusResource parentResource)
	{
		this.resourcePath = resourcePath;
		this.parentResource = parentResource;
	}
	
	/**
	 * Set the parent resource for the resource in this context. 
	 * The parent resource of this one.
	 */
	public void setParentResource( BusResource parentResource )
	{
		this.parentResource = parentResource;		
	}
	
	/**
	 * Name that is being asked for at this point in time.
	 */
	public String getThisContext()
	{
		return resourcePath.get(resourcePath.size()-1);
	}
	
	public List<String> getAbsolutePath()
	{
		return resourcePath;
	}
	
	public List<String> getResourcePath()
	{
		return resourcePath.subList(offSet, resourcePath.size());
	}
	
	public BusResource getParentResource() throws RemoteException, MXException
	{
		if (!loadedParentRes)
		{
			List<String> prPath = new ArrayList<String>(resourcePath.subList(0, resourcePath.size()-1));
			
			String memId = ((BusMemberService)MXServer.getMXServer().lookup("BUSMEMBER")).getMemberId(); //$NON-NLS-1$
			
			prPath.add(0,memId);
			
			prPath.add(0,"member"); //$NON-NLS-1$

			parentResource = ((BusMemberService)MXServer.getMXServer().lookup("BUSMEMBER")).getResourceInfo(prPath, null); //$NON-NLS-1$
			
			loadedParentRes = true;
		}
		
		return parentResource;
	}
	
	public ResourceContext getParentContext()
	{
		return new ResourceContext(resourcePath.subList(0, resourcePath.size()-1), null);
	}
}
