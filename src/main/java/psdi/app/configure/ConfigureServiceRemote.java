package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * The database configuration service ("CONFIGURE"): facts about the database that the
 * configuration objects' field classes check against.
 */
public interface ConfigureServiceRemote extends AppServiceRemote
{
	public boolean areTenantsOnboarded() throws MXException, RemoteException;

	public int getDBPlatform() throws MXException, RemoteException;

	public int getMaxColumnLength(String tableName, String columnName) throws MXException, RemoteException;

	public boolean isValidChar(String name) throws MXException, RemoteException;

	public boolean isReservedWord(String name) throws MXException, RemoteException;
}
