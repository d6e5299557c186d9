/*
 * Set of workflow instances; every record it builds is a WFInstance, so callers may cast any
 * member to that class.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of workflow instances (WFINSTANCE).
 */
public class WFInstanceSet extends MboSet
{
	public WFInstanceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WFInstance(ms);
	}
}
