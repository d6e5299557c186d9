/*
 * Set whose rows are built as ReportAdHoc records and which exposes ReportAdHocSetRemote. Its save
 * override only delegates to MboSet.save and adds no behaviour of its own.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ReportAdHocSet extends MboSet implements ReportAdHocSetRemote
{
    public ReportAdHocSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {

        return new ReportAdHoc(ms);
    }

    public void save() throws MXException, RemoteException
    {
        super.save();
    }

}
