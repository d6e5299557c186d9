package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Remote interface of the signature service SIGNATURE.
 */
public interface SignatureServiceRemote extends AppServiceRemote
{
	/**
	 * The labor record (LABOR) of the user's person in the organization, null when there is none.
	 */
	public MboRemote getLaborForUserAndOrg(String userName, String orgId, UserInfo userInfo) throws MXException, RemoteException;
}
