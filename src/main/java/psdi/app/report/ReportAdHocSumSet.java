package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Summary set. Its rows are created as ReportAdHocSum.
 */
public class ReportAdHocSumSet extends MboSet
{

    public ReportAdHocSumSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Every row in this set is a ReportAdHocSum instance.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new ReportAdHocSum(ms);
    }

}
