/*
 * Status history record of a scheduler project. It is read-only from init, and on add it is filled
 * from an SKDPROJECT owner's name, scenario name, status, status date and changer.
 */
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
        // The whole record is made read-only before the base init, and add still writes its fields
        // with NOACCESSCHECK.
        setFlag(READONLY, true);
        super.init();
    }

    public void add()
    throws MXException, RemoteException
    {
        // super.add is not called here; an owner other than SKDPROJECT, or no owner at all, stops
        // the add with an exception.
        MboRemote owner = getOwner();
        if(owner != null && owner.getName().equals("SKDPROJECT"))
        {
            setValue("name", owner.getString("name"), NOACCESSCHECK);
            setValue("scenarioname", owner.getString("scenarioname"), NOACCESSCHECK);
            setValue("status", owner.getString("status"), NOACCESSCHECK);
            setValue("changedate", owner.getDate("statusdate"), NOACCESSCHECK);
            setValue("changeby", owner.getString("changeby"), NOACCESSCHECK);
        } else
        {
            throw new MXApplicationException("po", "addstatus");
        }
    }

	

}
