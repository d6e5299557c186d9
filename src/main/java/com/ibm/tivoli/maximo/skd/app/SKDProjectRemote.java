/*
 * Declares the remote contract of a stateful scheduler project record. It holds integer and string
 * scenario-type constants and operations for publishing, baselines, scenarios, schedule
 * compliance, quick-query criteria, optimization, cron tasks and copying persons and groups. There
 * is no logic here; callers reach an implementation only through these signatures, and each method
 * declares both MXException and RemoteException.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface SKDProjectRemote extends StatefulMboRemote
{
	/**
	 * Integer scenario type codes, numbered 1 to 5; setScenarioType(int) and getScenarioType work
	 * with scenario types in this int form.
	 */
	static final int MANUAL = 1;
	static final int RESLEVEL = 2;
	static final int CAPPLAN = 3;
	static final int LABORMOD = 4;
	static final int SPATIAL = 5;

	/**
	 * String scenario type names; setScenarioType(String) and getScenarioTypeStr work with
	 * scenario types as text.
	 */
	static final String MANUALTYPE = "";
	static final String RESLEVELTYPE = "RESLEVEL";
	static final String CAPPLANTYPE = "CAPPLAN"; 
	static final String LABORMODTYPE = "LABORMOD";
	static final String SPATIALTYPE = "SPATIAL";

	public void updateProjectData() throws MXException, RemoteException;
	public boolean isProjectDataModified() throws MXException, RemoteException;
	/**
	 * Receives the parent set, the parent project, and the start date both before and after a
	 * change, while endScheduleCompliance takes only the editor's start date.
	 */
	public void startScheduleCompliance(MboSetRemote skdProjOH_parent_set, SKDProjectRemote skdActivity_parent_mbo, Date oldStartDate, Date newStartDate) throws MXException, RemoteException;
	public void endScheduleCompliance(SKDProjectRemote skdProjectScn_parent_mbo, Date thisEditorStartDate) throws MXException, RemoteException;
	public void publish() throws MXException, RemoteException;
	/**
	 * Returns the new baseline record as a MboRemote; its type and report date type are passed as
	 * strings.
	 */
	public MboRemote createBaseLine(String name, String desc, String projectNumber, String type, String reportDateType) throws MXException, RemoteException;
	/**
	 * These checks return void, so their result can only reach the caller as a thrown exception;
	 * canCommit follows the same form.
	 */
	public void canPublish() throws MXException, RemoteException;
	public void canCreateScenario() throws MXException, RemoteException;
	public void canCreateSnapShot() throws MXException, RemoteException;
	/**
	 * Flags come in get and set pairs, one pair for the scenario flag and one for the publish
	 * flag.
	 */
	public void setScenarioFlag(boolean isNew) throws MXException, RemoteException;
	public boolean getScenarioFlag() throws MXException, RemoteException;
	public void setPublishFlag(boolean isNew) throws MXException, RemoteException;
	public boolean getPublishFlag() throws MXException, RemoteException;
	public void setDefaultScenario(SKDProjectRemote newDfltProjectMbo) throws MXException, RemoteException;
	/**
	 * These two id lookups have the same signatures as the methods of the same names on
	 * SKDProjectSetRemote.
	 */
	public long getBaseLineUniqueId() throws RemoteException, MXException;
	public long getDefaultScenarioUniqueId(String uniqueProjectName) throws RemoteException, MXException;
	/**
	 * Quick-query criteria are keyed by project id as a map of Long to a Hashtable of strings;
	 * each put method takes one project id and its Hashtable, and the EWO variant has its own
	 * pair.
	 */
	public HashMap<Long, Hashtable<String, String>> getQuickQueryQbe() throws MXException, RemoteException;
	public void putQuickQueryQbe(long projectId, Hashtable<String, String> qbe) throws MXException, RemoteException;
	public HashMap<Long, Hashtable<String, String>> getEWOQuickQueryQbe() throws MXException, RemoteException;
	public void putEWOQuickQueryQbe(long projectId, Hashtable<String, String> qbe) throws MXException, RemoteException;
	/**
	 * A scenario type can be set by int code or by name, and is read back as an int by
	 * getScenarioType or as text by getScenarioTypeStr.
	 */
	public void setScenarioType(int type) throws RemoteException, MXException;
	public String getScenarioTypeStr() throws RemoteException, MXException;
	public void setScenarioType(String typename) throws RemoteException, MXException;
	public int getScenarioType() throws RemoteException, MXException;
	public void addSKDProjectScenario(String projectname, String scenarioname, String description, String param, long skdprojectscenarioid) throws MXException, RemoteException;
	public void deleteUncommitData() throws MXException, RemoteException;
	/**
	 * runOptimization takes the caller's UserInfo and returns a boolean, while dynamicScheduling
	 * returns an int.
	 */
	public boolean runOptimization(UserInfo userInfo) throws MXException, RemoteException;
	/**
	 * Each cron-task method has an overload that also takes a schedule name; only creation
	 * declares ParseException.
	 */
	public void createCronTaskInstance(boolean runNow) throws MXException, RemoteException, ParseException;
	public void createCronTaskInstance(boolean runNow, String scheduleName) throws MXException, RemoteException, ParseException;
	public void removeCronTaskInstance(boolean RemoveCPToolCronTaskInstance) throws MXException, RemoteException;
	public void removeCronTaskInstance(boolean RemoveCPToolCronTaskInstance, String scheduleName) throws MXException, RemoteException;
	public int dynamicScheduling() throws MXException, RemoteException;
	public void assignLaborCrewFromSuggestSet(MboSetRemote mboset) throws MXException, RemoteException;
	public MboSetRemote getProjectsList(MboSetRemote scenarioset, String project) throws MXException, RemoteException;
	public void canCommit(String scenarioName) throws MXException, RemoteException;
	public void copyPersonsToCommPerson(MboSetRemote persons) throws MXException, RemoteException;
	public void copyGroupsToCommGroup(MboSetRemote groups) throws MXException, RemoteException;
}
