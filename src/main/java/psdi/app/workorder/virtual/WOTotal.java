package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * A row of the view-costs dialog: a cost or hours category (TOTAL) with its estimate (EST),
 * approved estimate (ESTATAPPR), actual (ACT) and the amount the actual exceeds the approval by (EXCEEDED).
 */
public class WOTotal extends NonPersistentMbo
{
	public WOTotal(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
