/*
 * Builds COMMLOG records: getMboInstance returns a CommLog for each, so new entries take their
 * owner record and can be mailed through sendMessage.
 */
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The communication log (COMMLOG).
 */
public class CommLogSet extends MboSet
{
	public CommLogSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CommLog(ms);
	}
}
