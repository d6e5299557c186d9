package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A condition on one value of a domain (MAXDOMVALCOND): the value is offered only where the
 * condition holds.
 */
public class MaxDomValCondition extends Mbo
{
	public MaxDomValCondition(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
