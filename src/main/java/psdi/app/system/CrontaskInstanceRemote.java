/*
 * Remote interface for a cron task instance, giving callers its parameters, definition, identifier
 * and reload requests.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CrontaskInstanceRemote extends MboRemote
{
	public CrontaskParamInfo[] getParameterList() throws MXException, RemoteException;

	public void requestReload() throws MXException, RemoteException;

	public void requestReloadAndFirstRunNow() throws MXException, RemoteException;
	
	public CrontaskParamSetRemote getParameterSet() throws MXException, RemoteException;

	public String getCrontaskClass() throws MXException, RemoteException;

	public CrontaskDefRemote getCrontaskDef() throws MXException, RemoteException;
	
	public String getId() throws MXException, RemoteException;

}
