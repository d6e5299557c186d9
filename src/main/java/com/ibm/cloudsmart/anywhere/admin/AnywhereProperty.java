/*
 * Plain business object row with no behaviour beyond the Mbo base constructor.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AnywhereProperty extends Mbo implements AnywherePropertyRemote {

	public AnywhereProperty(MboSet ms) throws RemoteException {
		super(ms);
	}
}
