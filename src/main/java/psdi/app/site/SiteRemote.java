package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This Interface provide access to a site Mbo's attribute and functions.
 */
public interface SiteRemote extends MboRemote
{

	/**
	 * Validate org site.
	 *
	 * @param orgId the org id
	 * @param siteId the site id
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void validateOrgSite(String orgId, String siteId) throws MXException, RemoteException;
}
