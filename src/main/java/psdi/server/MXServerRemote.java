package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * What a client sees of the server: its services by name and the sets of its objects.
 */
public interface MXServerRemote extends Remote
{
	public ServiceRemote lookup(String serviceName) throws MXException, RemoteException;

	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;
}
