/*
 * Clears the ad hoc report's whereclause, skipping access checks, whenever this boolean is set
 * false; setting it true leaves any stored clause as it is.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSaveWhere extends psdi.mbo.MboValueAdapter
{
    public FldSaveWhere(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        ReportAdHoc RepAdHoc = (ReportAdHoc) getMboValue().getMbo();
        boolean isSave = getMboValue().getBoolean();

        if (!isSave)
            RepAdHoc.setValueNull("whereclause", MboConstants.NOACCESSCHECK);
    }
}
