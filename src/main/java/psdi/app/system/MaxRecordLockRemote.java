/*
 * Remote interface for a record lock row, adding a release by lock session ID.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxRecordLockRemote extends MboRemote
{

	public void adminReleaseReclock(long lockSessionID) throws MXException, RemoteException;
	
	
}
