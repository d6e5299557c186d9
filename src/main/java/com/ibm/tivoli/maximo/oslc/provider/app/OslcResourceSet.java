package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The OSLC resources (OSLCRESOURCE): each an object structure served as an OSLC resource.
 */
public class OslcResourceSet extends MboSet
{
	public OslcResourceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new OslcResource(ms);
	}

	/**
	 * The OSLC resource cache is reloaded after a successful commit, so the REST API serves the
	 * saved resources at once.
	 */
	@Override
	public void commit() throws MXException, RemoteException
	{
		super.commit();
		MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
	}
}
