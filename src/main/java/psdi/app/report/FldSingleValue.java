package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Copies the singlevalue flag to the matching REPORTADHOCPARAM record
 * and clears that record's value.
 */
public class FldSingleValue extends MboValueAdapter
{
    public FldSingleValue(MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        // The parameter number is the attribute name's last character: singlevalue1 gives 1, which
        // maps to row 0 of REPORTADHOCPARAM. Only one digit is read.
        String attributeName = getMboValue().getAttributeName();

        // get the param number from param name. i.e.) singlevalue1 -> 1
        int paramNum = Integer.valueOf(attributeName.substring(attributeName.length() - 1)).intValue();

        // update the ReportAdhocParam based on param number
        MboRemote reportparammbo = getMboValue().getMbo().getMboSet("REPORTADHOCPARAM").getMbo(paramNum - 1);
        // A number past the end of the set gives no row, and then nothing is updated.
        if (reportparammbo != null)
        {
            reportparammbo.setValue("singlevalue", getMboValue().getBoolean(), MboConstants.NOACCESSCHECK);
            // The stored value is cleared whenever the single-value flag changes.
            reportparammbo.setValueNull("value", 11L);
        }
    }
}
