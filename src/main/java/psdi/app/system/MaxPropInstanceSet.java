/*
 * Collection of instance property values whose rows are created as MaxPropInstance, giving them
 * instance-specific load and save handling on top of MaxPropValueSet.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxPropInstanceSet extends MaxPropValueSet implements MaxPropInstanceSetRemote
{
    static final long serialVersionUID = -1305150489348484120L;
    public MaxPropInstanceSet(MboServerInterface ms) throws RemoteException { super(ms); }
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new MaxPropInstance(ms);
    }
}
