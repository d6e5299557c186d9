package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * The workflow service "WORKFLOW": its logger, and the start of a process on a record.
 */
public interface WorkFlowServiceRemote extends ServiceRemote
{
	public MXLogger getWFLogger() throws RemoteException;

	public WFInstanceRemote initiateWorkflow(String processName, MboRemote mbo, String memo) throws MXException, RemoteException;
}
