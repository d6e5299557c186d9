package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.site.SiteDefaultsSet;
import psdi.mbo.MboServerInterface;

/**
 * Set of work priority rows (WORKPRIORITY). A new site gets a copy of the default rows, those without a site.
 */
public class WorkPrioritySet extends SiteDefaultsSet implements WorkPrioritySetRemote
{
	public WorkPrioritySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
