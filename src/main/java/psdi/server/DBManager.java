package psdi.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.ReferenceQueue;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.security.ConnectionKey;
import psdi.security.SystemConnectionKey;
import psdi.util.DBConnect;
import psdi.util.DoubleKey;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The server's database connections: a small pool over JDBC.
 *
 * Settings: mxe.db.driver, mxe.db.url, mxe.db.user, mxe.db.password, mxe.db.schemaowner
 * (default: the user in upper case), mxe.db.initialConnections (default 1),
 * mxe.db.maxFreeConnections (idle connections kept open, default 8).
 *
 * getConnection(key) binds a connection to the key (a user session) and hands out the same
 * one until as many freeConnection(key) calls have come as getConnection calls; then the work
 * is committed (or rolled back, when the key says so) and the connection goes back to the
 * pool. The system key is bound per thread, so threads doing system work at the same time
 * each have their own connection. Connections have auto-commit off.
 *
 * installSchemaIfEmpty() creates the schema on first start from the scripts named in the
 * class-path resource db/install.txt.
 */
public class DBManager implements FixedLoggers
{
	public static final int ORACLE = 1;
	public static final int SQLSERVER = 2;
	public static final int DB2 = 3;

	private static final MXLogger SQLLOGGER = MXLoggerFactory.getLogger("maximo.sql");

	private static int dbPlatform = 0;

	private final String url;
	private final String user;
	private final String password;
	private final String schemaOwner;
	private final int maxFree;

	private final LinkedList<Connection> free = new LinkedList<Connection>();
	private final Map<Object, Binding> bound = new HashMap<Object, Binding>();
	private int total = 0;
	private boolean closed = false;

	private final SystemConnectionKey systemKey = new SystemConnectionKey();
	private final ReferenceQueue<ConnectionKey> referenceQueue = new ReferenceQueue<ConnectionKey>();

	private static class Binding
	{
		Connection connection;
		ConnectionKey key;
		int uses;
		int refId;
	}

