package psdi.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import com.ibm.tivoli.maximo.optimization.service.OptimizationTempLocation;
import com.ibm.tivoli.maximo.oslc.provider.OslcServlet;

import psdi.common.condition.MaxConditionCache;
import psdi.common.condition.MaxConditionCacheFactory;
import psdi.mbo.MaxMessageCache;
import psdi.mbo.MaxMessageCacheFactory;
import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoCacheWrapper;
import psdi.mbo.MaximoDD;
import psdi.mbo.MaximoDDFactory;
import psdi.mbo.Mbo;
import psdi.mbo.MboCounter;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.security.AdminModeManager;
import psdi.security.AdminModeManagerFactory;
import psdi.security.ConnectionKey;
import psdi.security.ProfileRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXProperties;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MaxLoggerRemote;
import psdi.util.logging.MaxPatternLayout;

/**
 * The server. start(Properties) (or main) reads the settings, opens the database (creating and
 * seeding it when empty), makes the services of MAXSERVICE, registers and loads the caches,
 * starts the services, applies the logging settings of MAXLOGGER, starts the cron task manager and
 * the web server (mxe.http.port). One server runs in a JVM, and getMXServer() hands it out.
 *
 * One tenant: isMTEnabled() is false and the tenant context is always 0 (the master).
 */
public class MXServer implements MboServerInterface, MXServerRemote, FixedLoggers
{
	/**
	 * Port that remote objects are exported on; 0 lets the system choose.
	 */
	public static int RMIPORT = 0;

	/**
	 * The caches registered at start, in this order: each class's
	 * static getInstance() (or, without one, a new instance), then init(MXServer) when it has one.
	 */
	private static final String[] CACHE_FACTORIES = {
		"psdi.mbo.MaximoDDFactory",
		"psdi.mbo.MaximoMLDDFactory",
		"psdi.mbo.MaxMessageCacheFactory",
		"psdi.mbo.DataRestrictionCacheFactory",
		"psdi.common.condition.MaxConditionCacheFactory",
		"psdi.common.condition.MaxDomValConditionCacheFactory",
		"psdi.workflow.AutoInitCacheFactory",
		"psdi.security.AdminModeManagerFactory",
		"psdi.app.system.MaxLookupMapCacheFactory",
		"psdi.app.signature.SignatureCacheFactory",
		"psdi.app.system.MaxRecordLockCache",
		"psdi.iface.mic.InvokeChannelCache",
		"psdi.iface.mic.EnterpriseServiceCache",
		"psdi.iface.mic.PublishChannelCache",
		"psdi.iface.mic.ExtSystemCache",
		"psdi.iface.mic.EndPointCache",
		"psdi.iface.webservices.WSRegistryCache",
		"psdi.iface.jms.MaxQueueCache",
		"com.ibm.tivoli.maximo.script.ScriptCache",
		"com.ibm.tivoli.maximo.log.ThreadLoggerCacheImpl",
	};

	private static MXServer mxServer = null;
	private static boolean startedBefore = false;
	private static final EventTopicTree eventTopicTree = new EventTopicTree();

	private final Properties config;
	private final String serverName;
	private final String guid = new UID().toString();
	private DBManager dbManager = null;
	private MaxPropCache propCache = null;
	private final Map<String, MaximoCacheWrapper> caches = new LinkedHashMap<String, MaximoCacheWrapper>();
	private final Map<String, ServiceRemote> services = new LinkedHashMap<String, ServiceRemote>();
	private final Map<String, String> objectServices = new HashMap<String, String>();
	private final Map<ConnectionKey, List<MXException>> warnings = Collections.synchronizedMap(new HashMap<ConnectionKey, List<MXException>>());
	private final Map<String, AtomicLong> mboCounts = new TreeMap<String, AtomicLong>();
	/** the counters of the live Mbos, and the queue they join when their Mbo is collected */
	private final Set<MboCounter> mboCounters = ConcurrentHashMap.newKeySet();
	private final ReferenceQueue<Mbo> mboQueue = new ReferenceQueue<Mbo>();
	private MXServerInfo serverInfo = null;
	private CronTaskManager cronTaskManager = null;
	private Server webServer = null;
	private volatile boolean started = false;

