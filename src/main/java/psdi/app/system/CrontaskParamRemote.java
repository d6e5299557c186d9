/*
 * Remote interface that lets a parameter row find the instance it belongs to.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CrontaskParamRemote extends MboRemote
{
	public CrontaskInstanceRemote getCrontaskInstance() throws MXException, RemoteException;
}
