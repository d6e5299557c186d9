/*
 * Persistent business object with only base Mbo behaviour, exposed remotely through the generic
 * MboRemote interface.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RecordTimeZone extends Mbo
    implements MboRemote
{
  
    public RecordTimeZone(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
