/*
 * Remote view of a node's action set that adds a lookup of one action by its ACTIONID.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The actions leaving a workflow node.
 */
public interface WFActionSetRemote extends MboSetRemote
{
	public MboRemote getActionForID(int actionid) throws MXException, RemoteException;
}
