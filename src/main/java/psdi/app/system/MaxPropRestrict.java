/*
 * Custom condition that is true for a MaxProp or MaxPropValue record whose masked flag is set, and
 * false for any other record.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxPropRestrict implements CustomCondition{

	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException
	{
		if (mbo instanceof MaxProp)
		{
			if(((MaxProp)mbo).isMasked())
			{
				return true;
			}
		}
		else if (mbo instanceof MaxPropValue)
		{
			if(((MaxPropValue)mbo).isMasked())
			{
				return true;
			}
		}
		return false;
	}

	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException
	{
		// Returns null, so no where-clause form is offered; only evaluateCondition decides the
		// condition.
		return null;
	}

}
