package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * An mbo with a status (STATUS, STATUSDATE): changeStatus asks its status handler whether the user
 * may set the status and whether the change is allowed, then lets it make the change.
 */
public abstract class StatefulMbo extends Mbo implements StatefulMboRemote
{
	static final long serialVersionUID = 1L;

	public StatefulMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The status rules of this object. */
	protected abstract StatusHandler getStatusHandler();

	public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException
	{
		changeStatus(status, asOfDate, memo, 0L);
	}

	public void changeStatus(String status, Date asOfDate, String memo, long accessModifier) throws MXException, RemoteException
	{
		StatusHandler h = getStatusHandler();
		String current = getString("status");
		if ((accessModifier & NOACCESSCHECK) == 0)
			h.checkStatusChangeAuthorization(status);
		h.canChangeStatus(current, status, accessModifier);
		h.changeStatus(current, status, asOfDate, memo);
		h.postStatusChange(current, status, asOfDate, memo);
	}
}
