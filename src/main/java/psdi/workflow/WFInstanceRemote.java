/*
 * Remote interface of a running workflow instance: it reads the controlled record, completes
 * assignments, takes node actions and stops the process.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A running workflow process on a record (WFINSTANCE).
 */
public interface WFInstanceRemote extends MboRemote
{
	public MboRemote getControlledMbo() throws MXException, RemoteException;

	/**
	 * The assignment must still be active; each call routes on and then saves the instance.
	 */
	public WFActionSetRemote completeWorkflowAssignment(int assignid, int actionid, String memo) throws MXException, RemoteException;

	public WFActionSetRemote applyWorkflowAction(int actionid, String memo) throws MXException, RemoteException;

	public void stopWorkflow(String memo) throws MXException, RemoteException;
}
