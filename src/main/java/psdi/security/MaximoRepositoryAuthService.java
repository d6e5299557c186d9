/*
 * Checks login IDs, and optionally passwords, against the repository through the SECURITY service
 * that MXServer looks up on each call. checkPassword passes the password and false to
 * validateRepositotyUser, and isValidUser passes null and true. Any MXException reaches callers as
 * a RemoteException carrying its message. startService lazily creates one shared instance.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This implementation of MaximoRepositoryAuthServiceRemote works with Maximo itself to authenticate usernames and passwords.
 */
public class MaximoRepositoryAuthService implements MaximoRepositoryAuthServiceRemote {
	
	private static MaximoRepositoryAuthService _instance = null;

	public static MaximoRepositoryAuthService startService () {
		if (_instance == null) {
			_instance = new MaximoRepositoryAuthService();
		}
		return _instance;
	}
	
	@Override
	public void checkPassword(String loginID, String enteredPassword)
			throws RemoteException {
		try {
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			secServ.validateRepositotyUser(loginID, enteredPassword, false);
		} catch (MXException e) {
			throw new RemoteException(e.getLocalizedMessage());
		}
		
	}

	@Override
	public void isValidUser(String loginID) throws RemoteException {
		try {
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			secServ.validateRepositotyUser(loginID, null, true);
		} catch (MXException me) {
			throw new RemoteException(me.getMessage());
		}
	}
}
