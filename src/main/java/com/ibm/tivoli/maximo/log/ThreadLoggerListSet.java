/*
 * Builds an in-memory list of the context names that thread logging can target, with a description
 * for each. populateLists gathers three sources: values of the THREADLOGCOMP domain, each cron
 * task instance as "CRON.<task>.<instance>", and each non-sequential queue as "MDBMIF.<normalized
 * name>". Each name goes both into listEntries, which setup turns into rows, and into
 * validateAgainst, which FldMaxContextName uses to accept names without a table lookup.
 */
package com.ibm.tivoli.maximo.log;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.QueueConfig;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ThreadLoggerListSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote
{

	/*
	 * Fields
	 */
	private static final String THREAD_DOMAIN = "THREADLOGCOMP";
	/**
	 * Stays null until populateLists runs, and setup uses that null to decide whether to load.
	 */
	private HashSet<String> validateAgainst = null;
	private ArrayList<ThreadLoggerListEntries> listEntries = null;

	/*
	 * Constructors
	 */
	public ThreadLoggerListSet(MboServerInterface ms)
			throws RemoteException
	{
		super(ms);
	}

	/*
	 * Methods
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException
	{
		return new ThreadLoggerList(ms);
	}

	/**
	 * Appends one row per collected entry on each call. It returns the last row added, or null
	 * when no entries were found.
	 */
	public MboRemote setup() throws MXException, RemoteException
	{

		if (validateAgainst == null)
		{
			populateLists();
		}

		MboRemote listMbo = null;
		final Iterator<ThreadLoggerListEntries> listEntriesIT = listEntries
				.iterator();
		while (listEntriesIT.hasNext())
		{
			listMbo = addAtEnd();
			final ThreadLoggerListEntries thisEntry = listEntriesIT.next();
			listMbo.setValue("contextname", thisEntry.contexname);
			listMbo.setValue("description", thisEntry.description);

		}

		return listMbo;
	}

	/**
	 * Loads the lists during init so passValidationList has data before setup is called.
	 */
	public void init() throws MXException, RemoteException
	{
		super.init();
		populateLists();
	}

	/**
	 * Returns the live set, not a copy, so it is null if the lists have not been loaded yet.
	 */
	public HashSet<String> passValidationList() throws MXException,
			RemoteException
	{
		return validateAgainst;
	}

	private void populateLists() throws RemoteException, MXException
	{

		/*
		 * Pull the list out of the domain
		 */

		listEntries = new ArrayList<ThreadLoggerListEntries>();
		validateAgainst = new HashSet<String>();
		MboRemote valueMbo = null;

		MboSetRemote domainSet = MXServer.getMXServer().getMboSet("alndomain",
				getUserInfo());
		// Domain values are filtered by the fixed domain id, and reset runs the query with that
		// where clause.
		domainSet.setWhere("domainid = '" + THREAD_DOMAIN + "'");
		domainSet.reset();
		MboSetEnumeration mseDomain = new MboSetEnumeration(domainSet);

		while (mseDomain.hasMoreElements())
		{
			valueMbo = mseDomain.nextMbo();
			String domainValue = valueMbo.getString("value");

			ThreadLoggerListEntries entry = new ThreadLoggerListEntries(
					domainValue, valueMbo.getString("description"));
			listEntries.add(entry);
			validateAgainst.add(domainValue);

		}

		domainSet.close();


		MboSetRemote crontaskSet = MXServer.getMXServer().getMboSet(
				"crontaskinstance", getUserInfo());
		MboSetEnumeration mseCrontask = new MboSetEnumeration(crontaskSet);

		while (mseCrontask.hasMoreElements())
		{
			valueMbo = mseCrontask.nextMbo();
			// For example, task "X" with instance "Y" gives "CRON.X.Y", the same prefix
			// ThreadLoggerCacheImpl checks when it drops the user from a cache key.
			String cronValue = "CRON." + valueMbo.getString("crontaskname")
					+ "." + valueMbo.getString("instancename");

			ThreadLoggerListEntries entry = new ThreadLoggerListEntries(
					cronValue, valueMbo.getString("description"));
			listEntries.add(entry);
			validateAgainst.add(cronValue);

		}

		crontaskSet.close();

		final String nqDescription = MXServer.getMXServer().getMessage("logging", "normalizedqueuename", getUserInfo().getLangCode());
		
		final MaxQueueCache queueInstance = MaxQueueCache.getInstance();
		final Map<String, QueueConfig> queueMap = queueInstance.getQueueConfig();
		final Set<Map.Entry<String, QueueConfig>> queuesToAdd = queueMap.entrySet();

		Iterator<Map.Entry<String, QueueConfig>> queueIT = queuesToAdd.iterator();

		while (queueIT.hasNext())
		{
			Map.Entry<String, QueueConfig> queueEntry = queueIT.next();
			
			// Sequential queues are left out of the list, so they never become selectable
			// contexts.
			if (queueEntry.getValue().isSequential()) {
				
				continue;
			}
			// Every queue entry shares the one translated description fetched from the logging
			// messages before the loop.
			final String queueConf = "MDBMIF."+queueEntry.getValue().getNormalizedName();
			final ThreadLoggerListEntries entry = new ThreadLoggerListEntries(queueConf, nqDescription);

			listEntries.add(entry);
			validateAgainst.add(queueConf);
		}
	}

	/*
	 * Internal class to shuffle around the context info
	 */
	private class ThreadLoggerListEntries
	{

		public String contexname = null;
		public String description = null;

		public ThreadLoggerListEntries(String contexname, String description)
		{

			this.contexname = contexname;
			this.description = description;
		}
	}
}
