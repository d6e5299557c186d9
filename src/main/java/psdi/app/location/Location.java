package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A location (LOCATIONS) of a site, such as the HOLDING location every new site gets.
 */
public class Location extends Mbo implements LocationRemote
{
	public Location(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
