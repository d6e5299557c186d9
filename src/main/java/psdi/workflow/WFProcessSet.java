/*
 * Set of workflow process revisions; every record it builds is a WFProcess, the class
 * WorkFlowService and WFSubProcess cast to.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of workflow processes (WFPROCESS).
 */
public class WFProcessSet extends MboSet
{
	public WFProcessSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WFProcess(ms);
	}
}
