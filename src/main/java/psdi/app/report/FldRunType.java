/*
 * Adjusts the dependent fields of the owning report record when its run type changes, and rejects
 * a run type that cannot quick print while a quick-print option is still on. The displayed run
 * type is mapped through the REPORTTYPES domain to its internal value. That value decides two
 * things: REPORTFOLDER is required for every type except COGNOS, and SCHEDULEONLY stays editable
 * only for BIRT. The report object decides, through isLimitedType, isQuickPrintable and
 * canLimitRecords, which groups of fields open or lock. The rules for those groups live there, and
 * this class only applies the outcome.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldRunType extends psdi.mbo.SynonymDomain
{
    /**
     * Fields opened or locked together as a group. The toolbar sequence is among them, but its
     * required state is handled separately below.
     */
    static String []  quickPrintFields = {"QL","DP","PAD","QLLOC","DPLOC","PADLOC","toolbarsequence"};
    /**
     * Record-limit fields, locked together when canLimitRecords is false.
     */
    static String []  limitRecordsFields = {"detail","recordlimit"};
    public FldRunType(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        setDomainId("REPORTTYPES");
    }

    public void action() throws MXException, RemoteException
    {

        // REPORTFOLDER is required for every report type except COGNOS
        MboValue mbvRunType = getMboValue();
        // The comparisons below use the internal domain value rather than the displayed string, so
        // a synonym display value still matches COGNOS or BIRT.
        String sRunTypeInternalValue = getTranslator().toInternalString("REPORTTYPES", mbvRunType.getString());
        ReportRemote ReportMbo = (ReportRemote)mbvRunType.getMbo();

        if (sRunTypeInternalValue.equals("COGNOS"))
            ReportMbo.setFieldFlag("REPORTFOLDER", MboConstants.REQUIRED, false);
        else
            ReportMbo.setFieldFlag("REPORTFOLDER", MboConstants.REQUIRED, true);

        if (!sRunTypeInternalValue.equals("BIRT"))
        {
            // SCHEDULEONLY is cleared before it is locked, so a report changed away from BIRT
            // cannot keep a schedule-only setting.
            ReportMbo.setValue("SCHEDULEONLY", false, 11L);
            ReportMbo.setFieldFlag("SCHEDULEONLY", MboConstants.READONLY, true);
        }
        else
            ReportMbo.setFieldFlag("SCHEDULEONLY", MboConstants.READONLY, false);

        // Both branches are needed so that switching back to an unlimited type reopens fields that
        // a limited type had locked.
        boolean isReadOnlyType = ReportMbo.isLimitedType(sRunTypeInternalValue);
        if (isReadOnlyType)
        {
            ReportMbo.setFieldsReadOnly(true);
        }
        else
        {
            ReportMbo.setFieldsReadOnly(false);
        }

        //Enable or disable the quick print fields
        boolean isPrintable = ReportMbo.isQuickPrintable();
        if (isPrintable)
        {
            ReportMbo.setFieldFlag(quickPrintFields, MboConstants.READONLY, false);
            // A toolbar sequence is required only while at least one of QL, DP or PAD is true;
            // otherwise it is emptied, made optional and locked.
            if(ReportMbo.getBoolean("QL") || ReportMbo.getBoolean("DP") || ReportMbo.getBoolean("PAD"))
            {
                ReportMbo.setFieldFlag("toolbarsequence", MboConstants.REQUIRED, true);
                ReportMbo.setFieldFlag("toolbarsequence", MboConstants.READONLY, false);
            }
            else
            {
                ReportMbo.setValueNull("toolbarsequence", 11L);
                ReportMbo.setFieldFlag("toolbarsequence", MboConstants.REQUIRED, false);
                ReportMbo.setFieldFlag("toolbarsequence", MboConstants.READONLY, true);
            }
        }
        else
        {
            // When quick print is not allowed, all three options are switched off, the sequence is
            // cleared, and each location is reset to the display value for NONE in
            // TOOLBARLOCATIONS.
            ReportMbo.setValue("QL", false, 11L);
            ReportMbo.setValue("DP", false, 11L);
            ReportMbo.setValue("PAD", false, 11L);
            ReportMbo.setValueNull("toolbarsequence", 11L);
            ReportMbo.setFieldFlag("toolbarsequence", MboConstants.REQUIRED, false);
            String defaultLoc = getTranslator().toExternalDefaultValue("TOOLBARLOCATIONS", "NONE", null, null);
            ReportMbo.setValue("QLLOC", defaultLoc, 11L);
            ReportMbo.setValue("DPLOC", defaultLoc, 11L);
            ReportMbo.setValue("PADLOC", defaultLoc, 11L);
            // Without NOREQUESTPAGE set, the quick-print fields keep whatever read-only state they
            // already had.
            if (!ReportMbo.isNull("NOREQUESTPAGE"))
            {
                //make the quick print fields read-only if NOREQUESTPAGE is set
                ReportMbo.setFieldFlag(quickPrintFields, MboConstants.READONLY, true);
            }
        }

        boolean canLimitRecords = ReportMbo.canLimitRecords();
        if (canLimitRecords)
        {
            ReportMbo.setFieldFlag("detail", MboConstants.READONLY, false);
        }
        else
        {
            // Both fields are unlocked first, so the following writes, made without modifier
            // flags, are not blocked by a lock left from earlier. They are then cleared and locked
            // again.
            ReportMbo.setFieldFlag("recordlimit", MboConstants.REQUIRED, false);
            ReportMbo.setFieldFlag(limitRecordsFields, MboConstants.READONLY, false);
            ReportMbo.setValueNull("recordlimit");
            ReportMbo.setValue("detail", false);
            ReportMbo.setFieldFlag(limitRecordsFields, MboConstants.READONLY, true);
        }
    }

    /**
     * Throws wrongreporttype, passing the displayed run type, when the report cannot quick print
     * yet QL, DP or PAD is true; a null option counts as off.
     */
    public void validate() throws MXException, RemoteException
    {
        ReportRemote reportmbo = (ReportRemote)getMboValue().getMbo();
        boolean isprintable = reportmbo.isQuickPrintable();
        if(!isprintable)//the report type does not allow quick print
        {
            boolean nullquickprint = true;
            nullquickprint = nullquickprint&&reportmbo.isNull("QL")&&reportmbo.isNull("DP")&&reportmbo.isNull("PAD");
            // Example: with QL null, DP true and PAD null, nullquickprint is false and the DP test
            // is true, so the exception is thrown.
            if((!nullquickprint)&&(reportmbo.getBoolean("QL")||reportmbo.getBoolean("DP")||reportmbo.getBoolean("PAD")))
            {
                String[] param = new String[1];
                param[0] = getMboValue().getString();
                throw new MXApplicationException("reports", "wrongreporttype", param);
            }
        }
    }
}
