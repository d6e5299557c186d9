/*
 * Set whose rows are AnywherePropValue objects; it inherits copyFrom from AnywhereMboSet and
 * exposes it through AnywherePropValueSetRemote.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AnywherePropValueSet extends AnywhereMboSet implements AnywherePropValueSetRemote {

	public AnywherePropValueSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		
		return new AnywherePropValue(ms);
	}
}
