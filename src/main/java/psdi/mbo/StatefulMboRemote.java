package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * Remote view of an mbo with a status (STATUS, STATUSDATE) that changes through its status handler.
 */
public interface StatefulMboRemote extends MboRemote
{
	public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException;

	public void changeStatus(String status, Date asOfDate, String memo, long accessModifier) throws MXException, RemoteException;
}
