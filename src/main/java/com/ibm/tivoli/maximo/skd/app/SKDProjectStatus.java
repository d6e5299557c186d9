package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDProjectStatus extends Mbo implements SKDProjectStatusRemote
{

	public SKDProjectStatus(MboSet ms)
			throws MXException, RemoteException
	{
		super(ms);
	}
	 
    /**
     * Attributes all read-only
     */
    public void init()
    throws MXException
    {
        // The flag is set before super.init() so that it is in place when initialization runs.
        setFlag(7L, true);
        super.init();
    }

    public void add()
    throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        // A status row can only be added under an SKDPROJECT owner; otherwise the add is rejected.
        // The owner's statusdate becomes this row's changedate.
        if(owner != null && owner.getName().equals("SKDPROJECT"))
        {
            setValue("name", owner.getString("name"), 2L);
            setValue("scenarioname", owner.getString("scenarioname"), 2L);
            setValue("status", owner.getString("status"), 2L);
            setValue("changedate", owner.getDate("statusdate"), 2L);
            setValue("changeby", owner.getString("changeby"), 2L);
        } else
        {
            throw new MXApplicationException("po", "addstatus");
        }
    }

	

}
