package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A communication template (COMMTEMPLATE): sender, recipients, subject and text of the mails made
 * from it.
 */
public class CommTemplate extends Mbo implements CommTemplateRemote
{
	public CommTemplate(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
