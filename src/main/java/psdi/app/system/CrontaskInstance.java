/*
 * Represents one scheduled instance of a cron task definition and keeps its dependent records in
 * step with it. The definition is cached in crontaskDef on first need, taken from the owner or
 * looked up by crontaskname. It supplies the parameter list that seeds PARAMETER rows on add and
 * checks them in appValidate. Delete, undelete and copy carry the PARAMETER rows along, and under
 * multi-tenancy the CRONTASKMONITOR rows follow too. save adjusts the reload times and then
 * refreshes the monitor row from this record.
 */
package psdi.app.system;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CrontaskInstance extends Mbo implements CrontaskInstanceRemote
{
     	static final long serialVersionUID = 8208167101264862732L;

	/**
	 * Cached definition, filled lazily by getCrontaskDef or add. getParameterList and
	 * getCrontaskClass read it directly, so they call getCrontaskDef first to make sure it is set.
	 */
	CrontaskDefRemote		crontaskDef = null;

	/**
	 * Constructor
	 */
	public CrontaskInstance(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * init
	 */
	public void init() throws MXException
	{
		// Users cannot edit NEXTRUNTMOVERWRITE; requestReloadAndFirstRunNow and save write it with
		// NOACCESSCHECK.
		setFieldFlag("NEXTRUNTMOVERWRITE", READONLY, true);
	}

	/**
	 * getParameterList
	 */
	public CrontaskParamInfo[] getParameterList() throws MXException, RemoteException
	{
		getCrontaskDef();
		return crontaskDef.getParameterList();
	}

	public String getCrontaskClass() throws MXException, RemoteException
	{
		getCrontaskDef();
		return crontaskDef.getCrontaskClass();
	}

	/**
	 * canDelete
	 */
	public void canDelete() throws MXException, RemoteException
	{
		// An active instance is never deletable, whatever the access level.
		if (getBoolean("active"))
			throw new MXApplicationException("system", "CannotDeleteActive");

		// Uses the owning definition when there is one, otherwise the first definition row with
		// this crontaskname.
		MboRemote def = null;
		if (getOwner() instanceof CrontaskDefRemote)
			def = getOwner();
		else
			def = getMboSet("$$crontakdefinition", "crontaskdef", "crontaskname=:crontaskname").getMbo(0);

		// Without FULL access, compared on the internal CRONACCESS value, only a row not yet saved
		// may be deleted.
		if (
		 !getTranslator().toInternalString("CRONACCESS",
		   def.getString("accesslevel")).equalsIgnoreCase("FULL") &&
		   (!toBeAdded()))
			throw new MXApplicationException("system", "CanOnlyDeleteFull");
	}

	/**
	 * delete
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		// The instance is marked first, then its parameter rows, without access checks; monitor
		// rows are only handled in multi-tenant mode.
		callBaseDelete(accessModifier) ;
		getMboSet("PARAMETER").deleteAll(NOACCESSCHECK);
		if (MXServer.isMTEnabled())
			getMboSet("CRONTASKMONITOR").deleteAll(NOACCESSCHECK);
	}

	void callBaseDelete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
	}

	/**
	 * undelete
	 */
	public void undelete() throws MXException, RemoteException
	{
		// Reverse order of delete: the child rows are restored before the instance itself.
		getMboSet("PARAMETER").undeleteAll();
		if (MXServer.isMTEnabled())
			getMboSet("CRONTASKMONITOR").undeleteAll();
		callBaseUnDelete();
	}

	void callBaseUnDelete() throws MXException, RemoteException
	{
		super.undelete();
	}

	/**
	 * requestReload: store current date on RELOADREQTIME which will trigger a reload
	 */
	public void requestReload() throws MXException, RemoteException
	{
		// Only sets the field; save later moves this time slightly ahead and copies it to the
		// monitor.
		setValue("RELOADREQTIME", MXServer.getMXServer().getDate());
	}

	/**
	 * requestReloadAndFirstRunNow: store current date on RELOADREQTIME which will trigger a reload
	 * and on NEXTRUNTMOVERWRITE which will allow the new instance to be run upon reload
	 */
	public void requestReloadAndFirstRunNow() throws MXException, RemoteException
	{
        	// Both fields get one identical timestamp, so save can tell by equality that the first
        	// run was requested together with the reload.
        	Date now = MXServer.getMXServer().getDate();
		setValue("RELOADREQTIME", now);
		setValue("NEXTRUNTMOVERWRITE", now, NOACCESSCHECK);
	}

	/**
	 * save
	 */
	protected void save() throws MXException, RemoteException
	{
		// Example: now is 10:00:00.000, so futureDate is 10:00:00.900. If both fields held the
		// same request time, both become 10:00:00.900. An overwrite of 10:05 is after futureDate
		// and is kept. An overwrite of 09:59 that differs from the request time is not touched.
		if (getMboValue("RELOADREQTIME").isModified())
		{
			Date reqTime = getDate("RELOADREQTIME");
			Date nextRunOverwrite = isNull("NEXTRUNTMOVERWRITE") ? null : getDate("NEXTRUNTMOVERWRITE");

			Date now = MXServer.getMXServer().getDate();
			Date futureDate = new Date(now.getTime() + 900);

			setValue("RELOADREQTIME", futureDate, NOACCESSCHECK);
			if (nextRunOverwrite != null)
			{
				if (reqTime.equals(nextRunOverwrite))
					setValue("NEXTRUNTMOVERWRITE", futureDate, NOACCESSCHECK);
				else if (nextRunOverwrite.after(futureDate)) // the nextrunTMO could be eg. +5 mins which would be later..so leave it
					setValue("NEXTRUNTMOVERWRITE", nextRunOverwrite, NOACCESSCHECK);
			}
		}

		// Zero is accepted; only a negative history count is rejected.
		if (getMboValue("MAXHISTORY").getInt() < 0)
			throw new MXApplicationException("crontask","negzerohistoryinvalid");

		// Runs after the reload-time shift so the monitor copy gets the adjusted RELOADREQTIME,
		// and before the base save.
		updateMonitor();

		callMboSave();
	}


	/**
	 * callMboSave
	 */
	void callMboSave() throws RemoteException, MXException
	{
		super.save();
	}

	/**
	 * updateMonitor: keeps the monitor record of this instance in step (multi-tenant only)
	 */
	void updateMonitor() throws MXException, RemoteException
	{
			if (!MXServer.isMTEnabled())
				return;

			// Finds this instance's monitor row for the current tenant by task name and instance
			// name.
			MboRemote mbo = getMboSet("__$crontaskmon", 
					"CRONTASKMONITOR", 
					"crontaskname = :crontaskname and instancename = :instancename and tenantid=" + MXServer.getTenantContext())
					.getMbo(0);

			// A deleted instance does not update its monitor row here; delete handles those rows.
			if (toBeDeleted())
				return;

			// Creates the monitor row on the first save. CrontaskMonitor.add fills its keys when
			// its owner is named CRONTASKINSTANCE.
			if (!toBeDeleted() && mbo == null)
				mbo = getMboSet("CRONTASKMONITOR").add(MboSet.NOACCESSCHECK);

			copyValuesToMonitor(mbo);
	}

	/**
	 * copyValuesToMonitor : copies this instance's fields to the monitor record
	 */
	void copyValuesToMonitor(MboRemote mbo) throws MXException, RemoteException
	{
		// Copies the listed fields as MaxType values rather than as strings.
		mbo.setValue("CRONTASKNAME", getMboValue("CRONTASKNAME").getMaxType(), 3L);
		mbo.setValue("INSTANCENAME", getMboValue("INSTANCENAME").getMaxType(), 3L);
		mbo.setValue("SCHEDULE", getMboValue("SCHEDULE").getMaxType(), 3L);
		mbo.setValue("RELOADREQTIME", getMboValue("RELOADREQTIME").getMaxType(), 3L);
		mbo.setValue("DESCRIPTION", getMboValue("DESCRIPTION").getMaxType(), 3L);
		mbo.setValue("ACTIVE", getMboValue("ACTIVE").getMaxType(), 3L);
		mbo.setValue("AUTOREMOVAL", getMboValue("AUTOREMOVAL").getMaxType(), 3L);
		mbo.setValue("KEEPHISTORY", getMboValue("KEEPHISTORY").getMaxType(), 3L);
		mbo.setValue("MAXHISTORY", getMboValue("MAXHISTORY").getMaxType(), 3L);
		mbo.setValue("MEMO", getMboValue("MEMO").getMaxType(), 3L);

		// The definition description is only known when the owner is the definition; otherwise
		// DEFDESCRIPTION is left as it was.
		if (getOwner() != null && getOwner() instanceof CrontaskDefRemote)
			mbo.setValue("DEFDESCRIPTION", ((CrontaskDefRemote) getOwner()).getString("DESCRIPTION"));
	}

	/**
	 * getParameterSet
	 *
	 * add & initialize PARAMETER mboset by reading parameter definition info
	 *  from the crontask definition and initializing accordingly.
	 */
	public CrontaskParamSetRemote getParameterSet() throws MXException, RemoteException
	{
		MboSetRemote params = getMboSet("PARAMETER");

		// Seeding happens only when the set is empty, so a set that already has parameters is
		// returned unchanged.
		if (params.isEmpty())
		{
			// No definition, or one with no parameter list, yields the empty set unchanged.
			if (getCrontaskDef() == null || getParameterList() == null)
				return (CrontaskParamSetRemote) (params);

			CrontaskParamInfo info[] = getParameterList();
			// Adds one PARAMETER row per definition parameter, with its default as display value
			// and a description resolved through this instance's set.
			for (int i = 0; i < info.length; i++)
			{
				MboRemote newOne = params.add(NOACCESSCHECK);
				newOne.setValue("parameter",info[i].getName(), NOACCESSCHECK);

				MboRemote nonPersist = null;
				// When the definition provides a validation record, it receives the same default
				// so that later validation starts from it.
				nonPersist = crontaskDef.getParameterValidationMbo(this);
				if (nonPersist != null)
					nonPersist.setValue(info[i].getName(), info[i].getDefault());

				params.setValue("dispvalue", info[i].getDefault(),NOACCESSCHECK);
				params.setValue("description",info[i].getDescription(getThisMboSet()),NOACCESSCHECK);
			}
		}
		return (CrontaskParamSetRemote) (params);
	}

	/**
	 * add
	 */
	public void add() throws MXException, RemoteException
	{
		// Under a definition, the owner becomes the cached definition and supplies the task name
		// and description. A new instance always starts inactive.
		if (crontaskDef == null && getOwner() instanceof CrontaskDefRemote)
		{
			crontaskDef = (CrontaskDefRemote) getOwner();
		}
		if (crontaskDef != null)
		{
			setValue("crontaskname", crontaskDef.getString("crontaskname"), NOACCESSCHECK);
		}
		setValue("active",false,NOACCESSCHECK);
		if (crontaskDef != null)
			setValue("description", crontaskDef.getString("description"), NOACCESSCHECK);

		// If seeding the parameters fails, this new row is removed from its set before the error
		// is rethrown, so no half-built instance stays behind.
		try
		{
			getParameterSet();
		}
		catch (MXException e)
		{
			getThisMboSet().remove(this);

			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(e);

			throw e;
		}
		catch (RemoteException re)
		{
			getThisMboSet().remove(this);
			throw re;
		}
	}

	/**
	 * getCrontaskDef
	 */
	public CrontaskDefRemote getCrontaskDef() throws MXException, RemoteException
	{
		// Caches on the first call; the result stays null if neither the owner nor the lookup
		// yields a definition.
		if (crontaskDef == null)
		{
			if (getOwner() instanceof CrontaskDefRemote)
				crontaskDef = (CrontaskDefRemote) getOwner();
			else
				crontaskDef = (CrontaskDefRemote) getMboSet("$parent", "crontaskdef", "crontaskname=:crontaskname").getMbo(0);
		}
		return crontaskDef;
	}

	/**
	 * appValidate
	 */
	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();

		// An empty run-as user defaults to the system user.
		if (isNull("runasuserid"))
			setValue("runasuserid", MXServer.getMXServer().getSystemUserInfo().getUserName(), NOACCESSCHECK);

		MboRemote validationMbo = getCrontaskDef().getParameterValidationMbo(this);
		// Parameter checks run only when the definition has a validation record and the parameter
		// set has changes to save.
		if (validationMbo != null && getParameterSet().toBeSaved())
		{
			MboSetRemote params = getParameterSet();

			// validation/actions may depend on the parameter table,
			//  so we need to make sure we are seeing all rows:
			if (params.hasQbe()) 
				params = getMboSet("$_originalParam", "crontaskparam", params.getRelationship());

			MboRemote param = null;
			int i=0;
			// Each parameter's display value is pushed into the validation record under the
			// parameter's name, unless that field was already changed there. The record is then
			// validated as a whole.
			while ((param = params.getMbo(i++)) != null)
			{
				String fldName = param.getString("parameter");
				if (!validationMbo.isModified(fldName))
					validationMbo.setValue(fldName, param.getString("dispvalue"), 11L);
			}
			validationMbo.validate();
		}
	}

	/**
	 * duplicate
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// A duplicate is a copy placed in this instance's own set.
		return copy(getThisMboSet());
	}

	/**
	 * copy
	 */
	public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException
	{
		MboRemote newMbo = super.copy(mboset);

		// The base copy's parameter rows are cleared and rebuilt from this instance's set, copying
		// the name, display value and description of each.
		MboSetRemote newParamSet = ((CrontaskInstance) newMbo).getMboSet("PARAMETER");
		newParamSet.deleteAndRemoveAll(NOACCESSCHECK);

		MboSetRemote thisParameterSet = getParameterSet();
		MboRemote param = null;
		for (int i=0; (param = thisParameterSet.getMbo(i)) != null; i++)
		{
			MboRemote newP = newParamSet.add(NOACCESSCHECK);
			newP.setValue("parameter", param.getString("parameter"), NOACCESSCHECK);
			newP.setValue("dispvalue", param.getString("dispvalue"), NOACCESSCHECK);
			newP.setValue("description", param.getString("description"), NOACCESSCHECK);
		}
		return newMbo;
	}

	/**
	 * skipCopyField
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// The instance name and the next-run overwrite are not carried over to a copy.
		if (mvi.getName().equalsIgnoreCase("instancename"))
			return true;

		if (mvi.getName().equalsIgnoreCase("NEXTRUNTMOVERWRITE"))
			return true;

		return false;
	}
	
	/**
	 * Joins the task name and instance name with a dot; for example, TASKA and INST1 give
	 * TASKA.INST1.
	 */
	public String getId() throws MXException, RemoteException {
		return this.getString("CRONTASKNAME") + "." + this.getString("INSTANCENAME");
	}
}
