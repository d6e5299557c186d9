/*
 * Remote interface that lets callers move a value row's typed value into its stored column.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxPropValueRemote extends MboRemote
{	
    public void handleEncryption() throws MXException, RemoteException;
}
