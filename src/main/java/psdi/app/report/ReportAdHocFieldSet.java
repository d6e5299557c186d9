/*
 * Set that relies entirely on MboSet except for the type of object it creates per row.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ReportAdHocFieldSet extends MboSet implements MboSetRemote
{
    public ReportAdHocFieldSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Every row is built as a ReportAdHocField, which has no remote interface of its own beyond
     * MboRemote.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {

        return new ReportAdHocField(ms);
    }

}
