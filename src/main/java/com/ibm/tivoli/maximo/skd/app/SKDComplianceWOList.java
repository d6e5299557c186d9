/*
 * Schedule compliance work order list record with no behavior beyond the base record class.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SKDComplianceWOList extends Mbo implements SKDComplianceWOListRemote
{
	public SKDComplianceWOList(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

}
