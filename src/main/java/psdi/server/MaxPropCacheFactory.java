package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Hands out the MAXPROP cache that MXServer registered under "MAXPROP".
 */
public class MaxPropCacheFactory
{
	private static final MaxPropCacheFactory factory = new MaxPropCacheFactory();

	private MaxPropCacheFactory()
	{
	}

	public static MaxPropCacheFactory getInstance()
	{
		return factory;
	}

	public MaxPropCache getCache() throws RemoteException
	{
		return (MaxPropCache) MXServer.getMXServer().getFromMaximoCache(MaxPropCache.CACHENAME);
	}

	/**
	 * The value of the property for the whole system (the master's value): the maximo.properties
	 * file entry, else its global MAXPROPVALUE row; null when it has neither.
	 */
	public String getMasterPropertyValue(String propName) throws MXException, RemoteException
	{
		return getCache().getGlobalProperty(propName);
	}
}
