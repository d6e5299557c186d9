package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The Class SiteECom.
 */
public class SiteECom extends Mbo implements SiteEComRemote
{


	/**
	 * Instantiates a new site e com.
	 *
	 * @param ms the MboSet that holds the list of Mbo's
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public SiteECom(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * This function creates the siteecom record with the orgid and a null siteid.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote organizationMbo = getOwner();

		// Without an organization owner the row is left untouched and no error is raised.
		if (organizationMbo == null || !(organizationMbo instanceof OrganizationRemote))
		{
			return;
		}

		// The record is organization-level, so siteid is always null.
		setValueNull("siteid", 3L);
		setValue("orgid", organizationMbo.getString("orgid"), 11L);

	}

}
