/*
 * Business object for one query row, with no behaviour beyond the Mbo base.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class OSLCQuery extends Mbo implements OSLCQueryRemote {

	public OSLCQuery(MboSet ms) throws RemoteException {
		super(ms);
	}
}
