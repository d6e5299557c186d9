package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * What the business objects need from the server that holds them (MXServer implements it).
 */
public interface MboServerInterface
{
	public MboSetRemote getMboSet(String name, UserInfo ui) throws MXException, RemoteException;

	public MaximoDD getMaximoDD();

	public MaxVarServiceRemote getMaxVar() throws MXException, RemoteException;

	public ProfileRemote getProfile(UserInfo ui) throws MXException, RemoteException;
}
