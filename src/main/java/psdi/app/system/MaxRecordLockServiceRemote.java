/*
 * Remote interface of the record lock service, exposing the shared lock cache, a cache reload, and
 * whether locking is enabled.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface MaxRecordLockServiceRemote extends AppServiceRemote
{
	public MaxRecordLockCache getRecordLockCache() throws MXException,RemoteException;

	public void refreshRecordLockCache() throws MXException, RemoteException;

	public boolean isRecordLockingAllowed() throws MXException, RemoteException;


}
