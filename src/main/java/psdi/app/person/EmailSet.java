/*
 * Set of a person's e-mail addresses whose getMboInstance makes each row an Email built on this
 * set.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of e-mail addresses (EMAIL).
 */
public class EmailSet extends MboSet
{
	public EmailSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Email(ms);
	}
}
