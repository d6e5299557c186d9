package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a cron task definition (CRONTASKDEF): the class that runs its instances and the
 * parameters that class declares.
 */
public interface CrontaskDefRemote extends MboRemote
{
	public CrontaskParamInfo[] getParameterList() throws MXException, RemoteException;

	public String getCrontaskClass() throws MXException, RemoteException;

	public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException;
}
