/*
 * Condition that is true for a record still to be added, or for one whose OSLCINTGRPAPPMENU
 * relation is empty. It is false for a saved record that already has menu rows.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CheckMenuLabel implements CustomCondition
{

	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException 
	{
		if(!mbo.toBeAdded() && !mbo.getMboSet("OSLCINTGRPAPPMENU").isEmpty()){
			return false;
		}
		return true;
	}

	@Override
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException 
	{
		return null;
	}

}
