/*
 * Exposes to remote callers the set's call that passes an attribute's definition on to its same-as
 * copies.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of MaxAttributeCfgSet.
 */
public interface MaxAttributeCfgSetRemote extends MboSetRemote
{
	public void applySameAsValuesWithinThisTable(MboRemote attribute) throws MXException, RemoteException;
}
