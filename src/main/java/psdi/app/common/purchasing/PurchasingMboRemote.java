package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a purchasing header (a PO or PR).
 */
public interface PurchasingMboRemote extends MboRemote
{
	/** The header's terms come from the contract given: it refers to it (number, revision, id). */
	public void copyContarctTerm(MboRemote contract) throws MXException, RemoteException;
}
