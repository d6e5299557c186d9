package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An ad hoc report record (REPORTADHOC); its save flags are handled by FldSaveReport and
 * FldSaveWhere. The report designer of ReportAdHocRemote is the web UI's and is not here.
 */
public class ReportAdHoc extends Mbo
{
    public ReportAdHoc(MboSet ms) throws RemoteException
    {
        super(ms);
    }
}
