/*
 * Package record that adds nothing to the base record class.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MXODMAppPkg extends Mbo implements MXODMAppPkgRemote
{
	public MXODMAppPkg(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
