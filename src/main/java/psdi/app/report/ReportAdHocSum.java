/*
 * Plain business object that adds no behaviour to Mbo and declares no remote interface of its own.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ReportAdHocSum extends Mbo
{

    public ReportAdHocSum(MboSet ms) throws RemoteException
    {
        super(ms);
    }

}
