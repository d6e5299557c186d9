package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Base of the detail rows of a domain (table domain rows, crossover rows): a row kept under its
 * MAXDOMAIN owner.
 */
public class DomainValueMbo extends Mbo
{
	public DomainValueMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
