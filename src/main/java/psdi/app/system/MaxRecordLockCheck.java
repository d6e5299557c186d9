/*
 * A custom condition that is true exactly when the given record reports itself locked. The
 * criteria argument is ignored.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxRecordLockCheck implements CustomCondition 
{

	 public boolean evaluateCondition(MboRemote mbo, Object criteria) throws MXException,
	 																		 RemoteException
	{
		
		if(mbo.isLocked())
			return true;
		else
	    return false;
	}


	
	public String toWhereClause(Object criteria, MboSetRemote mboset) throws MXException,
	 																	RemoteException 
	{
		// Returns null, so no where clause is derived from this condition.
		return null;
	}

	

}
