package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The companion of an interaction node (WFINTERACTION): the application (APP) and its signature
 * option (ACTION) the user is sent to.
 */
public class WFInteraction extends Mbo
{
	public WFInteraction(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
