/*
 * Remote interface that lets callers hand the dialog set its selected records before execute.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface RecordTimeZoneDialogSetRemote extends NonPersistentMboSetRemote
{
	public void passSelectionToMboSet(Vector selectedObjects) throws MXException, RemoteException;
}
