/*
 * Set whose factory method makes every fetched or added row an AnywhereApp, and which adds nothing
 * else to MboSet.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AnywhereAppSet extends MboSet implements AnywhereAppSetRemote {

	public AnywhereAppSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AnywhereApp(ms);
	}

}
