/*
 * Remote interface for the property collection; it names the value and instance relationships that
 * MaxProp reads and declares the three bulk operations that MaxPropSet implements.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MaxPropSetRemote extends MboSetRemote
{
    public static final String  MAXPROPVALUE = "MAXPROPVALUE";
    public static final String  MAXPROPINSTANCE = "MAXPROPINSTANCE";
    
    public void liveRefresh() throws RemoteException, MXException;

    public void restoreMaximoDefaults() throws RemoteException, MXException;

    public void restoreGlobalDefaults() throws RemoteException, MXException;
}
