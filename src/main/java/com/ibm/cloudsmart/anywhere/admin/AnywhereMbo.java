/*
 * Base row class that stamps changedate and changeby with the server date and the current user
 * name whenever a row is added or saved. On add it also inherits APPID from the owning row when
 * there is one.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AnywhereMbo extends Mbo {

	public AnywhereMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException 
	{
		super.add();
		setValue("changedate",MXServer.getMXServer().getDate(),  NOACCESSCHECK);
		setValue("changeby", getUserInfo().getUserName(), 11L);

		MboRemote mboParent = getOwner();

		//update parent APPID if not null
		if (mboParent != null)
		{
	    	String appId = mboParent.getString("APPID");
	    	if (appId != null)
	    	{
	    		this.setValue("APPID", appId);
	    	}
		}
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		// Stamped before super.save so the audit values are part of what gets written.
		setValue("changedate",MXServer.getMXServer().getDate(),  NOACCESSCHECK);
		setValue("changeby", getUserInfo().getUserName(), 11L);
		super.save();
	}
	
}
