/*
 * Remote contract for one web service registry entry, covering deploy, undeploy and schema
 * generation.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Interface for a MaxWSRegistry bean.
 */
public abstract interface MaxWSRegistryRemote extends MboRemote {

	/**
	 * Fails when jaxwsDeploy differs from the owning set's JAXWS mode.
	 */
	public abstract void deployWebService(boolean jaxwsDeploy) throws MXException, RemoteException;

	public abstract void undeployWebService(boolean jaxwsDeploy) throws MXException, RemoteException;

	public abstract void generateSchema() throws MXException, RemoteException;
}
