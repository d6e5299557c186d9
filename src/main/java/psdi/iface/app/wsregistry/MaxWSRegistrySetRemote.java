/*
 * Remote contract for the registry set: filling candidate entries, deploying selected rows and
 * converting them to JAXWS.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Interface for a MaxWSRegistrySet bean.
 */
public abstract interface MaxWSRegistrySetRemote extends MboSetRemote {

	public abstract void fillNewRegistry(String source) throws MXException, RemoteException;

	/**
	 * Returns zero until a save after fillNewRegistry records the first kept row's unique id.
	 */
	public abstract long getNewRowID() throws MXException, RemoteException;
	public abstract void deployWebService(boolean jaxwsDeploy) throws MXException, RemoteException;
	public abstract void undeployWebService(boolean jaxwsDeploy) throws MXException, RemoteException;
	public abstract void convertToJAXWS() throws MXException, RemoteException;

}
