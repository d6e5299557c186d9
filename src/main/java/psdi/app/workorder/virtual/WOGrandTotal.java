package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * A row of the view-costs dialog over a work package: a cost or hours category (TOTAL) with its estimate (EST),
 * approved estimate (ESTATAPPR), actual (ACT) and the amount the actual exceeds the approval by (EXCEEDED).
 */
public class WOGrandTotal extends NonPersistentMbo
{
	public WOGrandTotal(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