	public DBManager(Properties props) throws MXException
	{
		url = props.getProperty("mxe.db.url");
		user = props.getProperty("mxe.db.user");
		password = props.getProperty("mxe.db.password");
		String owner = props.getProperty("mxe.db.schemaowner");
		schemaOwner = owner != null && owner.trim().length() > 0 ? owner.trim().toUpperCase()
				: (user == null ? null : user.toUpperCase());
		maxFree = intProperty(props, "mxe.db.maxFreeConnections", 8);
		String driver = props.getProperty("mxe.db.driver");
		try
		{
			if (driver != null && driver.trim().length() > 0)
				Class.forName(driver.trim());
			int initial = Math.max(1, intProperty(props, "mxe.db.initialConnections", 1));
			for (int i = 0; i < initial; i++)
			{
				Connection con = open();
				free.add(con);
				if (i == 0)
					dbPlatform = platformOf(con.getMetaData().getDatabaseProductName());
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new MXSystemException("system", "noclass", new Object[] { driver }, e);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		if (MAXIMOLOGGER.isInfoEnabled())
			MAXIMOLOGGER.info("Database " + url + " opened, platform " + dbPlatform + ", schema " + schemaOwner);
	}

	private static int intProperty(Properties props, String name, int dflt)
	{
		try
		{
			return Integer.parseInt(props.getProperty(name, String.valueOf(dflt)).trim());
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	private static int platformOf(String productName)
	{
		String p = productName == null ? "" : productName.toUpperCase();
		if (p.indexOf("ORACLE") >= 0)
			return ORACLE;
		if (p.indexOf("MICROSOFT") >= 0)
			return SQLSERVER;
		if (p.indexOf("DB2") >= 0)
			return DB2;
		return 0;
	}

	private Connection open() throws SQLException
	{
		Connection con = DBConnect.getConnection(url, user, password, schemaOwner, null, null, null);
		DbConnectionWatchDog.connectionOpened(con);
		con.setAutoCommit(false);
		synchronized (this)
		{
			total++;
		}
		return con;
	}

	/** The platform of the database: ORACLE 1, SQLSERVER 2, DB2 3 (0 before it is opened or when unknown). */
	public static int getDBPlatform()
	{
		return dbPlatform;
	}

	public String getSchemaOwner()
	{
		return schemaOwner;
	}

	/** The key of the server's own work (bound per thread). */
	public ConnectionKey getSystemConnectionKey()
	{
		return systemKey;
	}

	/** The queue the light forms of the connection keys (ConnectionKeyLight) are registered with. */
	public ReferenceQueue<ConnectionKey> getReferenceQueue()
	{
		return referenceQueue;
	}

	private Object bindingKey(ConnectionKey key)
	{
		if (key instanceof SystemConnectionKey)
			return new DoubleKey<ConnectionKey, Thread>(key, Thread.currentThread());
		return key;
	}

	/**
	 * The connection bound to the key; the same one until it is freed as often as it was
	 * got. Fails with an IllegalStateException when no connection can be opened.
	 */
	public Connection getConnection(ConnectionKey key)
	{
		Object bk = bindingKey(key);
		synchronized (this)
		{
			if (closed)
				throw new IllegalStateException("The database connections are closed");
			Binding b = bound.get(bk);
			if (b != null)
			{
				b.uses++;
				return b.connection;
			}
		}
		Connection con = takeFree();
		synchronized (this)
		{
			Binding b = bound.get(bk);
			if (b != null)
			{
				// another request of the key bound one meanwhile: this one goes back to the pool
				free.add(con);
				b.uses++;
				return b.connection;
			}
			b = new Binding();
			b.connection = con;
			b.key = key;
			b.uses = 1;
			b.refId = DbConnectionWatchDog.connectionTaken(con);
			bound.put(bk, b);
		}
		return con;
	}

	private Connection takeFree()
	{
		while (true)
		{
			Connection con;
			synchronized (this)
			{
				con = free.poll();
			}
			if (con == null)
			{
				try
				{
					return open();
				}
				catch (SQLException e)
				{
					MAXIMOLOGGER.error("Cannot open a database connection", e);
					throw new IllegalStateException("Cannot open a database connection: " + e.getMessage(), e);
				}
			}
			try
			{
				if (!con.isClosed())
					return con;
			}
			catch (SQLException e)
			{
				// not usable: drop it and take the next
			}
			synchronized (this)
			{
				total--;
			}
		}
	}

	/**
	 * Undoes the uncommitted work of the key's connection (a request that failed keeps nothing it
	 * wrote, e.g. an auto key counted up, which holds its row lock); a failure is only logged.
	 */
	public void rollback(ConnectionKey key)
	{
		try
		{
			getConnection(key).rollback();
		}
		catch (Exception e)
		{
			MAXIMOLOGGER.error(e);
		}
		finally
		{
			freeConnection(key);
		}
	}

	/**
	 * Ends one use of the key's connection. At the last one the work is committed (rolled
	 * back when the key asks for that) and the connection returns to the pool.
	 */
	public void freeConnection(ConnectionKey key)
	{
		Object bk = bindingKey(key);
		Binding b;
		synchronized (this)
		{
			b = bound.get(bk);
			if (b == null)
				return;
			if (--b.uses > 0)
				return;
			bound.remove(bk);
			DbConnectionWatchDog.connectionReturned(b.refId);
		}
		release(b.connection, key == null || key.commitOnConnectionFree());
	}

	/**
	 * Ends every use of the key's connection at once (a request that ends gives back what its
	 * sets took), as the last freeConnection would.
	 */
	public void freeAllConnections(ConnectionKey key)
	{
		synchronized (this)
		{
			Binding b = bound.get(bindingKey(key));
			if (b == null)
				return;
			b.uses = 1;
		}
		freeConnection(key);
	}

	private void release(Connection con, boolean commit)
	{
		boolean keep = true;
		try
		{
			if (commit)
				con.commit();
			else
				con.rollback();
		}
		catch (SQLException e)
		{
			MAXIMOLOGGER.error("Ending the work of a database connection failed", e);
			try
			{
				con.rollback();
			}
			catch (SQLException e2)
			{
				keep = false;
			}
		}
		synchronized (this)
		{
			if (keep && !closed && free.size() < maxFree)
			{
				free.add(con);
				return;
			}
			total--;
		}
		try
		{
			con.close();
		}
		catch (SQLException e)
		{
			// closing anyway
		}
	}

	public synchronized int getDBConnFree()
	{
		return free.size();
	}

	public synchronized int getDBConnTotal()
	{
		return total;
	}

	public synchronized int getDBConnUsed()
	{
		return total - free.size();
	}

	/** Closes every connection; work not committed is rolled back. */
	public void close()
	{
		List<Connection> all = new ArrayList<Connection>();
		synchronized (this)
		{
			closed = true;
			all.addAll(free);
			free.clear();
			for (Binding b : bound.values())
			{
				all.add(b.connection);
				DbConnectionWatchDog.connectionReturned(b.refId);
			}
			bound.clear();
			total = 0;
		}
		for (Connection con : all)
		{
			try
			{
				con.rollback();
				con.close();
			}
			catch (SQLException e)
			{
				// closing anyway
			}
		}
	}

	// ---- schema installation

	/**
	 * When the database has no table MAXOBJECT, runs the scripts named (one a line) in the
	 * class-path resource db/install.txt, in order, each committed on its own. A statement of
	 * a script ends with a line ending in ';'; lines starting with "--" are comments.
	 */
	public void installSchemaIfEmpty() throws MXException
	{
		ConnectionKey key = getSystemConnectionKey();
		Connection con = getConnection(key);
		try
		{
			if (tableExists(con, "MAXOBJECT"))
				return;
			MAXIMOLOGGER.info("The database is empty: creating the schema");
			for (String script : readLines("db/install.txt"))
			{
				String name = script.trim();
				if (name.length() == 0 || name.startsWith("#"))
					continue;
				runScript(con, "db/" + name);
				con.commit();
			}
			addRowStamps(con);
			con.commit();
			MAXIMOLOGGER.info("Schema created");
		}
		catch (SQLException e)
		{
			try
			{
				con.rollback();
			}
			catch (SQLException e2)
			{
				// reported below
			}
			throw new MXSystemException("system", "sql", e);
		}
		catch (IOException e)
		{
			throw new MXSystemException("system", "major", e);
		}
		finally
		{
			freeConnection(key);
		}
	}

	/**
	 * Gives each table the ROWSTAMP column that Mbos read as the version of their row
	 * (Mbo.getRowStamp, the ETags of the REST API): a number of the sequence ROWSTAMPSEQ that the
	 * database renews on each update of the row. Added after the scripts, so that it is no
	 * attribute of the data dictionary.
	 */
	private void addRowStamps(Connection con) throws SQLException
	{
		List<String> tables = new ArrayList<String>();
		PreparedStatement ps = con.prepareStatement("select table_name from information_schema.tables t"
			+ " where table_schema = ? and table_type = 'BASE TABLE' and not exists (select 1 from information_schema.columns c"
			+ " where c.table_schema = t.table_schema and c.table_name = t.table_name and c.column_name = 'ROWSTAMP')");
		try
		{
			ps.setString(1, schemaOwner);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				tables.add(rs.getString(1));
		}
		finally
		{
			ps.close();
		}
		Statement st = con.createStatement();
		try
		{
			st.execute("create sequence rowstampseq");
			for (String table : tables)
			{
				st.execute("alter table " + table + " add column rowstamp bigint default next value for rowstampseq not null");
				st.execute("create trigger " + table + "_rowstamp before update on " + table
					+ " for each row call \"com.ibm.db2.jcc.DB2RowStampTrigger\"");
			}
		}
		finally
		{
			st.close();
		}
	}

	private boolean tableExists(Connection con, String table) throws SQLException
	{
		DatabaseMetaData md = con.getMetaData();
		ResultSet rs = md.getTables(null, schemaOwner, table, null);
		try
		{
			return rs.next();
		}
		finally
		{
			rs.close();
		}
	}

	private List<String> readLines(String resource) throws IOException
	{
		InputStream in = DBManager.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
			throw new IOException("Resource " + resource + " not found on the class path");
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		}
		finally
		{
			reader.close();
		}
		return lines;
	}

	private void runScript(Connection con, String resource) throws IOException, SQLException
	{
		if (MAXIMOLOGGER.isInfoEnabled())
			MAXIMOLOGGER.info("Running " + resource);
		StringBuilder sql = new StringBuilder();
		int lineNo = 0;
		int count = 0;
		Statement st = con.createStatement();
		try
		{
			for (String line : readLines(resource))
			{
				lineNo++;
				String trimmed = line.trim();
				if (trimmed.startsWith("--") || (trimmed.length() == 0 && sql.length() == 0))
					continue;
				sql.append(line).append('\n');
				if (trimmed.endsWith(";"))
				{
					String stmt = sql.toString().trim();
					stmt = stmt.substring(0, stmt.length() - 1);
					sql.setLength(0);
					if (SQLLOGGER.isDebugEnabled())
						SQLLOGGER.debug(stmt);
					try
					{
						st.execute(stmt);
						count++;
					}
					catch (SQLException e)
					{
						MAXIMOLOGGER.error(resource + " line " + lineNo + ": " + e.getMessage());
						throw e;
					}
				}
			}
			if (sql.toString().trim().length() > 0)
				throw new SQLException(resource + ": the last statement does not end with ';'");
		}
		finally
		{
			st.close();
		}
		if (MAXIMOLOGGER.isInfoEnabled())
			MAXIMOLOGGER.info(resource + ": " + count + " statements");
	}
}
