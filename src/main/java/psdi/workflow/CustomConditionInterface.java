package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A custom condition evaluated against an Mbo. Implementors can implement this
 * interface in conjunction with psdi.common.condition.CustomCondition.
 */
public interface CustomConditionInterface
{

    /**
     * Evaluates whether the condition is satisfied for the mbo.
     * 
     * @param availableForInstance the Mbo instance
     * @return boolean true if the condition is satisfied.
     * @exception psdi.util.MXException When there is logical exception.
     * @exception java.rmi.RemoteException When there is a RMI exception..
     */
    public boolean evaluateCustomCondition(MboRemote availableForInstance)
            throws MXException, RemoteException;
}
