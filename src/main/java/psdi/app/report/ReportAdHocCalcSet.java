/*
 * Set that inherits all behaviour from MboSet except row creation.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ReportAdHocCalcSet extends MboSet
{

    public ReportAdHocCalcSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each row this set materialises is built as a ReportAdHocCalc.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new ReportAdHocCalc(ms);
    }

}
