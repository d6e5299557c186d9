package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * The status rules of a StatefulMbo: who may set a status, which changes are allowed, and what a
 * change does. By default any change is allowed and only STATUS and STATUSDATE are set.
 */
public class StatusHandler implements Serializable
{
	static final long serialVersionUID = 1L;

	private StatefulMbo mbo;

	public StatusHandler(StatefulMbo sm)
	{
		mbo = sm;
	}

	public StatefulMbo getMbo()
	{
		return mbo;
	}

	/** Throws when the user may not set the (external) status. */
	public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException
	{
	}

	/** Throws when the change from the current to the desired status is not allowed. */
	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
	{
	}

	/** Makes the change: sets STATUS and STATUSDATE. */
	public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
	{
		mbo.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
		mbo.setValue("statusdate", date, MboConstants.NOACCESSCHECK);
	}

	/** Called after the change. */
	public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo) throws MXException, RemoteException
	{
	}
}
