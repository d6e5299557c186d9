package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A security group (MAXGROUP). Its settings (AUTHALLSITES, AUTHALLGLS, the report limits) are read
 * by the profiles and ReportSecurityLimits.
 */
public class MaxGroup extends Mbo implements MaxGroupRemote
{
	public MaxGroup(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
