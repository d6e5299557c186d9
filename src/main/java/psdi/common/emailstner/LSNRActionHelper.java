package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * What the listener's actions do with the record they made from a mail: log the mail in its
 * communication log, and link the mail's attachments to it.
 */
public class LSNRActionHelper
{
	public LSNRActionHelper()
	{
	}

	/** An inbound COMMLOG entry of the record with the mail's addresses, subject and body. */
	public void createCommLog(MboRemote inboundComm, MboRemote target) throws MXException, RemoteException
	{
		MboRemote log = target.getMboSet("COMMLOG").add();
		log.setValue("SENDFROM", inboundComm.getString("SENDFROM"), 11L);
		log.setValue("SENDTO", inboundComm.getString("SENDTO"), 11L);
		log.setValue("CC", inboundComm.getString("CC"), 11L);
		log.setValue("SUBJECT", inboundComm.getString("SUBJECT"), 11L);
		log.setValue("MESSAGE", inboundComm.getString("MSGBODY"), 11L);
		log.setValue("INBOUND", true, 11L);
	}

	/** Each document attached to the mail is attached to the record as well. */
	public void updateDoclinkForActionObject(MboRemote inboundComm, MboRemote target) throws MXException, RemoteException
	{
		MboSetRemote from = inboundComm.getMboSet("DOCLINKS");
		MboSetRemote to = target.getMboSet("DOCLINKS");
		MboRemote link;
		for (int i = 0; (link = from.getMbo(i)) != null; i++)
		{
			MboRemote copy = to.add();
			copy.setValue("OWNERTABLE", target.getName(), 11L);
			copy.setValue("OWNERID", target.getUniqueIDValue(), 11L);
			copy.setValue("DOCUMENT", link.getString("DOCUMENT"), 11L);
			copy.setValue("DOCTYPE", link.getString("DOCTYPE"), 11L);
			copy.setValue("DOCINFOID", link.getLong("DOCINFOID"), 11L);
		}
	}
}