	private MXServer(Properties config)
	{
		this.config = config;
		this.serverName = config.getProperty("mxe.name", "MXServer");
	}

	/**
	 * The server started in this JVM, or null before start.
	 */
	public static MXServer getMXServer() throws RemoteException
	{
		return mxServer;
	}

	/**
	 * Starts the server: java psdi.server.MXServer [path of maximo.properties]. Without a path the
	 * maximo.properties on the class path is read. The server runs until the JVM is stopped.
	 */
	public static void main(String[] args) throws Exception
	{
		InputStream in;
		if (args.length > 0)
			in = new FileInputStream(args[0]);
		else
			in = MXServer.class.getClassLoader().getResourceAsStream("maximo.properties");
		if (in == null)
			throw new IOException("maximo.properties is not on the class path");
		final MXServer server = start(MXProperties.loadProperties(in, true));
		Runtime.getRuntime().addShutdownHook(new Thread("MXServer shutdown")
		{
			public void run()
			{
				server.shutdown();
			}
		});
		MAXIMOLOGGER.info("Server " + server.getServerName() + " started");
		// Keeps running; the cron task manager and the web server work in their own threads.
		Object forever = new Object();
		synchronized (forever)
		{
			while (true)
				forever.wait();
		}
	}

	/**
	 * Starts the server in this JVM from the given settings, or returns the one already started.
	 */
	public static synchronized MXServer start(Properties props) throws MXException, RemoteException
	{
		if (mxServer != null)
			return mxServer;
		MXServer server = new MXServer(props);
		// Set before anything loads, since the caches and services ask for it.
		mxServer = server;
		try
		{
			server.startUp();
		}
		catch (MXException | RuntimeException | RemoteException e)
		{
			mxServer = null;
			server.shutdown();
			throw e;
		}
		return server;
	}

	private void startUp() throws MXException, RemoteException
	{
		// 1. the database, created and seeded when empty
		dbManager = new DBManager(config);
		dbManager.installSchemaIfEmpty();
		serverInfo = new MXServerInfo(isTrue(config.getProperty("mxe.useAppServerSecurity")),
			isTrue(config.getProperty("mxe.allowLocalObjects")));

		// 2. the properties of MAXPROP, so that getProperty sees them from now on
		propCache = new MaxPropCache(this, config);
		addToMaximoCache(propCache.getName(), propCache);
		propCache.init();

		// the folder the optimisation service works in (deployments, runs, debug files); its
		// constructor reads it
		OptimizationTempLocation.setTemporaryOptimizationLocation(config.getProperty("mxe.optimization.templocation",
			System.getProperty("java.io.tmpdir") + File.separator + "mxoptimization"));

		// 3. the services of MAXSERVICE; made first, since loading the caches looks some up
		List<AppService> made = makeServices();
		loadObjectServices();

		// 4. the dictionary and the other caches
		registerCaches();

		// 5. the services start their work
		for (AppService service : made)
			service.init();

		// 6. the loggers of MAXLOGGER
		applyLoggingSettings();

		// 7. the cron task manager
		cronTaskManager = new CronTaskManager(this);
		cronTaskManager.start();

		// 8. the web server: the OSLC REST API at /maximo/oslc/*; with it, this server joins the bus
		startWebServer();
		if (webServer != null)
			writeServerSession(true);
		started = true;
		startedBefore = true;
	}

