package psdi.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.util.logging.MXCorrelator;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Runs each active CRONTASKINSTANCE (ACTIVE = 1) with the SimpleCronTask class of its
 * CRONTASKDEF. The SCHEDULE's first part is the time between two runs: a number and s, m, h or d
 * (for example 30s,*,*,*,*,*,*,*,*,* runs every 30 seconds); the first run comes one interval
 * after the start. The instances are read again every mxe.crontask.rescan seconds (default 60):
 * new ones are started, those no longer active are stopped, and those whose SCHEDULE or
 * RELOADREQTIME changed are started anew. Each run first checks that its instance is still
 * active, so an instance deleted or made inactive runs no more from then on.
 */
class CronTaskManager
{
	private static final MXLogger CRONLOGGER = MXLoggerFactory.getLogger("maximo.crontask");

	private final MXServer server;
	private final ScheduledExecutorService scheduler;
	private final Map<String, Running> running = new LinkedHashMap<String, Running>();
	private ScheduledFuture<?> rescan = null;

	CronTaskManager(MXServer server)
	{
		this.server = server;
		int threads = 2;
		String n = server.configProperty("mxe.crontask.threads");
		if (n != null)
			threads = Integer.parseInt(n.trim());
		scheduler = Executors.newScheduledThreadPool(threads, new ThreadFactory()
		{
			private int count = 0;

			public synchronized Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "CronTask-" + (++count));
				t.setDaemon(true);
				return t;
			}
		});
	}

	void start()
	{
		refresh();
		long every = 60;
		String s = server.configProperty("mxe.crontask.rescan");
		if (s != null)
			every = Long.parseLong(s.trim());
		rescan = scheduler.scheduleWithFixedDelay(new Runnable()
		{
			public void run()
			{
				refresh();
			}
		}, every, every, TimeUnit.SECONDS);
	}

	synchronized void stop()
	{
		if (rescan != null)
			rescan.cancel(false);
		for (Running r : running.values())
			r.stop();
		running.clear();
		scheduler.shutdownNow();
	}

	/**
	 * The names (CRONTASKNAME.INSTANCENAME) of the instances now scheduled.
	 */
	synchronized List<String> getScheduled()
	{
		return new ArrayList<String>(running.keySet());
	}

	/**
	 * Brings the scheduled tasks in line with the active instances in the database.
	 */
	synchronized void refresh()
	{
		Map<String, InstanceRow> active;
		try
		{
			active = readActiveInstances();
		}
		catch (Exception e)
		{
			CRONLOGGER.error("The cron task instances could not be read", e);
			return;
		}
		for (String key : new ArrayList<String>(running.keySet()))
		{
			InstanceRow row = active.get(key);
			if (row == null || !row.sameSchedule(running.get(key).row))
				running.remove(key).stop();
		}
		for (InstanceRow row : active.values())
		{
			if (!running.containsKey(row.key()))
			{
				try
				{
					running.put(row.key(), schedule(row));
				}
				catch (Throwable t)
				{
					CRONLOGGER.error("Cron task " + row.key() + " could not be started", t);
				}
			}
		}
	}

	private Running schedule(InstanceRow row) throws Exception
	{
		long interval = parseInterval(row.schedule);
		SimpleCronTask task = (SimpleCronTask) Class.forName(row.className).getDeclaredConstructor().newInstance();
		UserInfo runas = runasUserInfo(row.runasUserId);
		task.configure(row.crontaskName, row.instanceName, row.params, runas);
		CrontaskInstanceRemote instance = findInstanceMbo(row);
		if (instance != null)
			task.setCrontaskInstance(instance);
		task.init();
		task.start();
		final Running r = new Running(row, task);
		r.future = scheduler.scheduleWithFixedDelay(new Runnable()
		{
			public void run()
			{
				r.runOnce();
			}
		}, interval, interval, TimeUnit.MILLISECONDS);
		if (CRONLOGGER.isInfoEnabled())
			CRONLOGGER.info("Cron task " + row.key() + " (" + row.className + ") scheduled every " + interval + " ms");
		return r;
	}

	private UserInfo runasUserInfo(String userId) throws Exception
	{
		SecurityService security = (SecurityService) server.lookup("SECURITY");
		if (userId == null)
			return security.getSystemUserInfo();
		return security.getUserInfoForUserId(userId);
	}

	/**
	 * The instance as a business object, for tasks that read it; null when the dictionary does
	 * not give CRONTASKINSTANCE its own class.
	 */
	private CrontaskInstanceRemote findInstanceMbo(InstanceRow row)
	{
		MboSetRemote set = null;
		try
		{
			UserInfo system = server.getSystemUserInfo();
			set = server.getMboSet("CRONTASKINSTANCE", system);
			SqlFormat sqf = new SqlFormat(system, "crontaskname = :1 and instancename = :2");
			sqf.setObject(1, "CRONTASKINSTANCE", "CRONTASKNAME", row.crontaskName);
			sqf.setObject(2, "CRONTASKINSTANCE", "INSTANCENAME", row.instanceName);
			set.setWhere(sqf.format());
			set.reset();
			MboRemote mbo = set.getMbo(0);
			if (mbo instanceof CrontaskInstanceRemote)
				return (CrontaskInstanceRemote) mbo;
		}
		catch (Exception e)
		{
			CRONLOGGER.warn("The record of cron task instance " + row.key() + " could not be read", e);
		}
		if (set != null)
		{
			try
			{
				set.close();
			}
			catch (Exception e)
			{
				CRONLOGGER.warn("The record set of cron task instance " + row.key() + " could not be closed", e);
			}
		}
		return null;
	}

	/**
	 * Milliseconds between two runs, from the first part of the schedule: 30s, 5m, 1h, 1d, or a
	 * number of seconds.
	 */
	static long parseInterval(String schedule)
	{
		String first = schedule.split(",")[0].trim().toLowerCase();
		long unit = 1000L;
		char last = first.charAt(first.length() - 1);
		if (Character.isLetter(last))
		{
			first = first.substring(0, first.length() - 1).trim();
			if (last == 'm')
				unit = 60 * 1000L;
			else if (last == 'h')
				unit = 60 * 60 * 1000L;
			else if (last == 'd')
				unit = 24 * 60 * 60 * 1000L;
			else if (last != 's')
				throw new IllegalArgumentException("Schedule " + schedule + " has an unknown unit " + last);
		}
		long n = Long.parseLong(first);
		if (n <= 0)
			throw new IllegalArgumentException("Schedule " + schedule + " has no positive interval");
		return n * unit;
	}

	private Map<String, InstanceRow> readActiveInstances() throws Exception
	{
		Map<String, InstanceRow> rows = new LinkedHashMap<String, InstanceRow>();
		DBManager dbm = server.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement(
				"select i.crontaskname, i.instancename, i.schedule, i.runasuserid, i.reloadreqtime, d.classname " +
				"from crontaskinstance i, crontaskdef d where d.crontaskname = i.crontaskname and i.active = ?");
			try
			{
				ps.setInt(1, 1);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					InstanceRow row = new InstanceRow();
					row.crontaskName = rs.getString(1);
					row.instanceName = rs.getString(2);
					row.schedule = rs.getString(3);
					row.runasUserId = rs.getString(4);
					row.reloadReqTime = rs.getTimestamp(5);
					row.className = rs.getString(6);
					rows.put(row.key(), row);
				}
			}
			finally
			{
				ps.close();
			}
			ps = con.prepareStatement("select crontaskname, instancename, parameter, coalesce(value, dispvalue) from crontaskparam");
			try
			{
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					InstanceRow row = rows.get(rs.getString(1) + "." + rs.getString(2));
					if (row != null && rs.getString(4) != null)
						row.params.put(rs.getString(3).toUpperCase(), rs.getString(4));
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			dbm.freeConnection(key);
		}
		return rows;
	}

	/** True while the instance's row is there and active. */
	private boolean isActive(InstanceRow row) throws SQLException
	{
		DBManager dbm = server.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			PreparedStatement ps = dbm.getConnection(key).prepareStatement(
				"select 1 from crontaskinstance where crontaskname = ? and instancename = ? and active = ?");
			try
			{
				ps.setString(1, row.crontaskName);
				ps.setString(2, row.instanceName);
				ps.setInt(3, 1);
				return ps.executeQuery().next();
			}
			finally
			{
				ps.close();
			}
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * Sets the column (lastrun at the start of a run, lastend at its end) of the instance's
	 * TASKSCHEDULER row to now, adding the row on the first run.
	 */
	private void recordRun(String taskName, String column)
	{
		DBManager dbm = server.dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			PreparedStatement ps = con.prepareStatement("update taskscheduler set " + column + " = ? where taskname = ?");
			try
			{
				ps.setTimestamp(1, now);
				ps.setString(2, taskName);
				if (ps.executeUpdate() > 0)
					return;
			}
			finally
			{
				ps.close();
			}
			ps = con.prepareStatement("insert into taskscheduler (taskname, " + column + ", taskschedulerid) values (?, ?, next value for maxseq)");
			try
			{
				ps.setString(1, taskName);
				ps.setTimestamp(2, now);
				ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
		}
		catch (Exception e)
		{
			CRONLOGGER.error("The run of cron task " + taskName + " could not be recorded", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	private static class InstanceRow
	{
		String crontaskName, instanceName, schedule, runasUserId, className;
		Timestamp reloadReqTime;
		Map<String, String> params = new HashMap<String, String>();

		String key()
		{
			return crontaskName + "." + instanceName;
		}

		boolean sameSchedule(InstanceRow other)
		{
			return schedule.equals(other.schedule) && className.equals(other.className) && params.equals(other.params)
				&& (reloadReqTime == null ? other.reloadReqTime == null : reloadReqTime.equals(other.reloadReqTime));
		}
	}

	private class Running
	{
		final InstanceRow row;
		final SimpleCronTask task;
		ScheduledFuture<?> future;

		Running(InstanceRow row, SimpleCronTask task)
		{
			this.row = row;
			this.task = task;
		}

		/**
		 * One run; its log lines carry a correlation id of their own, and its loggers log at the
		 * levels of its thread logging context CRON.&lt;task&gt;.&lt;instance&gt; when that is enabled.
		 */
		void runOnce()
		{
			MXCorrelator.startCorrelation();
			MXLoggerFactory.setThreadContext("CRON." + row.key(), null);
			boolean ran = false;
			try
			{
				if (!task.isShutdown() && isActive(row) && task.isOKToRun(server))
				{
					ran = true;
					recordRun(row.key(), "lastrun");
					task.cronAction();
				}
			}
			catch (Throwable t)
			{
				// A failed run is logged; the next one still comes.
				CRONLOGGER.error("Cron task " + row.key() + " failed", t);
			}
			finally
			{
				if (ran)
					recordRun(row.key(), "lastend");
				MXCorrelator.endCorrelation();
				MXLoggerFactory.setThreadContext(null, null);
			}
		}

		void stop()
		{
			task.stop();
			if (future != null)
				future.cancel(false);
		}
	}
}
