package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An e-mail address of a person (EMAIL).
 */
public class Email extends Mbo implements EmailRemote
{
	public Email(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
