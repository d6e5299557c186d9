package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a work order (WORKORDER).
 */
public interface WORemote extends MboRemote
{
	/** Adds an amount to the actual tool cost (and to the outside tool cost when outside). */
	public void incrActToolCost(double amount, boolean outside) throws MXException, RemoteException;

	/** This work order or one of its tasks with the number given; null when none is. */
	public WORemote getWoFromCombined(String wonum) throws MXException, RemoteException;

	/** The work order is approved (status APPR or a later working status). */
	public boolean isApproved() throws MXException, RemoteException;
}
