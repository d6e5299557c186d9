/*
 * Plain business object built for each row of ReportAdHocCalcSet and exposed through
 * ReportAdHocCalcRemote.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class ReportAdHocCalc extends Mbo implements ReportAdHocCalcRemote
{

    public ReportAdHocCalc(MboSet ms) throws RemoteException
    {
        super(ms);
    }

}
