package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * A mail read by an e-mail listener (INBOUNDCOMM).
 */
public interface InboundCommRemote extends MboRemote
{
	public String getAppName() throws RemoteException;

	public String getUserName() throws RemoteException;
}
