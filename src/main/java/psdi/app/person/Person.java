package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A person (PERSON), with the e-mail addresses of the relationship PRIMARYEMAIL.
 */
public class Person extends Mbo implements PersonRemote
{
	public Person(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
