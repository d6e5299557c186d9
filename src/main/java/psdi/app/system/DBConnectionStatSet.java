package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Class to create the Set DBConnectionStatSet.
 * It is used to create a set of DBConnectionStatistics data, which includes information of
 * database connections for a session
 * 
 *
 */
public class DBConnectionStatSet extends MboSet implements MboSetRemote{
		/**
		 * Filled by setTenant and setLandlordInfo.
		 */
		int tenant;
		UserInfo landlordInfo;
	    /**
		 * Constructor
		 */
		public DBConnectionStatSet(MboServerInterface ms) throws RemoteException
		{
			super(ms);	
			
	    }
		protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	    {
			return new DBConnectionStat(ms);
	    }
		 /**
		  * Synchronized, so row fetches on one set are serialized.
		  */
		 public synchronized MboRemote getMbo(int row) throws MXException, RemoteException
		    {
		        return super.getMbo(row);
		    }
		public void setTenant(int id) throws RemoteException {
			tenant = id;
		}
		public void setLandlordInfo(UserInfo landlord) throws RemoteException {
			landlordInfo = landlord;
		}
}
