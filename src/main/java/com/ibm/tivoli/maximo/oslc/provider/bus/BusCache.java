package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class BusCache extends AbstractMaximoMTEnabledCache{

	private static BusCache busCache = null;

	static {
		// If construction fails, the error is logged and getInstance returns null from then on.
		try {
			busCache = new BusCache(); 
		} catch (Exception e){
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
		}
	}
	
	public static final BusCache getInstance() {
		return busCache;
	}

	private BusCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}
	
	private BusCacheImpl getTypedCache(){
		return (BusCacheImpl)getCache();
	}
	
	protected MaximoCache getCachedUnit(){
		return new BusCacheImpl();
	}

	public Map<String,BusResourceInfo> getResourceMap(){
		return getTypedCache().getResourceMap();
	}
	
	public String getName() {
		return "OSLCBUS";
	}

}
