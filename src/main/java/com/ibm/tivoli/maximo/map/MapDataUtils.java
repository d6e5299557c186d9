package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Reads the map settings: the active MAPMANAGER row and its map provider.
 */
public class MapDataUtils
{
	/**
	 * The map providers a MAPMANAGER row can name.
	 */
	public enum PROVIDER
	{
		GMAPS, BINGMAPS, SPATIAL
	}

	/**
	 * The active map manager row, null when none is active.
	 */
	public MboRemote getMapManager(UserInfo userInfo) throws RemoteException, MXException
	{
		MboSetRemote mapManagerSet = MXServer.getMXServer().getMboSet("MAPMANAGER", userInfo);
		mapManagerSet.setWhere("active = 1");
		mapManagerSet.reset();
		return mapManagerSet.getMbo(0);
	}

	/**
	 * The provider of the map manager row (MAPPROVIDER), null without a row.
	 */
	public String getMapProvider(MboRemote mapManager) throws RemoteException, MXException
	{
		if (mapManager == null || mapManager.isNull("MAPPROVIDER"))
			return null;
		return mapManager.getString("MAPPROVIDER");
	}
}
