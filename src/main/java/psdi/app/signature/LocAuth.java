package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The grant of a location a security group may use (LOCAUTH); the site sets under it are not limited by the user's sites.
 */
public class LocAuth extends Mbo
{
	public LocAuth(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
