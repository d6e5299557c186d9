/*
 * Set of people whose getMboInstance makes each row a Person built on this set; all other
 * behaviour comes from MboSet.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of people (PERSON).
 */
public class PersonSet extends MboSet implements PersonSetRemote
{
	public PersonSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Person(ms);
	}
}
