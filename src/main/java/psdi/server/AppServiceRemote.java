package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * A service that owns business objects and hands out their sets.
 */
public interface AppServiceRemote extends ServiceRemote
{
	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;
}
