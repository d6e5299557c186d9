package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivityFactory;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDPropertyValue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * The scheduler service (MAXSERVICE SCHEDULER): the service of the scheduling objects. It creates
 * the data managers of a project from SKDOBJECT (the class of each activity and reservation
 * object), has them write the project's Gantt data (SKDACTIVITY, SKDRESERVATION) and loads it into
 * a Gantt model (loadModel); it saves the moved activities of a model (saveModel) and applies the
 * saved ones to their work orders (applyChanges).
 */
public class SKDAppService extends AppService
{
	public SKDAppService() throws RemoteException
	{
		super();
	}

	public SKDAppService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** The activities of a model being loaded, by Gantt id. */
	public static class ActivityData
	{
		private final Map<String, MXActivity> activityMap = new LinkedHashMap<String, MXActivity>();

		public Map<String, MXActivity> getActivityMap()
		{
			return activityMap;
		}
	}

	/** Logs a statement's outcome (user, session, project, time, rows) under the message key. */
	public static void logDebugStatementForInfo(MXLogger logger, String key, Object[] params)
	{
		if (logger.isInfoEnabled())
			logger.info(key + " " + Arrays.asList(params));
	}

	/** Logs a statement that took longer than mxe.db.logSQLTimeLimit milliseconds (default 1000). */
	public static void logDebugStatementForTime(MXLogger logger, UserInfo userInfo, Connection connection, String projectId,
			long timeTaken, String sql)
	{
		long limit = 1000;
		try
		{
			limit = Long.parseLong(MXServer.getMXServer().getProperty("mxe.db.logSQLTimeLimit", "1000").trim());
		}
		catch (Exception e)
		{
			// keep the default
		}
		if (limit > 0 && timeTaken > limit && logger.isWarnEnabled())
			logger.warn("project " + projectId + ", user " + (userInfo == null ? "" : userInfo.getLoginUserName()) + ": " + timeTaken
					+ " ms: " + sql);
	}

	public MXActivityFactory getNewMXActivityFactoryInstance()
	{
		return new MXActivity.Factory();
	}

	/** The data groups of the scheduler object's objects (SKDOBJECT.DATAGROUPNAME), titled by their object's description. */
	public TreeSet<SKDDataGroupInfo> getDataGroupInfoSet(UserInfo userInfo, String projectId, String skdObjectName) throws MXException, RemoteException
	{
		TreeSet<SKDDataGroupInfo> set = new TreeSet<SKDDataGroupInfo>();
		SKDDD.query(userInfo.getConnectionKey(), "select distinct s.datagroupname, o.description from skdobject s "
				+ "left join maxobject o on o.objectname = s.datagroupname where s.skdobjectname = ? and s.datagroupname is not null",
				rs -> set.add(new SKDDataGroupInfo(rs.getString(1), rs.getString(2) == null ? rs.getString(1) : rs.getString(2))), skdObjectName);
		return set;
	}

	/** The project's queries of the relationship (SKDACTQUERY, SKDRESQUERY): where clauses by object name. */
	private HashMap<String, ArrayList<String>> getQueryMap(MboRemote project, String relationship) throws MXException, RemoteException
	{
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		MboSetRemote queries = project.getMboSet(relationship);
		for (int i = 0; queries.getMbo(i) != null; i++)
		{
			MboRemote q = queries.getMbo(i);
			if (q.isNull("OBJECTNAME") || q.isNull("WHERECLAUSE"))
				continue;
			ArrayList<String> list = map.get(q.getString("OBJECTNAME"));
			if (list == null)
				map.put(q.getString("OBJECTNAME"), list = new ArrayList<String>());
			list.add(q.getString("WHERECLAUSE"));
		}
		return map;
	}

	/**
	 * The data manager classes of the scheduler object's objects (SKDOBJECT.CLASSNAME): object name
	 * to class name, the objects of a class in the order the manager takes its object name (its
	 * data group's own object first).
	 */
	private LinkedHashMap<String, String> getManagerClasses(String skdObjectName) throws MXException, RemoteException
	{
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		SKDDD.query(null, "select objectname, classname from skdobject where skdobjectname = ? and classname is not null "
				+ "order by case when objectname = datagroupname then 0 else 1 end, objectname", rs -> map.put(rs.getString(1), rs.getString(2)),
				skdObjectName);
		return map;
	}

