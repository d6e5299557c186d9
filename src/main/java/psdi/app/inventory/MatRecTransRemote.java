package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a material receipt (MATRECTRANS).
 */
public interface MatRecTransRemote extends MboRemote
{
	/** Approves the receipt (waiting for inspection or assets) as of the date: it is complete. */
	public void approve(Date asOfDate) throws MXException, RemoteException;

	/** Approves the receipt of rotating items with the asset inputs given. */
	public void approve(MboSetRemote assetInputs) throws MXException, RemoteException;

	/** The purchase order of the receipt; null when it has none. */
	public MboRemote getPO() throws MXException, RemoteException;

	/** Takes the accepted rotating units of a shipment receipt into the storeroom. */
	public void transferForRotatingShipments() throws MXException, RemoteException;

	/** Sends the rejected rotating units of a shipment receipt back. */
	public void rejectsForRotatingShipments() throws MXException, RemoteException;
}
