package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of locations.
 */
public interface LocationSetRemote extends MboSetRemote
{
	/** The set holds locations that are no storerooms. */
	public void setNonStoreroom() throws MXException, RemoteException;
}
