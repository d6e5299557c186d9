package psdi.app.labor.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Remote interface of the labor entry by crew (LABTRANSENTERBY).
 */
public interface LabTransEnterByRemote extends NonPersistentMboRemote
{
	public void fillTemporaryMbos(WORemote wo) throws MXException, RemoteException;
}
