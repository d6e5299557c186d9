package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The grant of a site a security group may use (SITEAUTH); the site sets under it are not limited by the user's sites.
 */
public class SiteAuth extends Mbo
{
	public SiteAuth(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
