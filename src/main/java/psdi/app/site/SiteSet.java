package psdi.app.site;

import java.rmi.RemoteException;

import psdi.app.signature.LocAuth;
import psdi.app.signature.SiteAuth;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * This MboSet class provides access to a collection of Mbo's of type site.
 */
public class SiteSet extends MboSet implements SiteSetRemote
{
	/**
	 * Constructor requires a MboServerInterface for the database for the
	 * server-side
	 * and the UserInfo for the client-side. SetExcludeMeFromPropagation is set to
	 * true because site and organization tables are joined, for example this
	 * prevents
	 * the org/organization propogation to cause a site related sql.
	 *
	 * @param ms the MboServer or the UserInfo
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public SiteSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
		// Propagation is turned off only when the set stands alone or sits under an organization;
		// under other owners it stays on.
		if (getOwner() == null || (getOwner() instanceof OrganizationRemote))
		{
			setExcludeMeFromPropagation(true);
		}
	}

	/**
	 * Protected method for instantiating an Mbo's. If this method wasn't used you
	 * would have
	 * to subclass this MboSet in order to provide a set of a different type Mbo's.
	 *
	 * @param ms the MboSet that holds the list of Mbo's
	 * @return the site instance
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Site(ms);
	}

	/**
	 * Save the data and refresh cache, if the set is toBeSaved.
	 *
	 * @param txn the MXTransaction that is used for database activities
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void saveTransaction(MXTransaction txn) throws MXException, RemoteException
	{
		boolean toBeSaved;
		// This is read before the save, while the set still reports its pending changes.
		toBeSaved = toBeSaved();
		super.saveTransaction(txn);
		if (toBeSaved) {
			// refreshCache is never reset in this class, so once it is set, every later commit of
			// this set reloads the SITE cache.
			refreshCache = true;
		}
	}

	boolean refreshCache = false;

	@Override
	public void fireEventsAfterDBCommit(MXTransaction txn) throws MXException, RemoteException {
		super.fireEventsAfterDBCommit(txn);
		// The reload waits until after the commit so the cache reads committed site rows.
		if (refreshCache) {
			((AppService) getMboServer()).getMXServer().reloadMaximoCache("SITE", true);
		}
	}

	@Override
	public void getSitesForBBAudience(String bbId) throws MXException, RemoteException
	{
		// This keeps sites not yet named as a site-only audience of the bulletin board; rows with
		// a persongroup do not exclude a site.
		String whereClause = "siteid not in (select msgsiteid from bboardaudience where bulletinboardid = :1 and msgsiteid is not null and persongroup is null)";
		SqlFormat sqf = new SqlFormat(getUserInfo(), whereClause);
		sqf.setObject(1, "BBOARDAUDIENCE", "BULLETINBOARDID", bbId);
		setWhere(sqf.format());
		reset();
	}

	/**
	 * Adds a clause to limit SITES on the basis of site authorization.
	 * 
	 * @return a sql snippet
	 * @throws MXException
	 *             the mX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	public String appendToWhere() throws MXException, RemoteException
	{
		boolean forLookup = false;
		// With no app, or for a table-domain lookup, the shorter query is used, which ignores
		// application grants.
		if (getApp() == null || getApp().trim().equals("") || isTableDomainLookup())
			forLookup = true;
		boolean authAllSites = getProfile().oneGroupHasAllSites();

		// For users other than the system user, the parent app's READ option on &ALL& replaces the
		// group-wide result in either direction.
		if (!((SecurityService) MXServer.getMXServer().lookup("SECURITY")).isSystemUserInfo(getUserInfo()))
		{
			String appName = getParentApp();
			if (appName != null && !appName.equals(""))
			{
				authAllSites = getProfile().getAppOptionAuth(appName, "READ", "&ALL&");
			}
		}

		String result = "";
		String query = null;

		// No site restriction when owned by an authorization record or used
		// from the user or security group applications.
		MboRemote owner = getOwner();
		// Authorization records, and the user and security group apps at one or two levels of
		// ownership, see every site, including inactive ones.
		if (owner != null)
		{
			if (owner instanceof SiteAuth || owner instanceof LocAuth)
				return result;
			String ownerApp = owner.getThisMboSet().getApp();
			if (ownerApp != null && (ownerApp.equals("USER") || ownerApp.equals("SECURGROUP")))
			{
				return result;
			}
			else
			{
				MboRemote ownersOwner = owner.getOwner();
				if (ownersOwner != null)
				{
					ownerApp = ownersOwner.getThisMboSet().getApp();
					if (ownerApp != null && (ownerApp.equals("USER") || ownerApp.equals("SECURGROUP")))
						return result;
				}
			}
		}

		if (!authAllSites)
		{
			if (forLookup)
			{
				query = " siteid in(select siteid from siteauth a,groupuser b  where a.groupname=b.groupname and b.userid = :1) ";
				SqlFormat fmt = new SqlFormat(query);
				fmt.setObject(1, "GROUPUSER", "USERID", getUserInfo().getUserName());
				result = fmt.format();
			}
			else
			{
				// Within an app, a site counts only if one of the user's groups grants both the
				// site and this application.
				query = "siteid in (select distinct(siteid) from siteauth a,groupuser b,applicationauth c   where  b.groupname=a.groupname "
						+ "and b.groupname=c.groupname and b.userid = :1 and c.app = :2) ";
				SqlFormat fmt = new SqlFormat(query);
				fmt.setObject(1, "GROUPUSER", "USERID", getUserInfo().getUserName());
				fmt.setObject(2, "applicationauth", "APP", getApp());
				result = fmt.format();
			}
		}

		// Enterprise Wide System option to permit users to select from inactive
		// sites. If false, then remove inactive sites from selection.
		if (!getUserInfo().getInactiveSites())
		{
			// Check to see if a previous condition was added to the where clause.
			// If yes
			// append 'AND ACTIVE = 1' to it. Otherwise add a new 'WHERE ACTIVE = 1'
			// condition.
			// Must be done last because where this where condition can be used in
			// conjunction
			// with the other.
			if (result != null && !result.equals(""))
			{
				// The active filter comes last and is joined with and, so it narrows the
				// authorization clause instead of replacing it.
				result = result + " and active = 1";
			}
			else
			{
				result = " active = 1";
			}
		}

		// An empty string adds no restriction.
		return result;
	}
}
