/*
 * Builds the set of map tip templates, creating each of its records as a MapTip.
 */
package com.ibm.tivoli.maximo.map.mapman.app.maptips;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of map tip templates (MAPTIP).
 */
public class MapTipSet extends MboSet
{
	public MapTipSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Every record of this set is a MapTip, so it can be used as the MapTipRemote that
		// MapTipTemplateData expects.
		return new MapTip(ms);
	}
}
