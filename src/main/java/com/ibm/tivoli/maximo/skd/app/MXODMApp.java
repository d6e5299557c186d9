package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MXODMApp extends Mbo implements MXODMAppRemote
{
	/**
	 * Fields that are always read-only; set during the init method below.
	 */
	private static final String[] alwaysReadOnly = {"ISDEPLOYED","DEPLOYEDDATE","DEPLOYEDBY"};

	public MXODMApp(MboSet ms) throws RemoteException
	{
		super(ms);
	}


	/**
	 * Sets up the "always read-only" flags on a Mbo
	 */
	public void init() throws MXException
	{
		super.init();

		setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
	}

	/**
	 * Marks the optimization server connection attributes as required
	 */
	public void modify() throws MXException, RemoteException
	{
		super.modify();
		String[] requiredAttrs = {"OPTSERVERURL","OPTSNDBTYPE","OPTSNDBINSTANCE","OPTSNDBHOSTNAME","OPTSNDBPORT","OPTSNDBUSER","OPTSNDBPASSWORD"};
		setFieldFlag(requiredAttrs, MboConstants.REQUIRED, true);
	}
}