	private Object newManager(String className) throws MXException
	{
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "classnotfound", new Object[] { className }, e);
		}
	}

	/** The activity data managers of the project by activity object name (one instance per class). */
	private Map<String, AbstractActivityDataManager> createActivityDataManagers(MboRemote project) throws MXException, RemoteException
	{
		Map<String, AbstractActivityDataManager> byObject = new LinkedHashMap<String, AbstractActivityDataManager>();
		Map<String, AbstractActivityDataManager> byClass = new HashMap<String, AbstractActivityDataManager>();
		for (Map.Entry<String, String> e : getManagerClasses("SKDACTIVITY").entrySet())
		{
			AbstractActivityDataManager m = byClass.get(e.getValue());
			if (m == null)
			{
				m = (AbstractActivityDataManager) newManager(e.getValue());
				m.init(project, e.getKey());
				byClass.put(e.getValue(), m);
			}
			byObject.put(e.getKey(), m);
		}
		return byObject;
	}

	/** The reservation data managers of the project by reservation object name. */
	private Map<String, AbstractReservationDataManager> createReservationDataManagers(MboRemote project) throws MXException, RemoteException
	{
		Map<String, AbstractReservationDataManager> byObject = new LinkedHashMap<String, AbstractReservationDataManager>();
		for (Map.Entry<String, String> e : getManagerClasses("SKDRESERVATION").entrySet())
		{
			AbstractReservationDataManager m = (AbstractReservationDataManager) newManager(e.getValue());
			m.init(project);
			byObject.put(e.getKey(), m);
		}
		return byObject;
	}

	/** The where clause of the project's own rows. */
	private static String projectWhere(MboRemote project) throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat("skdprojectid = :1");
		sqf.setLong(1, project.getUniqueIDValue());
		return sqf.format();
	}

	/**
	 * Writes the project's activities and reservations from its queries and loads them into a new
	 * Gantt model: the activities as a tree (work orders, their tasks and, for group assignment,
	 * their assignments under a dummy node), crew and non-work time, the cost data of each work
	 * order, and the resources with their reservations and loads.
	 */
	public MXGanttModel loadModel(MboRemote project) throws MXException, RemoteException
	{
		DataManagerThreadLocalMapProvider.remove();
		MboSetRemote acts = null;
		List<MboSetRemote> recordSets = new ArrayList<MboSetRemote>();
		try
		{
			UserInfo ui = project.getUserInfo();
			HashMap<String, ArrayList<String>> actQueries = getQueryMap(project, "SKDACTQUERY");
			HashMap<String, ArrayList<String>> resQueries = getQueryMap(project, "SKDRESQUERY");
			Map<String, AbstractActivityDataManager> managers = createActivityDataManagers(project);
			for (AbstractActivityDataManager m : new LinkedHashSet<AbstractActivityDataManager>(managers.values()))
			{
				// each manager gets the queries of its own objects
				HashMap<String, ArrayList<String>> own = new HashMap<String, ArrayList<String>>();
				for (Map.Entry<String, ArrayList<String>> q : actQueries.entrySet())
				{
					if (managers.get(q.getKey()) == m)
						own.put(q.getKey(), q.getValue());
				}
				m.populateActivities(own);
				m.populateActivityPropertyDetails();
			}
			Map<String, AbstractReservationDataManager> resManagers = createReservationDataManagers(project);
			for (AbstractReservationDataManager m : resManagers.values())
				m.populateReservations(actQueries, resQueries);

			MXGanttModel model = new MXGanttModel();
			ActivityData data = new ActivityData();
			MXActivityFactory factory = getNewMXActivityFactoryInstance();
			acts = getActivitySet(project);
			Map<String, MboValueInfo> props = persistentProperties(acts);
			Map<MXActivity, String> parentIds = new LinkedHashMap<MXActivity, String>();
			for (int i = 0; acts.getMbo(i) != null; i++)
			{
				MboRemote row = acts.getMbo(i);
				MXActivity a = createActivity(factory, row, props);
				data.getActivityMap().put(a.getID(), a);
				parentIds.put(a, row.isNull("PARENTID") ? "ROOT" : row.getString("PARENTID"));
			}
			for (Map.Entry<MXActivity, String> e : parentIds.entrySet())
			{
				MXActivity parent = data.getActivityMap().get(e.getValue());
				AbstractActivityDataManager m = managers.get(e.getKey().getObjectName());
				if (m != null)
					m.addObjectToModel(model, e.getKey(), parent == null ? model.getRootActivity() : parent);
				else
					model.addActivity(e.getKey(), parent == null ? model.getRootActivity() : parent);
			}
			// the records of the managed activities
			Map<MXActivity, MboRemote> records = new LinkedHashMap<MXActivity, MboRemote>();
			for (MXActivity a : new ArrayList<MXActivity>(data.getActivityMap().values()))
			{
				AbstractActivityDataManager m = managers.get(a.getObjectName());
				if (m == null)
					continue;
				MboSetRemote set = MXServer.getMXServer().getMboSet(a.getObjectName(), ui);
				recordSets.add(set);
				MboRemote record = set.getMboForUniqueId(a.getObjectId());
				if (record == null)
					continue;
				records.put(a, record);
				for (IlvActivity moved : m.linkChildDummyNode(a, model, data))
					model.removeActivity(moved);
			}
			for (Map.Entry<MXActivity, MboRemote> e : records.entrySet())
			{
				MXActivity a = e.getKey();
				AbstractActivityDataManager m = managers.get(a.getObjectName());
				if (!((Boolean) a.getProperty("_INITIALIZED")).booleanValue())
					m.initializeActivity(a, a.getObjectName(), e.getValue(), model);
				m.initializeActivityChildren(a, a.getObjectName(), e.getValue(), model);
				m.loadActivity(a, a.getObjectName(), e.getValue());
			}
			for (AbstractActivityDataManager m : new LinkedHashSet<AbstractActivityDataManager>(managers.values()))
				m.loadAdditionalActivities(model, data);
			for (MXActivity a : records.keySet())
				managers.get(a.getObjectName()).loadActivity(a, a.getObjectName(), model);
			loadReservations(project, model, data, resManagers);
			for (MXActivity a : data.getActivityMap().values())
			{
				a.setProperty("_MODIFIED", null, true);
				a.setModified(false);
			}
			return model;
		}
		finally
		{
			DataManagerThreadLocalMapProvider.remove();
			for (MboSetRemote s : recordSets)
				s.close();
			if (acts != null)
				acts.close();
		}
	}

	private MboSetRemote getActivitySet(MboRemote project) throws MXException, RemoteException
	{
		MboSetRemote acts = MXServer.getMXServer().getMboSet("SKDACTIVITY", project.getUserInfo());
		acts.setWhere(projectWhere(project));
		acts.setOrderBy("skdactivityid");
		acts.reset();
		return acts;
	}

	/** The persistent activity properties (SKDPROPERTY) with the SKDACTIVITY attributes that keep them. */
	private Map<String, MboValueInfo> persistentProperties(MboSetRemote acts) throws MXException, RemoteException
	{
		Map<String, MboValueInfo> map = new LinkedHashMap<String, MboValueInfo>();
		MboSetRemote props = MXServer.getMXServer().getMboSet("SKDPROPERTY", acts.getUserInfo());
		props.setWhere("skdobjectname = 'SKDACTIVITY' and persistent = 1 and skdattrname is not null");
		props.reset();
		for (int i = 0; props.getMbo(i) != null; i++)
		{
			MboValueInfo info = acts.getMboSetInfo().getMboValueInfo(props.getMbo(i).getString("SKDATTRNAME"));
			if (info != null)
				map.put(props.getMbo(i).getString("PROPERTYNAME"), info);
		}
		props.close();
		return map;
	}

	/** A new activity from its SKDACTIVITY row: id, name, times, object and persistent properties. */
	private MXActivity createActivity(MXActivityFactory factory, MboRemote row, Map<String, MboValueInfo> props) throws MXException, RemoteException
	{
		Date start = row.getDate("STARTTIME");
		Date end = row.getDate("ENDTIME");
		Date now = MXServer.getMXServer().getDate();
		Date s = start != null ? start : (end != null ? end : now);
		Date e = end != null && !end.before(s) ? end : s;
		MXActivity a = factory.createActivity(new IlvTimeInterval(s, e));
		a.setID(row.getString("ID"));
		a.setName(row.getString("NAME"));
		a.setProperty("_OBJECTNAME", row.getString("OBJECTNAME"));
		a.setProperty("_REFOBJECTNAME", row.getString("REFOBJNAME"));
		a.setProperty("_OBJECTID", Long.valueOf(row.getLong("OBJECTID")));
		a.setProperty("_PARENTID", row.isNull("PARENTID") ? "ROOT" : row.getString("PARENTID"));
		a.setProperty("_INITIALIZED", Boolean.valueOf(row.getBoolean("INITIALIZED")));
		a.setProperty("_ORIGINALSTARTTIME", s);
		a.setProperty("_ORIGINALENDTIME", e);
		a.setProperty("_ORIGINALSTARTTIMENULL", Boolean.valueOf(start == null));
		a.setProperty("_ORIGINALENDTIMENULL", Boolean.valueOf(end == null));
		a.setProperty("MXDURATION", Double.valueOf(row.getDouble("DURATION")));
		// the activity's own start-no-earlier and finish-no-later dates
		a.getValueHash().put("SNECONSTRAINT", new SKDPropertyValue());
		a.getValueHash().put("FNLCONSTRAINT", new SKDPropertyValue());
		a.setProperty("SNECONSTRAINT", row.getDate("SNEDATE"));
		a.setProperty("FNLCONSTRAINT", row.getDate("FNLDATE"));
		for (Map.Entry<String, MboValueInfo> p : props.entrySet())
		{
			String name = p.getKey();
			String attr = p.getValue().getAttributeName();
			a.getValueHash().put(name, new SKDPropertyValue());
			if (row.isNull(attr))
				continue;
			switch (p.getValue().getTypeAsInt())
			{
				case 3:
				case 4:
				case 5:
					a.setProperty(name, row.getDate(attr));
					break;
				case 6:
				case 7:
				case 19:
					a.setProperty(name, Long.valueOf(row.getLong(attr)));
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					a.setProperty(name, Double.valueOf(row.getDouble(attr)));
					break;
				case 12:
					a.setProperty(name, Boolean.valueOf(row.getBoolean(attr)));
					break;
				default:
					a.setProperty(name, row.getString(attr));
			}
		}
		return a;
	}

	/** The project's resources and the reservations of the model's activities, with their loads. */
	private void loadReservations(MboRemote project, MXGanttModel model, ActivityData data,
			Map<String, AbstractReservationDataManager> resManagers) throws MXException, RemoteException
	{
		UserInfo ui = project.getUserInfo();
		Map<String, MXResource> resources = new HashMap<String, MXResource>();
		MboSetRemote res = MXServer.getMXServer().getMboSet("SKDRESOURCE", ui);
		res.setWhere(projectWhere(project));
		res.reset();
		for (int i = 0; res.getMbo(i) != null; i++)
		{
			MboRemote row = res.getMbo(i);
			MXResource r = new MXResource(row.getString("ID"));
			r.setProperty("_NAME", row.getString("NAME"));
			r.setProperty("_OBJECTNAME", row.getString("OBJECTNAME"));
			r.setProperty("_REFOBJECTNAME", row.getString("REFOBJNAME"));
			r.setProperty("_OBJECTID", Long.valueOf(row.getLong("OBJECTID")));
			resources.put(r.getID(), r);
		}
		res.close();
		MboSetRemote resv = MXServer.getMXServer().getMboSet("SKDRESERVATION", ui);
		resv.setWhere(projectWhere(project));
		resv.setOrderBy("skdreservationid");
		resv.reset();
		for (int i = 0; resv.getMbo(i) != null; i++)
		{
			MboRemote row = resv.getMbo(i);
			MXActivity a = data.getActivityMap().get(row.getString("SKDACTIVITYID"));
			MXResource r = resources.get(row.getString("SKDRESOURCEID"));
			if (a == null || r == null)
				continue;
			MXReservation reservation = new MXReservation(a, r);
			String objectName = row.getString("OBJECTNAME");
			reservation.setProperty("_OBJECTNAME", objectName);
			reservation.setProperty("_OBJECTID", Long.valueOf(row.getLong("OBJECTID")));
			model.addReservation(reservation);
			AbstractReservationDataManager m = resManagers.get(objectName);
			if (m != null)
			{
				MboSetRemote records = MXServer.getMXServer().getMboSet(objectName, ui);
				m.loadReservation(reservation, objectName, records.getMboForUniqueId(row.getLong("OBJECTID")));
				records.close();
			}
		}
		resv.close();
	}

	/**
	 * Saves the moved activities of the model: their SKDACTIVITY rows get the new times and
	 * duration (hours) and are marked modified; the data manager saves what else they change (the
	 * assignments of a group assignment project's default scenario).
	 */
	public void saveModel(MboRemote project, MXGanttModel model) throws MXException, RemoteException
	{
		DataManagerThreadLocalMapProvider.remove();
		try
		{
			Map<String, AbstractActivityDataManager> managers = createActivityDataManagers(project);
			MboSetRemote acts = getActivitySet(project);
			Map<String, MboRemote> rows = new HashMap<String, MboRemote>();
			for (int i = 0; acts.getMbo(i) != null; i++)
				rows.put(acts.getMbo(i).getString("ID"), acts.getMbo(i));
			MXTransaction txn = acts.getMXTransaction();
			List<MXActivity> saved = new ArrayList<MXActivity>();
			List<IlvActivity> all = new ArrayList<IlvActivity>();
			collect(model, model.getRootActivity(), all);
			for (IlvActivity ia : all)
			{
				MXActivity a = (MXActivity) ia;
				MboRemote row = rows.get(a.getID());
				if (row == null || !a.isModified())
					continue;
				row.setValue("STARTTIME", a.getStartTime(), MboConstants.NOACCESSCHECK);
				row.setValue("ENDTIME", a.getEndTime(), MboConstants.NOACCESSCHECK);
				row.setValue("DURATION", a.getTimeInterval().getDuration().getMillis() / 3600000.0, MboConstants.NOACCESSCHECK);
				row.setValue("MODIFIED", true, MboConstants.NOACCESSCHECK);
				saved.add(a);
			}
			for (IlvActivity ia : all)
			{
				MXActivity a = (MXActivity) ia;
				AbstractActivityDataManager m = managers.get(a.getObjectName());
				if (m == null || rows.get(a.getID()) == null)
					continue;
				if (a.isModified())
					m.saveActivities(a, txn);
				for (IlvActivity child : m.getModifiedActivityChildren(a, a.getObjectName(), null, model))
				{
					m.saveActivities((MXActivity) child, txn);
					if (!saved.contains(child))
						saved.add((MXActivity) child);
				}
			}
			// the rows with the sets that joined their transaction
			acts.save();
			for (MXActivity a : saved)
			{
				a.setProperty("_MODIFIED", null, true);
				a.setModified(false);
			}
		}
		finally
		{
			DataManagerThreadLocalMapProvider.remove();
		}
	}

	private void collect(MXGanttModel model, IlvActivity parent, List<IlvActivity> all)
	{
		for (Iterator<IlvActivity> i = model.childActivityIterator(parent); i.hasNext();)
		{
			IlvActivity a = i.next();
			all.add(a);
			collect(model, a, all);
		}
	}

	/**
	 * Applies the project's saved (modified) activities to the records they come from: a work
	 * order gets the activity's schedule start, finish and duration; in a scenario other than the
	 * default, an assignment is written to its work order's assignments. Applied rows are no longer
	 * marked modified.
	 */
	public void applyChanges(MboRemote project) throws MXException, RemoteException
	{
		DataManagerThreadLocalMapProvider.remove();
		try
		{
			Map<String, AbstractActivityDataManager> managers = createActivityDataManagers(project);
			MboSetRemote acts = getActivitySet(project);
			Map<String, MboRemote> rows = new HashMap<String, MboRemote>();
			for (int i = 0; acts.getMbo(i) != null; i++)
				rows.put(acts.getMbo(i).getString("ID"), acts.getMbo(i));
			MXTransaction txn = new MXTransaction();
			boolean dflt = project.getBoolean("DFLTSCENARIO");
			for (MboRemote row : rows.values())
			{
				if (!row.getBoolean("MODIFIED"))
					continue;
				AbstractActivityDataManager m = managers.get(row.getString("OBJECTNAME"));
				MboRemote parent = row.isNull("PARENTID") ? null : rows.get(row.getString("PARENTID"));
				if (m != null)
					m.applyActivityChange(row, txn);
				else if (!dflt && parent != null && managers.get(parent.getString("OBJECTNAME")) != null)
					managers.get(parent.getString("OBJECTNAME")).applyScenarioChange(row, parent, txn);
				row.setValue("MODIFIED", false, MboConstants.NOACCESSCHECK);
			}
			txn.save();
			acts.save();
		}
		finally
		{
			DataManagerThreadLocalMapProvider.remove();
		}
	}
}
