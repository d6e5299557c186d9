package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * An activity of a work order (WOACTIVITY: a WORKORDER row of class ACTIVITY, a task).
 */
public class WOActivity extends WO
{
	public WOActivity(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Sets the status of the activity as of the date (now when null). */
	public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException
	{
		setValue("status", status, NOACCESSCHECK);
		setValue("statusdate", asOfDate == null ? MXServer.getMXServer().getDate() : asOfDate, NOACCESSCHECK);
	}
}
