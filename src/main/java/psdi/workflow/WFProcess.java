package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A revision of a workflow process (WFPROCESS): its object, whether it is the active revision and
 * whether it starts on its own on new records (AUTOINITIATE).
 */
public class WFProcess extends Mbo implements WFProcessRemote
{
	public WFProcess(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
