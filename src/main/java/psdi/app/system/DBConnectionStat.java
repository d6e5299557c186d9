package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * Class to create the Bean DBConnectionStat.
 * It is used to create a set of DBConnectionStatistics data, which includes information of
 * database connections for a session
 * 
 * 
 */
public class DBConnectionStat extends Mbo{

	/**
	 * @param ms
	 * @throws RemoteException
	 */
	public DBConnectionStat(MboSet ms) throws RemoteException
	{
		super(ms);
	}

}
