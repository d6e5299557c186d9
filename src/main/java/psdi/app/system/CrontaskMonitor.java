/*
 * Monitor row for a cron task instance. When added under an instance, it takes that instance's
 * keys.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CrontaskMonitor extends Mbo
{
	/**
	 * Constructor
	 */
	public CrontaskMonitor(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * add
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote mbo = getOwner();
		// Under a CRONTASKINSTANCE owner it copies task name, instance name and, in multi-tenant
		// mode, the tenant id. Only the other branch calls the base add.
		if (mbo != null && mbo.getName().equals("CRONTASKINSTANCE"))
		{
			setValue("crontaskname", mbo.getString("crontaskname"), NOACCESSCHECK);
			setValue("instancename", mbo.getString("instancename"), NOACCESSCHECK);

			if (MXServer.isMTEnabled())
				setValue("tenantid",MXServer.getTenantContext(), NOACCESSCHECK);
		}
		else
			super.add();
	}
}
