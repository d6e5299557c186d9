package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * An entry of the communication log (COMMLOG): a mail sent from or received for a record
 * (OWNERTABLE, OWNERID). A new entry belongs to the record of its set's owner.
 */
public class CommLog extends Mbo implements CommLogRemote
{
	public CommLog(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner != null)
		{
			setValue("OWNERTABLE", owner.getName(), 11L);
			setValue("OWNERID", owner.getUniqueIDValue(), 11L);
		}
	}

	/** Mails the entry (to SENDTO and CC) through the mail settings of the server. */
	public void sendMessage() throws MXException, RemoteException
	{
		String to = getString("SENDTO");
		if (!isNull("CC"))
			to = to + "," + getString("CC");
		MXServer.sendEMail(to, getString("SENDFROM"), getString("SUBJECT"), getString("MESSAGE"));
	}
}
