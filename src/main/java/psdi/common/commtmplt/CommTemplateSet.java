/*
 * Builds COMMTEMPLATE records: the set's framework calls getMboInstance for each record it holds,
 * and each comes back as a CommTemplate.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The communication templates (COMMTEMPLATE).
 */
public class CommTemplateSet extends MboSet
{
	public CommTemplateSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CommTemplate(ms);
	}
}
