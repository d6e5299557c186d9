/*
 * Persistent MboSet over the namespace prefix rows that builds each row as an OslcNSPrefix and
 * rebuilds the shared prefix cache whenever its changes are committed.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.OslcNsPrefixCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The namespace prefixes (OSLCNSPREFIX).
 */
public class OslcNSPrefixSet extends MboSet implements OslcNSPrefixSetRemote
{
	public OslcNSPrefixSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Called by the set for every row it fetches or adds.
		return new OslcNSPrefix(ms);
	}

	/**
	 * The namespace prefix cache is reloaded after a successful commit.
	 */
	@Override
	public void commit() throws MXException, RemoteException
	{
		super.commit();
		// The reload comes after super.commit, so the cache reads the saved prefixes; if the
		// commit throws, no reload is started.
		MXServer.getMXServer().reloadMaximoCache(OslcNsPrefixCache.getInstance().getName(), true);
	}
}
