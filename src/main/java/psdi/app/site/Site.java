package psdi.app.site;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.location.LocationRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.safety.SafetyLexiconSetRemote;
import psdi.app.system.MaxVarsSetRemote;
import psdi.app.workorder.PriCalcSetRemote;
import psdi.app.workorder.WorkPrioritySetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The Class Site.
 */
public class Site extends Mbo implements SiteRemote
{
	/**
	 * Constructor for a Site Mbo.
	 *
	 * @param ms
	 *          The MboSet that hols the the list of Mbo's which this Mbo belongs to.
	 *
	 * @exception MXException
	 *              Describes exceptions that result from the operations specified
	 *              in the
	 *              psdi.kernal.MaximoException class. Typically these exceptions
	 *              are used to
	 *              tell the user that their operation cannot be carried out. and
	 *              has a property
	 *              for a key (and resource bundle), a backup English error
	 *              message and
	 *              parameters that will fill in the message.
	 * @exception RemoteException
	 *              The method call failed for technical reasons such as problems
	 *              with the network
	 *              connection, invalidity of the server skeleon or stub, etc.
	 *              Check the Maximo Logs for specific details.
	 */
	public Site(MboSet ms) throws MXException, RemoteException
	{

		super(ms);
	}

	/**
	 * Makes the enterby, enterdate, changeby, changedate, siteid and orgid
	 * fields read-only when the site is not being added.
	 *
	 * @exception MXException
	 *              Describes exceptions that result from the operations specified
	 *              in the
	 *              psdi.kernal.MaximoException class. Typically these exceptions
	 *              are used to
	 *              tell the user that their operation cannot be carried out. and
	 *              has a property
	 *              for a key (and resource bundle), a backup English error
	 *              message and
	 *              parameters that will fill in the message.
	 */

	public void init() throws MXException
	{
		super.init();
		getOwner();
		// Only rows already in the database lock these fields; a new site keeps them editable
		// until it is saved.
		if (!toBeAdded())
		{
			String ReadOnlyIfNotToBeAdded[] = { "enterby", "enterdate", "changeby", "changedate", "siteid", "orgid" };
			setFieldFlag(ReadOnlyIfNotToBeAdded, READONLY, true);
		}
	}

	/**
	 * Add.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void add() throws MXException, RemoteException
	{
		// A site can only be created under an organization, and any other owner, or none, stops
		// the add before any field is set.
		MboRemote organizationMbo = getOwner();

		if (organizationMbo == null || !(organizationMbo instanceof OrganizationRemote))
		{
			MXApplicationException mxException;
			mxException = new MXApplicationException("site", "orgNotParent");
			throw mxException;
		}

		// The server date is read once, so changedate and enterdate on a new site always hold the
		// same value.
		Date dateToday = MXServer.getMXServer().getDate();
		setValue("changeby", getUserName(), 11L);
		setValue("changedate", dateToday, 11L);
		setValue("enterdate", dateToday, 11L);
		setValue("enterby", getUserName(), 11L);
		// The orgid always comes from the owning organization, never from the caller.
		setValue("orgid", organizationMbo.getString("orgid"), 11L);

		if (organizationMbo == null || (organizationMbo instanceof OrganizationRemote))
		{
			// A new site starts with the active flag of its organization, so a site added to an
			// inactive organization is inactive too.
			if (organizationMbo.getBoolean("active") == false)
			{
				setValue("active", false, 11L);
			} else
			{
				setValue("active", true, 11L);
			}
		}

	}

	/**
	 * Modify.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void modify() throws MXException, RemoteException
	{
		// Every modification stamps the server date and the current user.
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	/**
	 * Prevents deletion of a site that is not newly added.
	 *
	 * @exception MXException
	 *              Describes exceptions that result from the operations specified
	 *              in the
	 *              psdi.kernal.MaximoException class. Typically these exceptions
	 *              are used to
	 *              tell the user that their operation cannot be carried out. and
	 *              has a property
	 *              for a key (and resource bundle), a backup English error
	 *              message and
	 *              parameters that will fill in the message.
	 *
	 * @exception RemoteException
	 *              The method call failed for technical reasons such as problems
	 *              with the network
	 *              connection, invalidity of the server skeleon or stub, etc.
	 *              Check the Maximo Logs for specific details.
	 */
	public void canDelete() throws MXException, RemoteException
	{
		// Only a site not yet saved can be deleted; a saved site always raises
		// attemptedToDeleteSite.
		if (!toBeAdded())
		{
			throw new MXApplicationException("site", "attemptedToDeleteSite");
		}

	}

	/**
	 * Will include population of MAXVARS table, which lives at the site/Org lvl.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		// Default rows are created only for a new site, and each set below is filled only when it
		// is empty, so a repeated validation does not add them twice.
		if (toBeAdded())
		{
			MaxVarsSetRemote varSet = (MaxVarsSetRemote) getMboSet("MAXVARS");
			varSet.addSiteOrgMaxvars();

			PriCalcSetRemote pricalcSet = (PriCalcSetRemote) getMboSet("PRICALC");
			if (pricalcSet.isEmpty())
				pricalcSet.addRowsForNewSite(getString("siteid"), getString("orgid"));

			WorkPrioritySetRemote workprioritySet = (WorkPrioritySetRemote) getMboSet("WORKPRIORITY");
			if (workprioritySet.isEmpty())
				workprioritySet.addRowsForNewSite(getString("siteid"), getString("orgid"));

			// Create the Holding Location automatically
			LocationSetRemote locationSet = (LocationSetRemote) getMboSet("HOLDINGLOC");
			if (locationSet.isEmpty())
			{
				locationSet.setNonStoreroom();
				locationSet.add();
				// Index 0 is the row just added, because the set was empty before add().
				LocationRemote locationMbo = (LocationRemote) locationSet.getMbo(0);
				locationMbo.setValue("orgid", getString("orgid"), 11L);
				locationMbo.setValue("siteid", getString("siteid"), 11L);
				// The type is stored as the external value that the translator maps from HOLDING
				// in LOCTYPE.
				locationMbo.setValue("type", getTranslator().toExternalDefaultValue("LOCTYPE", "HOLDING", this), 11L);
				// The holding location takes the siteid as its location code, so each new site
				// gets one holding location named after itself.
				locationMbo.setValue("location", getString("siteid"), 11L);
			}

			SafetyLexiconSetRemote safLexSet = (SafetyLexiconSetRemote)getMboSet("SAFETYLEXICON");
			if (safLexSet.isEmpty())
			{
				safLexSet.addRowsForNewSite(getString("siteid"), getString("orgid"));
			}
		}

	}

	/**
	 * Should toss an mxexception if site orgid combo not found in db.
	 *
	 * @param orgId the org id
	 * @param siteId the site id
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public void validateOrgSite(String orgId, String siteId) throws MXException, RemoteException
	{
		MboSetRemote siteSet = null;
		// Both ids are bound as typed parameters of the SITE columns rather than pasted into the
		// where clause.
		SqlFormat siteSqf = new SqlFormat(this, "siteid = :1 and orgid = :2");
		siteSqf.setObject(1, "SITE", "SITEID", siteId);
		siteSqf.setObject(2, "SITE", "ORGID", orgId);
		siteSet = getMboSet("$orgsite", "SITE", siteSqf.format());
		String[] params = { siteId, orgId };
		// An empty result means no site row pairs these ids, and the message receives the siteid
		// first, then the orgid.
		if (siteSet.isEmpty())
		{
			throw new MXApplicationException("site", "siteNotInOrg", params);
		}

	}
}
