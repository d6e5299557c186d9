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

	/**
	 * Changes the status of the activity as of the date (now when null); the change is kept in
	 * its status history with the memo.
	 */
	public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException
	{
		super.changeStatus(status, asOfDate == null ? MXServer.getMXServer().getDate() : asOfDate, memo, NOACCESSCHECK);
	}
}
