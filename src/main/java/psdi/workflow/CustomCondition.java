/*
 * Default custom condition that always evaluates true. The generic evaluateCondition ignores its
 * parameter and delegates to evaluateCustomCondition, so a subclass need override only that
 * method. Converting the condition to a where clause is not supported and throws.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustomCondition implements psdi.common.condition.CustomCondition,
        CustomConditionInterface
{

	public CustomCondition()
	{
	}

    public boolean evaluateCustomCondition(MboRemote mbo)
        throws MXException, RemoteException
    {

        return true;
    }

    public boolean evaluateCondition(MboRemote mbo, Object param)
            throws MXException, RemoteException
    {

        return evaluateCustomCondition(mbo);
    }

	@Override
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException 
	{
        // Callers that try to turn this condition into SQL get the system "methodNotSupported"
        // error.
        throw new MXApplicationException("system", "methodNotSupported");
	}

}
