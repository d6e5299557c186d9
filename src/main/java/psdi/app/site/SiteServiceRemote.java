package psdi.app.site;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * The SiteServiceRemote (client side) interface for all of the SITE interfaces
 * that needs to be accessed from any application/organization. Also
 * SiteServices allow for RMI access from the client. The SITE interfaces also
 * has several functions for the JSP/class interface.
 */
public interface SiteServiceRemote extends AppServiceRemote
{
	/**
	 * Gets the org for site.
	 *
	 * @param siteID the site id
	 * @param userInfo the user info
	 * @return the org for site
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public String getOrgForSite(String siteID, UserInfo userInfo) throws MXException, RemoteException;

	/**
	 * Gets the all sites.
	 *
	 * @return the all sites
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public Hashtable getAllSites() throws MXException, RemoteException;

	/**
	 * Validate org for site.
	 *
	 * @param userInfo the user info
	 * @param orgId the org id
	 * @param siteId the site id
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void validateOrgForSite(UserInfo userInfo, String orgId, String siteId) throws MXException, RemoteException;

	/**
	 * Gets the item set id for org.
	 *
	 * @param userInfo the user info
	 * @param orgId the org id
	 * @return the item set id for org
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException;

	/**
	 * Gets the company set id for org.
	 *
	 * @param userInfo the user info
	 * @param orgId the org id
	 * @return the company set id for org
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public String getCompanySetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException;
	
	/**
	 * Org has a site.
	 *
	 * @param orgID the org id
	 * @return true, if successful
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public boolean orgHasASite(String orgID) throws MXException, RemoteException;
}
