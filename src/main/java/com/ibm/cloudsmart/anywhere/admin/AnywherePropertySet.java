/*
 * Set whose factory method creates AnywhereProperty rows; it adds nothing else to MboSet.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AnywherePropertySet extends MboSet implements AnywherePropertySetRemote {

	public AnywherePropertySet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AnywhereProperty(ms);
	}
}
