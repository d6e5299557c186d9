/*
 * Keeps an ad hoc report consistent with its save choice. Turning the boolean on makes title
 * required and sets closewindow true. Turning it off makes title optional and sets closewindow and
 * ispublic false, so an unsaved report is not left public.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSaveReport extends psdi.mbo.MboValueAdapter
{
    public FldSaveReport(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        ReportAdHoc RepAdHoc = (ReportAdHoc) getMboValue().getMbo();
        boolean isSave = getMboValue().getBoolean();

        RepAdHoc.setFieldFlag("title", MboConstants.REQUIRED, isSave);
        RepAdHoc.setValue("closewindow", isSave, MboConstants.NOACCESSCHECK);
        if (!isSave)
        {
            RepAdHoc.setValue("ispublic", false, MboConstants.NOACCESSCHECK);
        }
        // Marks the record modified even if no value above actually changed.
        RepAdHoc.setModified(true);
    }
}
