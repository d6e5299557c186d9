package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * An entry of the communication log (COMMLOG).
 */
public interface CommLogRemote extends MboRemote
{
	public void sendMessage() throws MXException, RemoteException;
}
