package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An organization (ORGANIZATION); its sites are added through its SITE relationship.
 */
public class Organization extends Mbo implements OrganizationRemote
{
	public Organization(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
