package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.map.mapman.app.maptips.MapTipRemote;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A map tip template as read for one user: the template texts of its fields, and whether the user
 * may read the application of the map tip's records (MAPTIP.APP; no application: everyone may).
 */
public class MapTipTemplateData
{
	private MapTipRemote mapTip;
	private boolean access;

	public MapTipTemplateData(MapTipRemote mapTip, UserInfo userInfo) throws RemoteException, MXException
	{
		this.mapTip = mapTip;
		access = mapTip.isNull("APP") || MXServer.getMXServer().getProfile(userInfo).getAppAuth(mapTip.getString("APP"));
	}

	public boolean hasAccess()
	{
		return access;
	}

	/**
	 * The template text in the given field of the map tip (e.g. TEMPLATE).
	 */
	public String getTemplate(String templateField) throws RemoteException, MXException
	{
		return mapTip.getString(templateField);
	}
}
