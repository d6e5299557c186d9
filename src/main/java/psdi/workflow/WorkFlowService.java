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
 * The workflow service "WORKFLOW": starts a process on a record, starts the auto-initiate
 * process of WFPROCESS (AutoInitCache) when a new record of its object has been saved, and moves
 * a record on from a wait node when the node's event happens to it.
 */
public class WorkFlowService extends AppService implements WorkFlowServiceRemote
{
	private static final MXLogger WFLOGGER = MXLoggerFactory.getLogger("maximo.workflow");
	private static final Set<String> AUTOINIT_TOPICS = new HashSet<String>();
	private static final AutoInitListener AUTOINIT_LISTENER = new AutoInitListener();
	private static final Set<String> WAIT_TOPICS = new HashSet<String>();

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

	/** Listens to the adds of each object that has an auto-initiate process, and to the events of the wait nodes. */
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
			MboSetRemote waits = getMboSet("WFWAIT", getMXServer().getSystemUserInfo());
			for (int i = 0; (p = waits.getMbo(i)) != null; i++)
				listenForWait(p.getString("EVENTNAME"));
			waits.close();
		}
		catch (Exception e)
		{
			WFLOGGER.error("The auto-initiate processes or wait nodes could not be read", e);
		}
	}

	/** Listens to the event of a wait node; each event gets one listener. */
	static void listenForWait(String event)
	{
		synchronized (WAIT_TOPICS)
		{
			if (WAIT_TOPICS.add(event.toLowerCase()))
				MXServer.getEventTopicTree().register(event, new WaitListener(event), false);
		}
	}

	/** The active workflow instances of the record. */
	private static MboSetRemote activeInstances(MboRemote mbo, String relationName) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(mbo, "ownertable = :1 and ownerid = :2 and active = :yes");
		sqf.setObject(1, "WFINSTANCE", "OWNERTABLE", mbo.getName());
		sqf.setLong(2, mbo.getUniqueIDValue());
		return mbo.getMboSet(relationName, "WFINSTANCE", sqf.format());
	}

	/** The record of an event read anew, since the transaction that wrote it is still closing; null when it is gone. */
	private static MboRemote readAnew(MboRemote written) throws MXException, RemoteException
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(written.getName(), written.getUserInfo());
		SqlFormat sqf = new SqlFormat(written, written.getUniqueIDName() + " = :1");
		sqf.setLong(1, written.getUniqueIDValue());
		set.setWhere(sqf.format());
		return set.getMbo(0);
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
		try
		{
			WFProcess process = (WFProcess) procs.getMbo(0);
			if (process == null || !process.getString("OBJECTNAME").equalsIgnoreCase(mbo.getName()))
				throw new MXApplicationException("workflow", "noActiveProcess", new Object[] { processName, mbo.getName() });

			MboSetRemote instances = activeInstances(mbo, "$WFINSTANCE_" + processName);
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
		finally
		{
			procs.close();
		}
	}

	/**
	 * Starts the auto-initiate process on a record of its object once the add is committed, through
	 * the workflow service of the running server, on the record read anew. A process that fails to
	 * start is logged: the record stays saved.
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
				AutoInitCache cache = AutoInitCacheFactory.getInstance().getCache();
				String processName = cache.getProcess(added);
				if (processName == null)
					return;
				MboRemote mbo = readAnew(added);
				if (mbo != null)
				{
					try
					{
						((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow(processName, mbo, "");
					}
					finally
					{
						mbo.getThisMboSet().close();
					}
				}
			}
			catch (Exception e)
			{
				WFLOGGER.error("The auto-initiate process could not start", e);
			}
		}
	}

	/**
	 * Hears the event of wait nodes: once the change is committed, each active process on the
	 * record (read anew) that waits at a node for this event goes on from there.
	 */
	private static class WaitListener implements EventListener
	{
		private final String event;

		WaitListener(String event)
		{
			this.event = event;
		}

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
				MboRemote mbo = readAnew((MboRemote) em.getEventObject());
				if (mbo == null)
					return;
				try
				{
					MboSetRemote instances = activeInstances(mbo, "$WFWAITING");
					MboRemote instance;
					for (int i = 0; (instance = instances.getMbo(i)) != null; i++)
						((WFInstance) instance).continueAfterWait(event);
				}
				finally
				{
					mbo.getThisMboSet().close();
				}
			}
			catch (Exception e)
			{
				WFLOGGER.error("The waiting process could not go on", e);
			}
		}
	}
}
