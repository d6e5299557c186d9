package psdi.server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The database connections that DBManager has handed out and not yet got back, by reference id:
 * for each, the database session id (SPID), the time and the stack trace of the hand-out. A
 * connection is recorded when DBManager binds it to a key and forgotten when it returns to the
 * pool. The system-admin REST resources (dbconnections, dbmanager) read it.
 */
public class DbConnectionWatchDog
{
	private static final Map<Integer, ConnectionData> handedOut = new LinkedHashMap<Integer, ConnectionData>();
	private static final Map<Connection, Integer> sessionIds = new WeakHashMap<Connection, Integer>();
	private static int lastRefId = 0;

	private DbConnectionWatchDog()
	{
	}

	/** The connections handed out now (a copy), by reference id, oldest first. */
	public static synchronized Map<Integer, ConnectionData> getWatchDogConnectionData()
	{
		return new LinkedHashMap<Integer, ConnectionData>(handedOut);
	}

	/** Notes the session id of a connection just opened (H2's SESSION_ID(); none on other databases). */
	static void connectionOpened(Connection con)
	{
		try
		{
			Statement st = con.createStatement();
			try
			{
				ResultSet rs = st.executeQuery("select session_id()");
				if (rs.next())
				{
					synchronized (DbConnectionWatchDog.class)
					{
						sessionIds.put(con, rs.getInt(1));
					}
				}
			}
			finally
			{
				st.close();
			}
		}
		catch (SQLException e)
		{
			// not H2: the reference id stands for the session id
		}
	}

	/** Records a connection handed out and returns its reference id. */
	static synchronized int connectionTaken(Connection con)
	{
		int refId = ++lastRefId;
		Integer spid = sessionIds.get(con);
		handedOut.put(refId, new ConnectionData(refId, spid != null ? spid : refId, new Throwable().getStackTrace()));
		return refId;
	}

	/** Forgets a connection given back. */
	static synchronized void connectionReturned(int refId)
	{
		handedOut.remove(refId);
	}

	/** One connection handed out. */
	public static class ConnectionData
	{
		public final int SPID;
		private final int conRefId;
		private final long createTime;
		private final StackTraceElement[] stackTrace;

		ConnectionData(int conRefId, int spid, StackTraceElement[] stackTrace)
		{
			this.conRefId = conRefId;
			this.SPID = spid;
			this.stackTrace = stackTrace;
			this.createTime = System.currentTimeMillis();
		}

		public int getConRefId()
		{
			return conRefId;
		}

		/** When the connection was handed out (milliseconds). */
		public long getCreateTime()
		{
			return createTime;
		}

		/** 0: a connection is forgotten when it is given back, so the ones recorded are open. */
		public long getCloseTime()
		{
			return 0L;
		}

		/** Where the connection was asked for. */
		public StackTraceElement[] getStackTrace()
		{
			return stackTrace;
		}
	}
}
