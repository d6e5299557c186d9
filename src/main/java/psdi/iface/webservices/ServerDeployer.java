package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Deploys the web services of the library (MAXWSREGISTRY records) into a web-service engine and
 * undeploys them.
 */
public interface ServerDeployer
{
    public void deployWebService(MboRemote service) throws MXException, RemoteException;

    public void deployWebService(Vector<MboRemote> allServices) throws MXException, RemoteException;

    public void undeployWebService(MboRemote service) throws MXException, RemoteException;

    public void undeployWebService(Vector<MboRemote> allServices) throws MXException, RemoteException;
}
