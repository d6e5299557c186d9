package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a line of a purchase order (POLINE).
 */
public interface POLineRemote extends MboRemote
{
	/** The line orders a service (LINETYPE SERVICE or STDSERVICE), received as service receipts. */
	public boolean isServiceType() throws MXException, RemoteException;
}
