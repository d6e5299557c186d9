package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The base of the scheduler's activity data managers, one per SKDOBJECT class (e.g. work orders):
 * the scheduler service creates one for a project and an activity object, then calls it to write
 * the project's SKDACTIVITY rows, to fill the Gantt model's activities from their records, and to
 * apply moved activities back to those records.
 */
public abstract class AbstractActivityDataManager
{
	private MboRemote projectMbo;
	private String objectName;
	private UserInfo userInfo;
	private MXLogger sqlLogger = MXLoggerFactory.getLogger("maximo.sql.SCHEDULER");

	/** Binds the manager to the project (an SKDPROJECT record) and the activity object. */
	public void init(MboRemote projectMbo, String objectName) throws RemoteException
	{
		this.projectMbo = projectMbo;
		this.objectName = objectName;
		this.userInfo = projectMbo.getUserInfo();
	}

	public MboRemote getProjectMbo()
	{
		return projectMbo;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public MXLogger getSqlLogger()
	{
		return sqlLogger;
	}

	/** The number of activities the project's queries would add. */
	public abstract int activityRecordCount(HashMap<String, ArrayList<String>> queryMap) throws SchedulerException;

	/** Writes the project's SKDACTIVITY rows from the records its queries (object name to where clauses) select. */
	public abstract void populateActivities(HashMap<String, ArrayList<String>> queryMap) throws SchedulerException;

	/** Copies the mapped attributes of the records into the persistent properties of SKDACTIVITY. */
	public abstract void populateActivityPropertyDetails() throws SchedulerException;

	/** Sets a new activity's times from its record. */
	public abstract void initializeActivity(MXActivity activity, String objectName, MboRemote mboObject, MXGanttModel model)
			throws SchedulerException;

	/** Sets the times of a new activity's children from the activity. */
	public abstract void initializeActivityChildren(MXActivity activity, String objectName, MboRemote mboObject, MXGanttModel model)
			throws SchedulerException;

	/** Fills the activity's properties from its record. */
	public abstract void loadActivity(MXActivity activity, String objectName, MboRemote mboObject) throws SchedulerException;

	/** Fills the activity's properties that depend on the model (parents, children, cached data). */
	public abstract void loadActivity(MXActivity activity, String objectName, MXGanttModel model) throws SchedulerException;

	/** Adds the activities that are no records of the project (e.g. non-work time) and the data cached for all. */
	public abstract void loadAdditionalActivities(MXGanttModel model, SKDAppService.ActivityData data) throws SchedulerException;

	/** Adds the activity under its parent in the model. */
	protected abstract void addObjectToModel(IlvGanttModel model, Object object, Object parentObject);

	/** Groups the activity's children under the dummy node of this manager; returns the children moved. */
	public abstract List<IlvActivity> linkChildDummyNode(MXActivity activity, MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException;

	/** The activity's children in the order to show. */
	public abstract List<IlvActivity> sortActivityChildren(IlvActivity activity, String objectName, MXGanttModel model)
			throws SchedulerException;

	/** The modified children of the activity to save with it. */
	public abstract List<IlvActivity> getModifiedActivityChildren(MXActivity activity, String objectName, MboRemote mboObject,
			MXGanttModel model) throws SchedulerException;

	/** Saves what the activity changed beyond its SKDACTIVITY row (e.g. its assignment). */
	public abstract void saveActivities(IlvGeneralActivity activity, MXTransaction txn) throws SchedulerException;

	/** Applies a saved activity (an SKDACTIVITY record) to the record it comes from. */
	public abstract void applyActivityChange(MboRemote activityMboRemote, MXTransaction txn) throws SchedulerException;

	/** As applyActivityChange, for the records whose ids are listed (comma separated; empty: any). */
	public abstract void applyActivityChange(MboRemote activityMboRemote, String ids, MXTransaction txn) throws SchedulerException;

	/** Applies a saved child activity of a scenario (e.g. an assignment) to its record. */
	public abstract void applyScenarioChange(MboRemote activity, MboRemote parentactivity, MXTransaction txn) throws SchedulerException;

	public abstract void applyScenarioChange(MboRemote activity, MboRemote parentactivity, String ids, MXTransaction txn)
			throws SchedulerException;
}
