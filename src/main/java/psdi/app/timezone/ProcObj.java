/*
 * Plain business object with no behaviour beyond the base Mbo; ProcObjSet creates its instances.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ProcObj extends Mbo
    implements ProcObjRemote
{

    public ProcObj(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }
}
