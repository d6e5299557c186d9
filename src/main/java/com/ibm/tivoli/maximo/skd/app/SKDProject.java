package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A scheduling project (SKDPROJECT row; one row per scenario of a project name). Its status moves
 * DRAFT/APPR/CLOSE through SKDProjectStatusHandler and each change is kept as an SKDPROJECTSTATUS
 * row; updateProjectData rebuilds the project's cost and labor-hour aggregates.
 */
public class SKDProject extends StatefulMbo implements SKDProjectRemote
{
	static final long serialVersionUID = 1L;

	private boolean scenarioFlag = false;
	private boolean publishFlag = false;
	private HashMap<Long, Hashtable<String, String>> quickQueryQbe = new HashMap<Long, Hashtable<String, String>>();
	private HashMap<Long, Hashtable<String, String>> ewoQuickQueryQbe = new HashMap<Long, Hashtable<String, String>>();

	public SKDProject(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new SKDProjectStatusHandler(this);
	}

	/**
	 * A new project is a draft default scenario created now by the user.
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		Date now = MXServer.getMXServer().getDate();
		String user = getUserInfo().getUserName();
		setValue("status", getTranslator().toExternalDefaultValue("SCHDSTATUS", "DRAFT", this), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("statusdate", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("dfltscenario", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("historyflag", false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("commitinprg", 0, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("createby", user, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("createdate", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("changeby", user, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("changedate", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/**
	 * Changes the status through the status handler, then records the change as an
	 * SKDPROJECTSTATUS row (which copies name, scenario, status, date and user from the project).
	 */
	public void changeStatus(String status, Date asOfDate, String memo, long accessModifier) throws MXException, RemoteException
	{
		super.changeStatus(status, asOfDate, memo, accessModifier);
		setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("changedate", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		MboRemote history = getMboSet("SKDPROJECTSTATUS").add();
		if (memo != null)
			history.setValue("memo", memo, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/**
	 * Rebuilds the project's aggregates: costs (SKDCOST) and planned/available hours (SKDLABORHRS),
	 * by day, week and month, weeks starting on STARTWEEKDAY.
	 */
	public void updateProjectData() throws MXException, RemoteException
	{
		String startWeekDay = getString("startweekday");
		long projectId = getLong("skdprojectid");
		SKDCostSetRemote costSet = (SKDCostSetRemote) getMboSet("$skdcost", "SKDCOST", "skdprojectid = :skdprojectid");
		costSet.populate(startWeekDay, projectId);
		SKDLaborHrsSetRemote hrsSet = (SKDLaborHrsSetRemote) getMboSet("$skdlaborhrs", "SKDLABORHRS", "skdprojectid = :skdprojectid");
		try
		{
			hrsSet.populate(startWeekDay, projectId);
		}
		catch (MXException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new MXApplicationException("scheduler", "failedtopopulatelaborhrs", e);
		}
		costSet.reset();
		hrsSet.reset();
	}

	/**
	 * The next compliance due date: SKDCOMPSTART plus FREQUENCY units of FREQUNIT (DAYS, WEEKS,
	 * MONTHS or YEARS) into NEXTDUEDATE; empty while either is missing.
	 */
	public void setNextDueDate() throws MXException, RemoteException
	{
		if (isNull("skdcompstart") || isNull("frequency") || isNull("frequnit"))
		{
			setValueNull("nextduedate", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate("skdcompstart"));
		int freq = getInt("frequency");
		String unit = getTranslator().toInternalString("FREQUNIT", getString("frequnit"));
		if ("WEEKS".equalsIgnoreCase(unit))
			cal.add(Calendar.WEEK_OF_YEAR, freq);
		else if ("MONTHS".equalsIgnoreCase(unit))
			cal.add(Calendar.MONTH, freq);
		else if ("YEARS".equalsIgnoreCase(unit))
			cal.add(Calendar.YEAR, freq);
		else
			cal.add(Calendar.DAY_OF_MONTH, freq);
		setValue("nextduedate", cal.getTime(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	private boolean saving = false;

	/**
	 * Writes the project now (the cron tasks flag a run in COMMITINPRG this way). While its set
	 * saves, this is the project's own save step.
	 */
	public void save() throws MXException, RemoteException
	{
		if (saving)
		{
			super.save();
			return;
		}
		saving = true;
		try
		{
			getThisMboSet().save();
		}
		finally
		{
			saving = false;
		}
	}

	public boolean isProjectDataModified() throws MXException, RemoteException
	{
		return isModified();
	}

	public HashMap<Long, Hashtable<String, String>> getQuickQueryQbe() throws MXException, RemoteException
	{
		return quickQueryQbe;
	}

	public void putQuickQueryQbe(long projectId, Hashtable<String, String> qbe) throws MXException, RemoteException
	{
		quickQueryQbe.put(projectId, qbe);
	}

	public HashMap<Long, Hashtable<String, String>> getEWOQuickQueryQbe() throws MXException, RemoteException
	{
		return ewoQuickQueryQbe;
	}

	public void putEWOQuickQueryQbe(long projectId, Hashtable<String, String> qbe) throws MXException, RemoteException
	{
		ewoQuickQueryQbe.put(projectId, qbe);
	}

	public void setScenarioFlag(boolean isNew) throws MXException, RemoteException
	{
		scenarioFlag = isNew;
	}

	public boolean getScenarioFlag() throws MXException, RemoteException
	{
		return scenarioFlag;
	}

	public void setPublishFlag(boolean isNew) throws MXException, RemoteException
	{
		publishFlag = isNew;
	}

	public boolean getPublishFlag() throws MXException, RemoteException
	{
		return publishFlag;
	}

	private static final String[] TYPES = { MANUALTYPE, RESLEVELTYPE, CAPPLANTYPE, LABORMODTYPE, SPATIALTYPE };

	public void setScenarioType(int type) throws RemoteException, MXException
	{
		setScenarioType(TYPES[type - 1]);
	}

	public void setScenarioType(String typename) throws RemoteException, MXException
	{
		if (typename == null || typename.length() == 0)
			setValueNull("type", NOACCESSCHECK);
		else
			setValue("type", typename, NOACCESSCHECK);
	}

	public String getScenarioTypeStr() throws RemoteException, MXException
	{
		return getString("type");
	}

	public int getScenarioType() throws RemoteException, MXException
	{
		String t = getString("type");
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(t))
				return i + 1;
		}
		return MANUAL;
	}

	public long getBaseLineUniqueId() throws RemoteException, MXException
	{
		return ((SKDProjectSetRemote) getThisMboSet()).getBaseLineUniqueId();
	}

	/**
	 * The SKDPROJECTID of the default scenario of the named project.
	 */
	public long getDefaultScenarioUniqueId(String uniqueProjectName) throws RemoteException, MXException
	{
		SqlFormat q = new SqlFormat(this, "name=:1 and dfltscenario=:yes");
		q.setObject(1, "SKDPROJECT", "NAME", uniqueProjectName);
		MboRemote dflt = getMboSet("$skddflt", "SKDPROJECT", q.format()).getMbo(0);
		return dflt == null ? 0 : dflt.getLong("skdprojectid");
	}

	/**
	 * Runs the optimisation application of the project's scenario (PROJECTSCENARIO.OPTSCENARIO)
	 * through the OPTIMIZATION service. The project id goes into the input parameters (as the
	 * project id and as the text PROJECTID the input loaders read) and into the output parameters
	 * (PROJECTID). The run is kept in SKDODMERUN: PROCESSING while it runs, then PROCESSED when a
	 * solution was found or FAILED; a run the service aborted stays ABORTED.
	 */
	public boolean runOptimization(UserInfo userInfo) throws MXException, RemoteException
	{
		MboRemote scenario = getMboSet("PROJECTSCENARIO").getMbo(0);
		String odmApplicationName = scenario == null ? "" : scenario.getString("optscenario");
		long projectId = getLong("skdprojectid");
		String projectIdText = String.valueOf(projectId);
		OptimizationInputProcessParameters input = new OptimizationInputProcessParameters();
		input.setProjectId(projectId);
		input.setScenarioName(getString("name") + " " + getString("scenarioname"));
		input.setInputProcessParameter("PROJECTID", projectIdText);
		OptimizationOutputProcessParameters output = new OptimizationOutputProcessParameters();
		output.setOutputProcessParameter("PROJECTID", projectIdText);

		OptimizationServiceRemote service = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		service.ODMEclearRunMsg(projectId);
		service.startSKDODMERUN(projectId, userInfo.getUserName(), OptimizationServiceRemote.PROCESSING);
		boolean success = false;
		try
		{
			success = service.runOptimization(userInfo, odmApplicationName, input, output);
			return success;
		}
		finally
		{
			if (service.ODMEIsRunning(projectId))
				service.finishSKDODMERUN(projectId, success ? OptimizationServiceRemote.PROCESSED : OptimizationServiceRemote.FAILED);
		}
	}

	/**
	 * Dynamic scheduling: optimises the project's scenario at once. 0 when the run found a
	 * schedule, 1 when it ended without one; a failed run throws.
	 */
	public int dynamicScheduling() throws MXException, RemoteException
	{
		return runOptimization(getUserInfo()) ? 0 : 1;
	}

	public void createCronTaskInstance(boolean runNow) throws MXException, RemoteException, ParseException
	{
		createCronTaskInstance(runNow, null);
	}

	/**
	 * Schedules the optimisation of the project's scenario: an active instance of the cron task of
	 * the project's type (ODMECRON for none, ODMECAPPLAN, ODMELABORMODE, ODMERESLEV), with the
	 * parameter PROJECT:SCENARIO. A recurring scenario runs on its SCHEDULE; otherwise (or with
	 * runNow) the one-shot task (name ending in T) runs within seconds and removes its instance.
	 * The instance is named scheduleName, or SKD and the project id.
	 */
	public void createCronTaskInstance(boolean runNow, String scheduleName) throws MXException, RemoteException, ParseException
	{
		MboRemote scenario = getMboSet("PROJECTSCENARIO").getMbo(0);
		boolean recurring = !runNow && scenario != null && "recurring".equalsIgnoreCase(scenario.getString("scheduletype"));
		String type = getString("type");
		String task = CAPPLANTYPE.equalsIgnoreCase(type) ? "ODMECAPPLAN" : LABORMODTYPE.equalsIgnoreCase(type) ? "ODMELABORMODE"
			: RESLEVELTYPE.equalsIgnoreCase(type) ? "ODMERESLEV" : "ODMECRON";
		if (!recurring)
			task = task + "T";
		String instanceName = scheduleName != null ? scheduleName : "SKD" + getLong("skdprojectid");
		MboSetRemote defs = MXServer.getMXServer().getMboSet("CRONTASKDEF", getUserInfo());
		SqlFormat def = new SqlFormat("crontaskname = :1");
		def.setObject(1, "CRONTASKDEF", "CRONTASKNAME", task);
		defs.setWhere(def.format());
		MboRemote instance = defs.getMbo(0).getMboSet("CRONTASKINSTANCE").add();
		instance.setValue("instancename", instanceName, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		instance.setValue("description", getString("name") + " " + getString("scenarioname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		instance.setValue("schedule", recurring ? scenario.getString("schedule") : "5s,*,*,*,*,*,*,*,*,*", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		instance.setValue("runasuserid", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		instance.setValue("active", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		MboRemote param = instance.getMboSet("PARAMETER").add();
		param.setValue("crontaskname", task, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		param.setValue("instancename", instanceName, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		param.setValue("parameter", "SKDPROJECT", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		param.setValue("value", getString("name") + ":" + getString("scenarioname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		defs.save();
	}

	public void removeCronTaskInstance(boolean removeCPToolCronTaskInstance) throws MXException, RemoteException
	{
		removeCronTaskInstance(removeCPToolCronTaskInstance, null);
	}

	/**
	 * Removes the cron task instances that optimise this project's scenario (their parameter is
	 * PROJECT:SCENARIO), or only the one named scheduleName; with removeCPToolCronTaskInstance
	 * false nothing is removed.
	 */
	public void removeCronTaskInstance(boolean removeCPToolCronTaskInstance, String scheduleName) throws MXException, RemoteException
	{
		if (!removeCPToolCronTaskInstance)
			return;
		SqlFormat where = new SqlFormat("exists (select 1 from crontaskparam p where p.crontaskname = crontaskinstance.crontaskname"
			+ " and p.instancename = crontaskinstance.instancename and p.value = :1)" + (scheduleName != null ? " and instancename = :2" : ""));
		where.setObject(1, "CRONTASKPARAM", "VALUE", getString("name") + ":" + getString("scenarioname"));
		if (scheduleName != null)
			where.setObject(2, "CRONTASKINSTANCE", "INSTANCENAME", scheduleName);
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", getUserInfo());
		instances.setWhere(where.format());
		instances.reset();
		for (int i = 0; instances.getMbo(i) != null; i++)
		{
			// an active instance cannot be deleted: it is stopped first
			instances.getMbo(i).setValue("active", false, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			instances.getMbo(i).delete(NOACCESSCHECK);
		}
		instances.save();
	}

	// The actions of the scheduling applications' screens (no caller here).
	public void startScheduleCompliance(MboSetRemote skdProjOH_parent_set, SKDProjectRemote skdActivity_parent_mbo, Date oldStartDate, Date newStartDate) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void endScheduleCompliance(SKDProjectRemote skdProjectScn_parent_mbo, Date thisEditorStartDate) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void publish() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboRemote createBaseLine(String name, String desc, String projectNumber, String type, String reportDateType) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void canPublish() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void canCreateScenario() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void canCreateSnapShot() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void setDefaultScenario(SKDProjectRemote newDfltProjectMbo) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void addSKDProjectScenario(String projectname, String scenarioname, String description, String param, long skdprojectscenarioid) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void deleteUncommitData() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void assignLaborCrewFromSuggestSet(MboSetRemote mboset) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboSetRemote getProjectsList(MboSetRemote scenarioset, String project) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void canCommit(String scenarioName) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void copyPersonsToCommPerson(MboSetRemote persons) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void copyGroupsToCommGroup(MboSetRemote groups) throws MXException, RemoteException
	{
		throw notSupported();
	}

	private MXException notSupported()
	{
		return new MXSystemException("scheduler", "notsupported");
	}
}
