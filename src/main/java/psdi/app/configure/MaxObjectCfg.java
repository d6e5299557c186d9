package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An object's definition as configured (MAXOBJECTCFG), before the database configuration
 * applies it; its attributes (MAXATTRIBUTECFG) are edited under it.
 */
public class MaxObjectCfg extends Mbo implements MaxObjectCfgRemote
{
	public MaxObjectCfg(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
