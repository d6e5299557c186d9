package psdi.workflow;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The workflow service "WORKFLOW": starts a process on a record, and starts the auto-initiate
 * process of WFPROCESS (AutoInitCache) when a new record of its object has been saved.
 */
public class WorkFlowService extends AppService implements WorkFlowServiceRemote
{
	private static final MXLogger WFLOGGER = MXLoggerFactory.getLogger("maximo.workflow");
	private static final Set<String> AUTOINIT_TOPICS = new HashSet<String>();
	private static final AutoInitListener AUTOINIT_LISTENER = new AutoInitListener();

	public WorkFlowService() throws RemoteException
	{
		super();
	}

	public WorkFlowService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public MXLogger getWFLogger()
	{
		return WFLOGGER;
	}

	/** Listens to the adds of each object that has an auto-initiate process. */
	public void init()
	{
		super.init();
		try
		{
			MboSetRemote procs = getMboSet("WFPROCESS", getMXServer().getSystemUserInfo());
			procs.setWhere("autoinitiate = 1");
			MboRemote p;
			for (int i = 0; (p = procs.getMbo(i)) != null; i++)
			{
				// The topic tree outlives a restart of the server: each topic gets the listener once.
				String topic = "maximo." + p.getString("OBJECTNAME").toLowerCase() + ".add";
				synchronized (AUTOINIT_TOPICS)
				{
					if (AUTOINIT_TOPICS.add(topic))
						MXServer.getEventTopicTree().register(topic, AUTOINIT_LISTENER, false);
				}
			}
			procs.close();
		}
		catch (Exception e)
		{
			WFLOGGER.error("The auto-initiate processes could not be read", e);
		}
	}

	/**
	 * Starts the active revision of the process on the record: a new WFINSTANCE under the record,
	 * its first call stack at the start node, routed on from there; the record is saved with it.
	 */
	public WFInstanceRemote initiateWorkflow(String processName, MboRemote mbo, String memo) throws MXException, RemoteException
	{
		MboSetRemote procs = getMboSet("WFPROCESS", mbo.getUserInfo());
		SqlFormat sqf = new SqlFormat(mbo, "processname = :1 and active = :yes");
		sqf.setObject(1, "WFPROCESS", "PROCESSNAME", processName);
		procs.setWhere(sqf.format());
		WFProcess process = (WFProcess) procs.getMbo(0);
		if (process == null || !process.getString("OBJECTNAME").equalsIgnoreCase(mbo.getName()))
			throw new MXApplicationException("workflow", "noActiveProcess", new Object[] { processName, mbo.getName() });

		sqf = new SqlFormat(mbo, "ownertable = :1 and ownerid = :2 and active = :yes");
		sqf.setObject(1, "WFINSTANCE", "OWNERTABLE", mbo.getName());
		sqf.setLong(2, mbo.getUniqueIDValue());
		MboSetRemote instances = mbo.getMboSet("$WFINSTANCE_" + processName, "WFINSTANCE", sqf.format());
		MboRemote running;
		for (int i = 0; (running = instances.getMbo(i)) != null; i++)
		{
			if (running.getString("PROCESSNAME").equalsIgnoreCase(processName))
				throw new MXApplicationException("workflow", "alreadyActive", new Object[] { processName });
		}
		WFInstance instance = (WFInstance) instances.add();
		instance.setValue("PROCESSNAME", process.getString("PROCESSNAME"), 11L);
		instance.setValue("PROCESSREV", process.getInt("PROCESSREV"), 11L);
		instance.setControlledMbo(mbo);
		WFLOGGER.debug("Starting " + processName + " on " + mbo.getName() + " " + mbo.getUniqueIDValue());
		((WFCallStackSet) instance.getMboSet("CALLSTACK")).initiateWorkflow(memo, process);
		instance.saveInstance();
		return instance;
	}

	/**
	 * Starts the auto-initiate process on a record of its object once the add is committed, through
	 * the workflow service of the running server; the record is read anew, since the transaction
	 * that added it is still closing. A process that fails to start is logged: the record stays
	 * saved.
	 */
	private static class AutoInitListener implements EventListener
	{
		public boolean eventValidate(EventMessage em)
		{
			return true;
		}

		public void eventAction(EventMessage em)
		{
		}

		public void preSaveEventAction(EventMessage em)
		{
		}

		public void postCommitEventAction(EventMessage em) throws MXException
		{
			try
			{
				MboRemote added = (MboRemote) em.getEventObject();
				AutoInitCache cache = (AutoInitCache) AutoInitCacheFactory.getInstance().getCache();
				String processName = cache.getProcess(added);
				if (processName == null)
					return;
				MXServer server = MXServer.getMXServer();
				MboSetRemote set = server.getMboSet(added.getName(), added.getUserInfo());
				SqlFormat sqf = new SqlFormat(added, added.getUniqueIDName() + " = :1");
				sqf.setLong(1, added.getUniqueIDValue());
				set.setWhere(sqf.format());
				MboRemote mbo = set.getMbo(0);
				if (mbo != null)
					((WorkFlowServiceRemote) server.lookup("WORKFLOW")).initiateWorkflow(processName, mbo, "");
				set.close();
			}
			catch (Exception e)
			{
				WFLOGGER.error("The auto-initiate process could not start", e);
			}
		}
	}
}
