package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * A downtime report of an asset (DOWNTIMEREPORT, non-persistent): with ISDOWNTIMEREPORT 0 a change
 * of the asset's up/down state (STATUSCHANGECODE as of STATUSCHANGEDATE), else a past downtime
 * from STARTDATE to ENDDATE with its CODE.
 */
public class DowntimeReport extends NonPersistentMbo
{
	public DowntimeReport(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
