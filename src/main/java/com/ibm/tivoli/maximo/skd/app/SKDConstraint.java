/*
 * Constraint record that sets SKDPROJECTID to its owner's unique id when it is added under one. It
 * reports SKDPROJECTID as the field to skip when copying.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class SKDConstraint extends Mbo implements SKDConstraintRemote
{
	public SKDConstraint(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		
		if (this.getOwner() != null) // link to the owning project when added under one
			this.setValue("SKDPROJECTID", this.getOwner().getUniqueIDValue());
	}
	
	/**
	 * The skip set is filled once on first use; the volatile flag lets later calls avoid the
	 * synchronized loader.
	 */
	private static volatile boolean isHashSetLoaded = false;
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	  
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		if (isHashSetLoaded)
			return;
		skipFieldCopy.add("SKDPROJECTID");
		isHashSetLoaded = true;
	}
		
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if (!isHashSetLoaded)
		{
			loadSkipFieldCopyHashSet();
		}
		
		return skipFieldCopy.contains(mvi.getName());
	}
}
