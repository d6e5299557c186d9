package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * One attachment: the link (DOCLINKS) from a record to a document (DOCINFO). The document's
 * description, URL type and file or URL show on the link as the non-persistent DESCRIPTION,
 * URLTYPE and URLNAME. A new link with ADDINFO set makes its document on save, with NEWURLNAME
 * as the document's file or URL.
 */
public class Doclinks extends Mbo
{
	static final long serialVersionUID = 1L;

	public Doclinks(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * A new link belongs to the record of the set's owner (its id comes with the relationship).
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner != null)
		{
			setValue("ownertable", owner.getName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	/**
	 * A stored link shows the values of its document; showing them is no change of the link.
	 */
	public void init() throws MXException
	{
		if (toBeAdded())
			return;
		try
		{
			MboRemote docinfo = getMboSet("DOCINFO").getMbo(0);
			if (docinfo != null)
			{
				setValue("description", docinfo.getString("description"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				setValue("urltype", docinfo.getString("urltype"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				setValue("urlname", docinfo.getString("urlname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				setModified(false);
			}
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/**
	 * A new link with ADDINFO gets its document, saved in the same transaction.
	 */
	protected void save() throws MXException, RemoteException
	{
		if (toBeAdded())
		{
			if (!getBoolean("addinfo"))
				return;
			MboRemote docinfo = getMboSet("DOCINFO").add(NOACCESSCHECK);
			docinfo.setValue("document", getString("document"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			docinfo.setValue("description", getString("description"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			docinfo.setValue("doctype", getString("doctype"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			docinfo.setValue("urltype", getString("urltype"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			docinfo.setValue("urlname", getString("newurlname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("docinfoid", docinfo.getLong("docinfoid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
