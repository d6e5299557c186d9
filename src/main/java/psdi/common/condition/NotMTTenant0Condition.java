/*
 * A custom condition that holds only when multitenancy is on and the tenant in question is not
 * tenant 0.
 */
package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class NotMTTenant0Condition implements CustomCondition
{

	@Override
	public boolean evaluateCondition(MboRemote mbo, Object contextObject) throws MXException, RemoteException 
	{
		if (MXServer.isMTEnabled() == false)
			return false;
		
		// The tenant comes from the mbo's user when an mbo is given, otherwise from the current
		// tenant context.
		if (mbo != null)
		{
			if (mbo.getUserInfo().getTenantID() == 0)
				return false;
			else
				return true;
		}
		else
		{
			if (MXServer.getTenantContext() == 0)
				return false;
			else
				return true;
		}
	}

	@Override
	public String toWhereClause(Object contextObject, MboSetRemote set) throws MXException, RemoteException 
	{
		// The set's zombie stands in for a row, so the clause is constant and keeps either all
		// rows or none.
		if (evaluateCondition(set.getZombie(), contextObject))
			return "1=1";
		else
			return "1=2";
	}

}
