package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The qualifications a crew's labor must hold (AMCREWQUAL): each for a position, or for a
 * number (QUANTITY) of the crew's labor positions.
 */
public class AMCrewQualSet extends MboSet implements AMCrewQualSetRemote
{
	public AMCrewQualSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/** The qualification of the position, or null. */
	public MboRemote findByPosition(String position) throws MXException, RemoteException
	{
		return find(this, "POSITION", position);
	}

	/** A qualification asked of exactly quantity positions, or null. */
	public MboRemote findByQuantity(int quantity) throws MXException, RemoteException
	{
		return find(this, "QUANTITY", String.valueOf(quantity));
	}

	/** Lowers the quantity of each qualification asked of more positions than the crew has. */
	public void adjustQualQuantities(int positions) throws MXException, RemoteException
	{
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote qual = getMbo(i);
			if (!qual.toBeDeleted() && !qual.isNull("QUANTITY") && qual.getInt("QUANTITY") > positions)
				qual.setValue("QUANTITY", positions, 11L);
		}
	}

	/** The first row of set, not marked deleted, whose attribute has the value; else null. */
	static MboRemote find(MboSetRemote set, String attribute, String value) throws MXException, RemoteException
	{
		if (value == null)
			return null;
		for (int i = 0; set.getMbo(i) != null; i++)
		{
			MboRemote mbo = set.getMbo(i);
			if (!mbo.toBeDeleted() && value.equals(mbo.getString(attribute)))
				return mbo;
		}
		return null;
	}
}
