package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The class of an ACTION record of type CUSTOM: applied to the record the action runs on, with
 * the action's parameters.
 */
public interface ActionCustomClass
{
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException;
}
