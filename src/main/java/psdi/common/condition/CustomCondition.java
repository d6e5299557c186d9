package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A condition written as a class (CONDITION.CLASSNAME): it evaluates against an mbo, or gives
 * the where clause of the rows for which it holds.
 */
public interface CustomCondition
{
	public boolean evaluateCondition(MboRemote mbo, Object contextObject) throws MXException, RemoteException;

	public String toWhereClause(Object contextObject, MboSetRemote set) throws MXException, RemoteException;
}
