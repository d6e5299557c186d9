package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Remote view of a set of mbos that are never stored.
 */
public interface NonPersistentMboSetRemote extends MboSetRemote
{
	public MboRemote setup() throws MXException, RemoteException;

	public void execute() throws MXException, RemoteException;
}