	private List<AppService> makeServices() throws MXException, RemoteException
	{
		List<AppService> made = new ArrayList<AppService>();
		List<String[]> rows = new ArrayList<String[]>();
		ConnectionKey key = dbManager.getSystemConnectionKey();
		try
		{
			Connection con = dbManager.getConnection(key);
			PreparedStatement ps = con.prepareStatement(
				"select servicename, classname from maxservice where active = ? order by initorder, servicename");
			try
			{
				ps.setInt(1, 1);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					rows.add(new String[] { rs.getString(1).toUpperCase(), rs.getString(2) });
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbManager.freeConnection(key);
		}

		for (String[] row : rows)
		{
			try
			{
				Class<?> c = Class.forName(row[1]);
				Constructor<?> ctor = c.getConstructor(MXServer.class);
				AppService service = (AppService) ctor.newInstance(this);
				service.setName(row[0]);
				services.put(row[0], service);
				made.add(service);
			}
			catch (Exception e)
			{
				// A service whose class cannot be made is left out; the others still start.
				MAXIMOLOGGER.error("Service " + row[0] + " (" + row[1] + ") could not be made", e);
			}
		}
		return made;
	}

	/**
	 * Which service owns each object (MAXOBJECT.SERVICENAME), so that its sets are made with that
	 * service as their server.
	 */
	private void loadObjectServices()
	{
		ConnectionKey key = dbManager.getSystemConnectionKey();
		try
		{
			Connection con = dbManager.getConnection(key);
			PreparedStatement ps = con.prepareStatement("select objectname, servicename from maxobject");
			try
			{
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					if (rs.getString(2) != null)
						objectServices.put(rs.getString(1).toUpperCase(), rs.getString(2).toUpperCase());
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			MAXIMOLOGGER.warn("MAXOBJECT.SERVICENAME could not be read; sets get the server itself", e);
		}
		finally
		{
			dbManager.freeConnection(key);
		}
	}

	private void registerCaches() throws MXException, RemoteException
	{
		for (String className : CACHE_FACTORIES)
		{
			try
			{
				Class<?> c = Class.forName(className);
				MaximoCache cache;
				try
				{
					cache = (MaximoCache) c.getMethod("getInstance").invoke(null);
				}
				catch (NoSuchMethodException e)
				{
					// a cache class without getInstance() is made anew
					cache = (MaximoCache) c.getDeclaredConstructor().newInstance();
				}
				try
				{
					Method init = c.getMethod("init", MXServer.class);
					init.invoke(cache, this);
				}
				catch (NoSuchMethodException e)
				{
				}
				addToMaximoCache(cache.getName(), cache);
				MaximoCacheWrapper wrapper = caches.get(cache.getName().toUpperCase());
				wrapper.init();
				// a server started before in this JVM left its contents in the caches' statics
				if (startedBefore)
					wrapper.reload();
			}
			catch (MXException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				Throwable t = (e instanceof java.lang.reflect.InvocationTargetException) ? e.getCause() : e;
				if (t instanceof MXException)
					throw (MXException) t;
				throw new MXSystemException("system", "cacheinit", new Object[] { className }, t);
			}
		}
		// MAXEXTIFACEIN, MAXEXTIFACEOUT and OBJECTAPPAUTH register themselves only when first used; they
		// are registered here so that they reload like the other integration caches
		addToMaximoCache("MAXEXTIFACEIN", psdi.iface.mic.MaxExtIfaceIn.getMaxExtIfaceIn());
		addToMaximoCache("MAXEXTIFACEOUT", psdi.iface.mic.MaxExtIfaceOut.getMaxExtIfaceOut());
		addToMaximoCache("OBJECTAPPAUTH", psdi.iface.mos.ObjectAppAuthCache.getInstance());
		if (getMaximoDD() == null)
			throw new MXSystemException("system", "ddnotloaded");
	}

	/**
	 * Starts Jetty on mxe.http.port (none when not set) with the context /maximo, sessions on, and
	 * the OSLC servlet at /oslc/*. Port 0 takes a free port, and mxe.oslc.webappurl is then set to
	 * http://localhost:PORT/maximo/oslc/ with the port taken.
	 */
	private void startWebServer() throws MXException
	{
		String port = config.getProperty("mxe.http.port");
		if (port == null || port.trim().length() == 0)
			return;
		webServer = new Server(Integer.parseInt(port.trim()));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/maximo");
		// A session unused for 30 minutes ends, and with it the client's OSLC session.
		context.getSessionHandler().setMaxInactiveInterval(1800);
		context.addServlet(OslcServlet.class, "/oslc/*");
		// a refusal carries its message for every method (Jetty writes error bodies for GET and POST only)
		context.setErrorHandler(new org.eclipse.jetty.servlet.ErrorPageErrorHandler()
		{
			@Override
			public boolean errorPageForMethod(String method)
			{
				return true;
			}
		});
		// the HTTP entry of the integration framework (/meaweb/os, /es, /services, /wsdl, /schema)
		ServletContextHandler meaweb = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		meaweb.setContextPath("/meaweb");
		meaweb.addServlet(psdi.iface.servlet.MIFServlet.class, "/*");
		webServer.setHandler(new org.eclipse.jetty.server.handler.ContextHandlerCollection(context, meaweb));
		try
		{
			webServer.start();
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "major", e);
		}
		int localPort = ((ServerConnector) webServer.getConnectors()[0]).getLocalPort();
		if (Integer.parseInt(port.trim()) == 0)
			config.setProperty("mxe.oslc.webappurl", "http://localhost:" + localPort + "/maximo/oslc/");
		MAXIMOLOGGER.info("OSLC REST API at http://localhost:" + localPort + "/maximo/oslc/");
	}

	/**
	 * Enters this server (host, name, registry port) in SERVERSESSION, the servers of the bus that
	 * /oslc/members lists, in place of a row left by an earlier run; with add false only removes it.
	 */
	private void writeServerSession(boolean add)
	{
		ConnectionKey key = dbManager.getSystemConnectionKey();
		try
		{
			Connection con = dbManager.getConnection(key);
			PreparedStatement ps = con.prepareStatement("delete from serversession where serverhost = ? and servername = ?");
			try
			{
				ps.setString(1, getServerHost());
				ps.setString(2, serverName);
				ps.executeUpdate();
				ps.close();
				if (add)
				{
					String port = getRegistryPort();
					ps = con.prepareStatement("insert into serversession (serverhost, servername, registryport, tenantid, serversessionid)"
						+ " values (?, ?, ?, 0, next value for maxseq)");
					ps.setString(1, getServerHost());
					ps.setString(2, serverName);
					ps.setInt(3, port == null ? 0 : Integer.parseInt(port.trim()));
					ps.executeUpdate();
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (Exception e)
		{
			MAXIMOLOGGER.error("SERVERSESSION could not be written", e);
		}
		finally
		{
			dbManager.freeConnection(key);
		}
	}

	/**
	 * Configures log4j from the loggers of MAXLOGGER (the properties text MaxLogger.write makes
	 * from the maximo root logger down) and the appenders of MAXLOGAPPENDER, each written with a
	 * MaxPatternLayout of its CONVPATTERN; log files go to mxe.logging.rootfolder (./logs when not
	 * set). When this fails the logging stays as it was and the server still starts.
	 */
	public void applyLoggingSettings() throws RemoteException
	{
		try
		{
			UserInfo system = getSystemUserInfo();
			MboSetRemote loggers = getMboSet("MAXLOGGER", system);
			loggers.setWhere("logkey = 'log4j.logger.maximo'");
			loggers.reset();
			MboRemote root = loggers.getMbo(0);
			if (root == null)
				return;
			Properties log4j = new Properties();
			log4j.load(new StringReader(((MaxLoggerRemote) root).write()));
			loggers.close();

			String folder = getProperty("mxe.logging.rootfolder", "logs");
			MboSetRemote appenders = getMboSet("MAXLOGAPPENDER", system);
			MboRemote appender;
			for (int i = 0; (appender = appenders.getMbo(i)) != null; i++)
			{
				String prefix = "log4j.appender." + appender.getString("appender");
				log4j.setProperty(prefix, appender.getString("appenderclass"));
				log4j.setProperty(prefix + ".layout", MaxPatternLayout.class.getName());
				log4j.setProperty(prefix + ".layout.ConversionPattern", appender.getString("convpattern"));
				if (!appender.isNull("filename"))
					log4j.setProperty(prefix + ".File", new File(folder, appender.getString("filename")).getPath());
			}
			appenders.close();
			PropertyConfigurator.configure(log4j);
		}
		catch (Exception e)
		{
			MAXIMOLOGGER.error("The logging settings of MAXLOGGER could not be applied", e);
		}
	}

	/**
	 * Stops the web server and the cron task manager and closes the database; start can then run a
	 * new server.
	 */
	public void shutdown()
	{
		synchronized (MXServer.class)
		{
			if (mxServer == this)
				mxServer = null;
		}
		started = false;
		if (webServer != null)
		{
			try
			{
				webServer.stop();
			}
			catch (Exception e)
			{
				MAXIMOLOGGER.error(e);
			}
		}
		if (cronTaskManager != null)
			cronTaskManager.stop();
		if (dbManager != null && webServer != null)
			writeServerSession(false);
		if (dbManager != null)
		{
			try
			{
				dbManager.close();
			}
			catch (Exception e)
			{
				MAXIMOLOGGER.error(e);
			}
		}
	}

	public boolean isMxserverStarted()
	{
		return started;
	}

	/* ---------------- settings ---------------- */

	/**
	 * The settings read at start (maximo.properties).
	 */
	public Properties getConfig() throws RemoteException
	{
		return config;
	}

	/**
	 * The property from maximo.properties, else from MAXPROP/MAXPROPVALUE; null when neither has it.
	 */
	public String getProperty(String propName) throws RemoteException
	{
		if (propCache == null)
			return config.getProperty(propName);
		return propCache.getProperty(propName);
	}

	public String getProperty(String propName, String defaultValue) throws RemoteException
	{
		String value = getProperty(propName);
		return value == null ? defaultValue : value;
	}

	/**
	 * mxe.name: the name of this server.
	 */
	public String getName() throws RemoteException
	{
		return serverName;
	}

	DBManager dbManager()
	{
		return dbManager;
	}

	String configProperty(String name)
	{
		return config.getProperty(name);
	}

	String getServerName()
	{
		return serverName;
	}

	/**
	 * Identifies this run of the server.
	 */
	public String getGuid() throws RemoteException
	{
		return guid;
	}

	public String getServerHost() throws RemoteException
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (IOException e)
		{
			return "localhost";
		}
	}

	/**
	 * The RMI registry port (mxe.registry.port), or null when none is set.
	 */
	public String getRegistryPort() throws RemoteException
	{
		return getProperty("mxe.registry.port");
	}

	/**
	 * The program serving this server's HTTP side and its version.
	 */
	public String getAppServerNameandVersion() throws RemoteException
	{
		return "Embedded Java " + System.getProperty("java.version");
	}

	/**
	 * Each entry of the MAXVARS version variables: MAXUPG (the database version) first.
	 */
	public String[] getMXServerVersion() throws MXException, RemoteException
	{
		String version = getMaxVar().getString("MAXUPG", null);
		return version == null ? new String[0] : new String[] { version };
	}

	public MXServerInfo getMXServerInfo() throws RemoteException
	{
		return serverInfo;
	}

	/** The cipher that encrypts with the server's key. */
	public psdi.util.MXCipher getMXCipher()
	{
		return new psdi.util.MXCipher();
	}

	/**
	 * The calendar type dates are shown in (mxe.basecalendar), GREGORIAN when none is set.
	 */
	public String getBaseCalendar() throws RemoteException
	{
		return getProperty("mxe.basecalendar", "GREGORIAN");
	}

	/**
	 * The base language of the database (MAXVARS BASELANGUAGE).
	 */
	public String getBaseLang() throws MXException, RemoteException
	{
		return getMaxVar().getString("BASELANGUAGE", "");
	}

	public Date getDate() throws RemoteException
	{
		return new Date();
	}

	/**
	 * The current date for a user's locale and time zone (the server's clock).
	 */
	public Date getDate(java.util.Locale locale, java.util.TimeZone tz) throws RemoteException
	{
		return new Date();
	}

	public DBManager getDBManager() throws RemoteException
	{
		return dbManager;
	}

	/**
	 * The platform of the database: DBManager.DB2 here.
	 */
	public int getDBPlatform() throws RemoteException
	{
		return DBManager.getDBPlatform();
	}

	/**
	 * The licence keys installed in the database (LICENSEKEY table); none are installed.
	 */
	public HashSet<String> getLicenseKeys() throws MXException, RemoteException
	{
		return new HashSet<String>(readKeys("select licensekey from licensekey"));
	}

	/**
	 * The products whose keys are installed in the database.
	 */
	public Set<String> getProductKeys() throws MXException, RemoteException
	{
		return readKeys("select distinct product from licensekey");
	}

	private Set<String> readKeys(String sql) throws MXException
	{
		Set<String> keys = new LinkedHashSet<String>();
		ConnectionKey key = dbManager.getSystemConnectionKey();
		try
		{
			Connection con = dbManager.getConnection(key);
			PreparedStatement ps = con.prepareStatement(sql);
			try
			{
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					if (rs.getString(1) != null)
						keys.add(rs.getString(1));
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbManager.freeConnection(key);
		}
		return Collections.unmodifiableSet(keys);
	}

	/* ---------------- objects and services ---------------- */

	public MaximoDD getMaximoDD()
	{
		return MaximoDDFactory.getInstance().getMaximoDD();
	}

	public MaxMessageCache getMaxMessageCache() throws RemoteException
	{
		return MaxMessageCacheFactory.getInstance().getCache();
	}

	public MaxConditionCache getConditionCache() throws RemoteException
	{
		return (MaxConditionCache) MaxConditionCacheFactory.getInstance().getCache();
	}

	/**
	 * The message text of MAXMESSAGES in the given language; group#key when it has none.
	 */
	public String getMessage(String group, String key, String langCode) throws MXException, RemoteException
	{
		psdi.mbo.MaxMessage message = getMaxMessageCache().getMaxMessage(group, key, langCode);
		return message == null ? group + "#" + key : message.getMessage();
	}

	/**
	 * A new set of the object for the user. The object's service (MAXOBJECT.SERVICENAME) is the
	 * set's server when it is running, else this server.
	 */
	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException
	{
		MboServerInterface owner = this;
		String serviceName = objectServices.get(objectName.toUpperCase());
		if (serviceName != null)
		{
			ServiceRemote service = services.get(serviceName);
			if (service instanceof AppService)
				owner = (AppService) service;
		}
		return getMaximoDD().createMboSet(objectName, userInfo, owner);
	}

	/**
	 * The running service of that MAXSERVICE name.
	 */
	public ServiceRemote lookup(String serviceName) throws MXException, RemoteException
	{
		ServiceRemote service = services.get(serviceName.toUpperCase());
		if (service == null)
			throw new MXApplicationException("system", "noservice", new Object[] { serviceName });
		return service;
	}

	/**
	 * The running service of that name, looked up for the user (one server: the same service).
	 */
	public ServiceRemote lookup(String serviceName, UserInfo userInfo) throws MXException, RemoteException
	{
		return lookup(serviceName);
	}

	public ServiceRemote lookupLocal(String serviceName) throws MXException, RemoteException
	{
		return lookup(serviceName);
	}

	/**
	 * The names of the running services.
	 */
	public String[] getLocalAppList() throws RemoteException
	{
		return services.keySet().toArray(new String[0]);
	}

	public MaxVarServiceRemote getMaxVar() throws RemoteException
	{
		try
		{
			return (MaxVarServiceRemote) lookup("MAXVARS");
		}
		catch (MXException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException
	{
		return ((SecurityService) lookup("SECURITY")).getProfile(userInfo);
	}

	/**
	 * The system user (mxe.adminuserid) the server works as.
	 */
	public UserInfo getSystemUserInfo() throws MXException, RemoteException
	{
		return ((SecurityService) lookup("SECURITY")).getSystemUserInfo();
	}

	/* ---------------- caches ---------------- */

	/**
	 * Registers the cache under the name; a cache of the same name is replaced.
	 */
	public void addToMaximoCache(String name, MaximoCache cache) throws RemoteException
	{
		synchronized (caches)
		{
			caches.put(name.toUpperCase(), new MaximoCacheWrapper(cache));
		}
	}

	/**
	 * The cache registered under the name (for a per-tenant cache, the current tenant's one), or
	 * null.
	 */
	public Object getFromMaximoCache(String name) throws RemoteException
	{
		MaximoCacheWrapper wrapper;
		synchronized (caches)
		{
			wrapper = caches.get(name.toUpperCase());
		}
		if (wrapper == null)
			return null;
		MaximoCache cache = wrapper.getMaximoCache();
		if (cache instanceof psdi.mbo.MaximoMTEnabledCache)
			return ((psdi.mbo.MaximoMTEnabledCache) cache).getCache();
		return cache;
	}

	/**
	 * Reloads the whole cache. This is the only server, so allServers changes nothing.
	 */
	public void reloadMaximoCache(String name, boolean allServers) throws MXException, RemoteException
	{
		getCacheWrapper(name).reload();
	}

	/**
	 * Reloads the entries of the key (several keys separated by commas).
	 */
	public void reloadMaximoCache(String name, String key, boolean allServers) throws MXException, RemoteException
	{
		getCacheWrapper(name).reload(key);
	}

	private MaximoCacheWrapper getCacheWrapper(String name) throws MXException
	{
		MaximoCacheWrapper wrapper;
		synchronized (caches)
		{
			wrapper = caches.get(name.toUpperCase());
		}
		if (wrapper == null)
			throw new MXApplicationException("system", "nocache", new Object[] { name });
		return wrapper;
	}

	/**
	 * The names of the registered caches.
	 */
	public Set<String> getMaximoCacheNames()
	{
		synchronized (caches)
		{
			return new LinkedHashSet<String>(caches.keySet());
		}
	}

	public boolean isAdminModeOn(boolean includePending) throws MXException, RemoteException
	{
		AdminModeManager amm = (AdminModeManager) AdminModeManagerFactory.getInstance().getCache();
		return amm != null && (amm.isAdminModeOn() || (includePending && amm.isAdminModePending()));
	}

	public boolean isAdminModePending() throws MXException, RemoteException
	{
		AdminModeManager amm = (AdminModeManager) AdminModeManagerFactory.getInstance().getCache();
		return amm != null && amm.isAdminModePending();
	}

	/* ---------------- warnings and counts ---------------- */

	/**
	 * Keeps a warning for the caller of that connection until getWarnings collects it.
	 */
	public void addWarning(MXException warning, ConnectionKey key) throws RemoteException
	{
		synchronized (warnings)
		{
			List<MXException> list = warnings.get(key);
			if (list == null)
			{
				list = new ArrayList<MXException>();
				warnings.put(key, list);
			}
			list.add(warning);
		}
	}

	/**
	 * The warnings kept for that connection, which are then forgotten.
	 */
	public List<MXException> getWarnings(ConnectionKey key) throws RemoteException
	{
		List<MXException> list = warnings.remove(key);
		return list == null ? new ArrayList<MXException>() : list;
	}

	/**
	 * Counts a new Mbo (Mbo's constructor): its MboCounter, kept until the Mbo is collected.
	 */
	public void countMbo(Mbo mbo) throws RemoteException
	{
		releaseMboCounters();
		mboCounters.add(new MboCounter(mbo, mboQueue));
	}

	/** Uncounts the Mbos collected since the last call. */
	private void releaseMboCounters()
	{
		MboCounter counter;
		while ((counter = (MboCounter) mboQueue.poll()) != null)
		{
			mboCounters.remove(counter);
			synchronized (mboCounts)
			{
				mboCounts.get(counter.getName()).decrementAndGet();
			}
		}
	}

	/**
	 * Counts an Mbo made of the object (MboCounter).
	 */
	public void incrementMboCount(String name, int tenantID)
	{
		synchronized (mboCounts)
		{
			AtomicLong count = mboCounts.get(name);
			if (count == null)
			{
				count = new AtomicLong();
				mboCounts.put(name, count);
			}
			count.incrementAndGet();
		}
	}

	/**
	 * Per object the count of its live Mbos, as MboCountResourceHandler reads it: {null, object
	 * name, null (sets are not counted), count}.
	 */
	public List<String[]> getMboCounts() throws RemoteException
	{
		releaseMboCounters();
		List<String[]> list = new ArrayList<String[]>();
		synchronized (mboCounts)
		{
			for (Map.Entry<String, AtomicLong> e : mboCounts.entrySet())
				list.add(new String[] { null, e.getKey(), null, String.valueOf(e.getValue().get()) });
		}
		return list;
	}

	/* ---------------- events, mail ---------------- */

	public static EventTopicTree getEventTopicTree()
	{
		return eventTopicTree;
	}

	/**
	 * Sends a plain-text mail through the SMTP host of mail.smtp.host (mxe.smtp.host).
	 */
	public static void sendEMail(String to, String from, String subject, String message) throws MXException, RemoteException
	{
		MXServer server = getMXServer();
		Properties mailProps = new Properties();
		String host = server.getProperty("mail.smtp.host");
		if (host == null)
			host = server.getProperty("mxe.smtp.host", "localhost");
		mailProps.put("mail.smtp.host", host);
		String port = server.getProperty("mxe.smtp.port");
		if (port != null)
			mailProps.put("mail.smtp.port", port);
		try
		{
			MimeMessage mail = new MimeMessage(Session.getInstance(mailProps));
			if (from != null && from.length() > 0)
				mail.setFrom(new InternetAddress(from));
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			mail.setSubject(subject);
			mail.setText(message);
			mail.setSentDate(new Date());
			Transport.send(mail);
		}
		catch (MessagingException e)
		{
			throw new MXSystemException("system", "emailfailed", e);
		}
	}

	/* ---------------- tenant context: one tenant ---------------- */

	public static boolean isMTEnabled()
	{
		return false;
	}

	/**
	 * Always the master tenant 0.
	 */
	public static int getTenantContext()
	{
		return 0;
	}

	public static Integer getTenantContext(boolean useDefault)
	{
		return Integer.valueOf(0);
	}

	public static boolean isMasterContext()
	{
		return true;
	}

	/**
	 * Nothing to switch with one tenant.
	 */
	public static void setTenantContext(UserInfo userInfo)
	{
	}

	public static void setTenantContext(UserInfo userInfo, int tenantID)
	{
	}

	public static void clearTenantContext()
	{
	}

	public static void setTenantRegContext(Integer tenantID)
	{
	}

	public static boolean isTenantRegContext()
	{
		return false;
	}

	public void clearTenantRealmMap() throws RemoteException
	{
	}

	private static boolean isTrue(String value)
	{
		return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
	}
}
