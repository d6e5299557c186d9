package psdi.server;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Base of the cron tasks (CRONTASKDEF.CLASSNAME). The cron task manager makes one object per
 * active CRONTASKINSTANCE with the no-argument constructor, hands it the instance, its
 * parameters (CRONTASKPARAM) and its run-as user, then calls init() and start(), and on each
 * time of the instance's SCHEDULE calls cronAction() when isOKToRun says so.
 */
public class SimpleCronTask
{
	private String name = null;
	private String instanceName = null;
	private Map<String, String> params = new HashMap<String, String>();
	private UserInfo runasUserInfo = null;
	private CrontaskInstanceRemote crontaskInstance = null;
	private MXLogger cronTaskLogger = null;
	private volatile boolean shutdown = false;

	public SimpleCronTask()
	{
	}

	/**
	 * Called by the cron task manager before setCrontaskInstance and init.
	 */
	final void configure(String name, String instanceName, Map<String, String> params, UserInfo runasUserInfo)
	{
		this.name = name;
		this.instanceName = instanceName;
		this.params = params;
		this.runasUserInfo = runasUserInfo;
		this.cronTaskLogger = MXLoggerFactory.getLogger("maximo.crontask." + name);
	}

	public void setCrontaskInstance(CrontaskInstanceRemote inst) throws MXException, RemoteException
	{
		this.crontaskInstance = inst;
	}

	/**
	 * The CRONTASKINSTANCE record this task runs for.
	 */
	public CrontaskInstanceRemote getCrontaskInstance()
	{
		return crontaskInstance;
	}

	/**
	 * Called once, before the first run.
	 */
	public void init() throws MXException
	{
	}

	/**
	 * Called once when the task is scheduled.
	 */
	public void start()
	{
		shutdown = false;
		if (cronTaskLogger.isDebugEnabled())
			cronTaskLogger.debug("Cron task " + name + "." + instanceName + " started");
	}

	/**
	 * Called when the instance is unscheduled or the server stops; isShutdown() is true from then
	 * on, so a running cronAction can stop early.
	 */
	public void stop()
	{
		shutdown = true;
	}

	public boolean isShutdown()
	{
		return shutdown;
	}

	/**
	 * Asked before each run; a task that cannot run now says false.
	 */
	public boolean isOKToRun(MXServerRemote server)
	{
		return true;
	}

	/**
	 * The work of one run.
	 */
	public void cronAction()
	{
	}

	/**
	 * The parameters the task takes; null for none.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException
	{
		return null;
	}

	/**
	 * A record that checks parameter values when an instance is saved; null for none.
	 */
	public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException
	{
		return null;
	}

	/**
	 * CRONTASKDEF.CRONTASKNAME of the task.
	 */
	public String getName()
	{
		return name;
	}

	String getInstanceNameOfTask()
	{
		return instanceName;
	}

	/**
	 * The user the instance runs as (CRONTASKINSTANCE.RUNASUSERID).
	 */
	public UserInfo getRunasUserInfo()
	{
		return runasUserInfo;
	}

	/**
	 * The logger maximo.crontask.<task name>.
	 */
	public MXLogger getCronTaskLogger()
	{
		return cronTaskLogger;
	}

	/**
	 * The value of the instance's parameter (CRONTASKPARAM.VALUE), null when it has none.
	 */
	public String getParamAsString(String paramName) throws MXException, RemoteException
	{
		return params.get(paramName.toUpperCase());
	}

	public int getParamAsInt(String paramName) throws MXException, RemoteException
	{
		String value = getParamAsString(paramName);
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e)
		{
			throw new MXApplicationException("crontask", "invalidparamvalue", new Object[] { paramName, value });
		}
	}
}
