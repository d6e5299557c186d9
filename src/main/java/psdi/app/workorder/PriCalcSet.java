package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.site.SiteDefaultsSet;
import psdi.mbo.MboServerInterface;

/**
 * Set of priority calculation rows (PRICALC). A new site gets a copy of the default rows, those without a site.
 */
public class PriCalcSet extends SiteDefaultsSet implements PriCalcSetRemote
{
	public PriCalcSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
