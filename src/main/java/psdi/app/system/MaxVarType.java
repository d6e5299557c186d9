package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A row of MAXVARTYPE: the level (SYSTEM, ORG, SITE, ...) a MAXVARS setting is kept at.
 */
public class MaxVarType extends Mbo implements MaxVarTypeRemote
{
	public MaxVarType(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
