/*
 * Plain business object row that adds nothing to Mbo beyond its constructor.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AnywhereApp extends Mbo implements AnywhereAppRemote {

	public AnywhereApp(MboSet ms) throws RemoteException {
		super(ms);
	}
}
