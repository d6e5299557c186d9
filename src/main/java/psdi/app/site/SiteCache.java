package psdi.app.site;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;

import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.FixedLoggers;

/**
 * The Class SiteCache.
 */
public class SiteCache implements MaximoCache, FixedLoggers
{

	/** The mxs. */
	MXServer mxs = null;

	/** The site org cache. */
	private Hashtable<String, String> siteOrgCache = null;

	/** The site active cache. */
	private HashMap<String, Boolean> siteActiveCache = null;

	/** The site data type. */
	private int siteDataType = 99;

	/** The org data type. */
	private int orgDataType = 99;

	/** The org scale. */
	private int orgScale = 0;

	/** The loaded. */
	private boolean loaded = false;

	/**
	 * Instantiates a new site cache.
	 */
	public SiteCache()
	{
	}

	/**
	 * Inits the.
	 *
	 * @throws MXException the mX exception
	 */
	public void init() throws MXException
	{
		// Clearing loaded forces the next lookup to query the database again.
		loaded = false;
		siteOrgCache = new Hashtable<String, String>();
		siteActiveCache = new HashMap<String, Boolean>();
		siteDataType = 99;
		orgDataType = 99;
		orgScale = 0;
	}

	/**
	 * Inits the.
	 *
	 * @param mxs the mxs
	 * @throws MXException the mX exception
	 */
	public void init(MXServer mxs) throws MXException
	{
		init();
		this.mxs = mxs;
	}

	/**
	 * Reload.
	 *
	 * @throws MXException the mX exception
	 */
	public void reload() throws MXException
	{
		// Holding the lock on this cache keeps two reloads from interleaving.
		synchronized (this) {
			try {
				reloadCache();
			}
			catch (RemoteException re) {
				// A remote failure leaves loaded false, so the next lookup retries the load
				// itself.
				loaded = false;
			}
		}
	}

	/**
	 * Reload.
	 *
	 * @param str the str
	 * @throws MXException the mX exception
	 */
	public void reload(String str) throws MXException
	{
		//str is not used in this cache, thus parameter is ignored
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return "SITE";
	}

	/**
	 * Reload cache.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	private void reloadCache() throws MXException, RemoteException
	{
		loaded = false;
		siteOrgCache = new Hashtable<String, String>();
		siteActiveCache = new HashMap<String, Boolean>();
		siteDataType = 99;
		orgDataType = 99;
		orgScale = 0;

		// Every site is read with the system user info, not the caller's.
		MboSetRemote siteSet = mxs.getMboSet("SITE", mxs.getSystemUserInfo());
		try {

		// The column types are kept so getOrgForSite can turn a caller's siteid into the same text
		// used as a key here.
		siteDataType = siteSet.getMboSetInfo().getMboValueInfo("siteid").getTypeAsInt();
		orgDataType = siteSet.getMboSetInfo().getMboValueInfo("orgid").getTypeAsInt();
		orgScale = siteSet.getMboSetInfo().getMboValueInfo("orgid").getScale();

		if (!siteSet.isEmpty())
		{
			MboRemote mbo = null;
			String siteid = null;
			String orgid = null;
			boolean active = false;
			for (int xx = 0; (mbo = siteSet.getMbo(xx)) != null; xx++)
			{
				// Keys are the stored values converted with toString, not display-formatted text.
				siteid = mbo.getMboValueData("siteid").getDataAsObject().toString();
				orgid = mbo.getMboValueData("orgid").getDataAsObject().toString();
				active = mbo.getBoolean("active");
				siteOrgCache.put(siteid, orgid);
				siteActiveCache.put(siteid, new Boolean(active));
			}
		}
		}
		finally {
			siteSet.close();
		}
		// Loaded is set only after the full pass, so an exception part way through leaves it
		// false.
		loaded = true;
	}

	/**
	 * Gets the org for site.
	 *
	 * @param siteID the site id
	 * @param userInfo the user info
	 * @return the org for site
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public synchronized String getOrgForSite(String siteID, UserInfo userInfo) throws MXException, RemoteException
	{
		// The cache loads lazily on first use or after a failed reload.
		if (!loaded)
		{
			reloadCache();
		}
		String rawOrgID = null;

		// first get raw orgid string out of cache with formatted siteid
		switch (siteDataType)
		{
		// For these type codes the caller's siteid is used unchanged as the key.
		case 0:
		case 14:
			rawOrgID = siteOrgCache.get(siteID);
			break;
		// The siteid is parsed with the caller's locale and time zone so that its text matches the
		// cached key.
		case 1:
		case 2:
			MaxType mt = MaxType.createMaxType(userInfo.getLocale(), userInfo.getTimeZone(), siteDataType);
			mt.setValue(siteID);
			siteID = mt.asString();
			rawOrgID = siteOrgCache.get(siteID);
			break;

		// The key is rebuilt with Integer.toString, so an input that parses to 7 looks up the key
		// "7".
		case 6:
		case 7:
		case 19:
			MaxType mt2 = MaxType.createMaxType(userInfo.getLocale(), userInfo.getTimeZone(), siteDataType);
			mt2.setValue(siteID);
			int siteInt = mt2.asInt();
			String siteStr = (new Integer(siteInt)).toString();
			rawOrgID = siteOrgCache.get(siteStr);
			break;
		// The key is rebuilt with Double.toString, so 12 looks up "12.0" and matches only if the
		// cached key has that exact text.
		case 8:
		case 9:
		case 10:
		case 11:
			MaxType mt3 = MaxType.createMaxType(userInfo.getLocale(), userInfo.getTimeZone(), siteDataType);
			mt3.setValue(siteID);
			double siteDbl = mt3.asDouble();
			String siteStr2 = (new Double(siteDbl)).toString();
			rawOrgID = siteOrgCache.get(siteStr2);
			break;
		// Any other type code finds nothing and returns null.
		default:
			break;
		}
		// An unknown siteid returns null rather than throwing.
		if (rawOrgID == null)
		{
			return rawOrgID;
		}

		// now that we have the raw orgid from the cache, format it
		// so that it has the proper type and scale
		switch (orgDataType)
		{
		case 0:
		case 1:
		case 2:
		case 14:
			return rawOrgID;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 19:

			// Numeric orgids are re-formatted with the column scale and the caller's locale before
			// they are returned.
			MaxType mt = MaxType.createMaxType(userInfo.getLocale(), userInfo.getTimeZone(), orgDataType);
			mt.setValue(rawOrgID);
			mt.setScale(orgScale);
			return mt.asString();
		default:
			// Other org type codes return null even when the site was found.
			return null;
		}
	}

	/**
	 * Gets the all sites.
	 *
	 * @return the all sites
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public synchronized Hashtable getAllSites() throws MXException, RemoteException
	{
		if (!loaded) {
			reloadCache();
		}
		// This is the cache's own table, not a copy.
		return siteOrgCache;
	}

	/**
	 * Checks if is active site.
	 *
	 * @param siteID the site id
	 * @return true, if is active site
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public synchronized boolean isActiveSite(String siteID) throws MXException, RemoteException
	{
		if (!loaded) {
			reloadCache();
		}

		// An unknown siteid counts as inactive.
		if (siteActiveCache.containsKey(siteID))
		{
			return siteActiveCache.get(siteID).booleanValue();
		}
		else
		{
			return false;
		}
	}
}
