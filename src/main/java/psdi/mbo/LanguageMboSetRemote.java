package psdi.mbo;

import java.rmi.RemoteException;

/**
 * Remote interface for LanguageMboSet, adding the language table name setter.
 */
public interface LanguageMboSetRemote extends MboSetRemote
{
	/**
	 * Set the language table name
	 */
	public abstract void setTableName(String tbName) throws RemoteException;
}
