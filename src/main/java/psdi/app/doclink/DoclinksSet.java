package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of DOCLINKS: the attachments of a record, reached through a relationship of its object
 * (OWNERTABLE and OWNERID name the record).
 */
public class DoclinksSet extends MboSet
{
	static final long serialVersionUID = 1L;

	public DoclinksSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Doclinks(ms);
	}
}
