package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A line of an inventory usage (INVUSELINE).
 */
public class InvUseLine extends Mbo implements InvUseLineRemote
{
	public InvUseLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
