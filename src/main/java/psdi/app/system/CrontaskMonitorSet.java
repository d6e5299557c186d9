/*
 * Set of monitor rows; its only role is creating CrontaskMonitor objects for its rows.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CrontaskMonitorSet extends MboSet
{
    static final long serialVersionUID = -7734733394009583136L;

    /**
	 * Constructor
	 */
	public CrontaskMonitorSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
    }

    /**
	 * getMboInstance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
		return new CrontaskMonitor(ms);
    }
}
