package psdi.app.site;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * AppService (Server Side) for all of the SITE interfaces that needs to be
 * accessed from any application/organization. Also AppServices allow for RMI
 * access from the client. The SITE interfaces also has several functions for
 * the JSP/class interface.
 */
public class SiteService extends AppService implements SiteServiceRemote
{

	/**
	 * Constructor - throws exception s if necessary.
	 *
	 * @throws RemoteException the remote exception
	 */
	public SiteService() throws RemoteException
	{
		// Get the SiteCacheFactory and attach it to the maximocache maps
		SiteCacheFactory siteCache = null;

		// The factory is one shared instance, so every construction of this service re-points it
		// at the given server and registers it under SITE again.
		siteCache = SiteCacheFactory.getInstance();
		try
		{
			siteCache.init(MXServer.getMXServer());
		}
		catch (Exception e)
		{
			// Any failure becomes a RemoteException, so construction fails outright.
			throw new RemoteException("Error in SiteCache", e);
		}
		mxServer.addToMaximoCache(siteCache.getName(), siteCache);
	}

	/**
	 * Instantiates a new site service.
	 *
	 * @param mxServer the mx server
	 * @throws RemoteException the remote exception
	 */
	public SiteService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
		SiteCacheFactory siteCache = null;
		siteCache = SiteCacheFactory.getInstance();
		try
		{
			siteCache.init(mxServer);
		}
		catch (Exception e)
		{
			throw new RemoteException("Error in SiteCache", e);
		}
		mxServer.addToMaximoCache(siteCache.getName(), siteCache);

	}

	/**
	 * Gets the site cache.
	 *
	 * @return the site cache
	 */
	private SiteCache getSiteCache() throws RemoteException
	{
		return (SiteCache) mxServer.getFromMaximoCache("SITE");
	}

	/**
	 * This function takes the siteID and finds the orgID for this site. It serves
	 * to abstract applications from the site mbo.
	 * 
	 * @param siteID
	 *            The siteID that to be found.
	 * @return Will be the orgID of the organization that the site is a member of.
	 * 
	 * @exception MXException
	 *                Not thrown assumes orgID will be found
	 */

	public String getOrgForSite(String siteID, UserInfo userInfo) throws MXException, RemoteException
	{
		// A null result means the site is not in the cache, not an error.
		return getSiteCache().getOrgForSite(siteID, userInfo);
	}

	/**
	 * This searches Site Cache to determine if any sites exist within this
	 * organization
	 *
	 * @param orgID
	 *            The org that to be found.
	 * @return true if the org has a site in the cache.
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean orgHasASite(String orgID) throws MXException, RemoteException
	{
		// This matches the cached orgid values exactly as stored, so the caller's orgid must use
		// the same text form.
		return getAllSites().containsValue(orgID);
	}

	/**
	 * Returns the cached mapping of every siteID to the orgID of its
	 * organization.
	 *
	 * @return the siteID to orgID table.
	 * @exception MXException
	 * @exception RemoteException
	 */
	public Hashtable getAllSites() throws MXException, RemoteException
	{
		return getSiteCache().getAllSites();
	}

	/**
	 * Validate organization for site.
	 *
	 * @param userInfo
	 *            the user info
	 * @param orgId
	 *            the org id
	 * @param siteId
	 *            the site id
	 * @throws MXException
	 *             the mX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public void validateOrgForSite(UserInfo userInfo, String orgId, String siteId) throws MXException, RemoteException
	{
		MboSetRemote siteSet = null;
		// Unlike the cache lookups, this queries the database under the caller's user info.
		SqlFormat siteSqf = new SqlFormat(userInfo, "siteid = :1 and orgid = :2");
		siteSqf.setObject(1, "SITE", "SITEID", siteId);
		siteSqf.setObject(2, "SITE", "ORGID", orgId);
		siteSet = getMboSet("SITE", userInfo);
		siteSet.setWhere(siteSqf.format());
		// reset() makes the new where clause take effect before isEmpty() runs.
		siteSet.reset();

		String[] params = { siteId, orgId };
		if (siteSet.isEmpty())
		{
			throw new MXApplicationException("site", "siteNotInOrg", params);
		}

	}

	/**
	 * This function takes the OrgId and finds the Itemsetid for this Organization.
	 * It returns an empty string if the orgid does not exist
	 *
	 * @param userInfo
	 *            the user info
	 * @param orgId
	 *            the org id
	 * @return the item set id for org
	 * @throws MXException
	 *             the mX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException
	{
		String ItemSetId = "";
		// orgId must not be null; an empty orgId skips the query and returns "".
		if (!orgId.equals(""))
		{
			MboRemote orgMbo = null;
			MboSetRemote orgSet = null;
			SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1");
			sqf.setObject(1, "ORGANIZATION", "ORGID", orgId);
			orgSet = getMboSet("ORGANIZATION", userInfo);
			orgSet.setWhere(sqf.format());
			orgSet.reset();
			// An unknown orgid also returns "", so callers cannot tell it apart from an empty
			// itemsetid.
			if (!orgSet.isEmpty())
			{
				orgMbo = orgSet.getMbo(0);
				ItemSetId = orgMbo.getString("itemsetid");
			}
		}
		return ItemSetId;

	}

	/**
	 * This function takes the OrgId and finds the CompanySetid for this
	 * Organization. It returns an empty string if the orgid does not exist
	 *
	 * @param userInfo
	 *            the user info
	 * @param orgId
	 *            the org id
	 * @return the company set id for org
	 * @throws MXException
	 *             the mX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public String getCompanySetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException
	{
		String CompanySetId = "";
		// The same rules as getItemSetIdForOrg apply: orgId must not be null, and an empty or
		// unknown orgId gives "".
		if (!orgId.equals(""))
		{
			MboRemote orgMbo = null;
			MboSetRemote orgSet = null;
			SqlFormat sqf = new SqlFormat(userInfo, "orgid = :1");
			sqf.setObject(1, "ORGANIZATION", "ORGID", orgId);
			orgSet = getMboSet("ORGANIZATION", userInfo);
			orgSet.setWhere(sqf.format());
			orgSet.reset();
			if (!orgSet.isEmpty())
			{
				orgMbo = orgSet.getMbo(0);
				CompanySetId = orgMbo.getString("companysetid");
			}
		}
		return CompanySetId;

	}

}
