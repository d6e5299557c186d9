/*
 * Supplies the rows of the organization set: whenever the MboSet framework creates a record,
 * getMboInstance answers with an Organization.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of organizations (ORGANIZATION).
 */
public class OrganizationSet extends MboSet
{
	public OrganizationSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new Organization bound to the given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Organization(ms);
	}
}
