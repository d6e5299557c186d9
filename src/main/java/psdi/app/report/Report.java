package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A report record (REPORT): its run type (domain REPORTTYPES) decides which fields may be edited.
 */
public class Report extends Mbo implements ReportRemote
{
    /** The fields of the report's design, locked for limited run types. */
    static String[] designFields = {"REPORTFOLDER", "NOREQUESTPAGE"};

    public Report(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /** The run type as its internal REPORTTYPES value. */
    private String getRunType() throws MXException, RemoteException
    {
        if (isNull("RUNTYPE"))
            return "";
        return getTranslator().toInternalString("REPORTTYPES", getString("RUNTYPE"));
    }

    /** COGNOS reports are designed and run outside; only their registration is kept here. */
    public boolean isLimitedType(String runType) throws MXException, RemoteException
    {
        return "COGNOS".equalsIgnoreCase(runType);
    }

    public void setFieldsReadOnly(boolean flag) throws MXException, RemoteException
    {
        setFieldFlag(designFields, MboConstants.READONLY, flag);
    }

    /** Only BIRT reports are printed from the toolbar. */
    public boolean isQuickPrintable() throws MXException, RemoteException
    {
        return "BIRT".equals(getRunType());
    }

    /** BIRT and ad hoc (QBR) reports can print a limited number of records. */
    public boolean canLimitRecords() throws MXException, RemoteException
    {
        String runType = getRunType();
        return "BIRT".equals(runType) || "QBR".equals(runType);
    }
}
