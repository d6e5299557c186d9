/*
 * Mbo with no behaviour of its own beyond the base class, built from its owning set.
 */
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServiceObject extends Mbo implements ServiceObjectRemote
{

	public ServiceObject(MboSet ms)
			throws MXException, RemoteException
	{
		super(ms);
	}
}
