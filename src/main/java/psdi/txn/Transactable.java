/*
 * Declares the operations a remote RMI object exposes to take part in an MXTransaction: saving,
 * validating, committing, rolling back and undoing its work, and firing events before the database
 * write, after it and after the commit. Each call can fail with MXException or RemoteException.
 */
package psdi.txn;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

/**
*remote transaction processing
*/
public interface Transactable extends Remote
{
	public void saveTransaction(MXTransaction txn) throws MXException, RemoteException;

	public void commitTransaction(MXTransaction txn) throws MXException, RemoteException;

	public void rollbackTransaction(MXTransaction txn) throws MXException, RemoteException;

	public void undoTransaction(MXTransaction txn) throws MXException, RemoteException;

	public boolean validateTransaction(MXTransaction txn) throws MXException, RemoteException;

	public void fireEventsBeforeDB(MXTransaction txn) throws MXException, RemoteException;

    public void fireEventsAfterDB(MXTransaction txn) throws MXException, RemoteException;

    public void fireEventsAfterDBCommit(MXTransaction txn) throws MXException, RemoteException;
  
}
