package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A mail read by an e-mail listener (INBOUNDCOMM): sender, recipients, subject, body, status
 * (domain EMAILSTATUS) and the record made from it (OBJECTNAME, OBJECTKEY).
 */
public class InboundComm extends Mbo implements InboundCommRemote
{
	public InboundComm(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The application of the set the mail is processed in. */
	public String getAppName() throws RemoteException
	{
		return getThisMboSet().getApp();
	}

	/** The user the mail is processed as (the user of its set). */
	public String getUserName() throws RemoteException
	{
		return getUserInfo().getUserName();
	}
}
