package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This service uses the Maximo repository to test a login ID and password as provided and indicates
 * whether the credentials are valid.
 */
public interface MaximoRepositoryAuthServiceRemote extends Remote {

	/**
	 * Check the password
	 * @param loginID The ID of the user to be checked.
	 * @param enteredPassword The user's password.
	 * @throws RemoteException
	 */
	public void checkPassword(String loginID, String enteredPassword) throws RemoteException;
	
	/**
	 * See if an ID belongs to a Maximo user
	 * @param loginID
	 * @throws RemoteException
	 */
	public void isValidUser(String loginID) throws RemoteException;
}
