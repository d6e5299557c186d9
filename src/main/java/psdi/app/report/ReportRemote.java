package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote operations of a report record (REPORT) that its field classes call.
 */
public interface ReportRemote extends MboRemote
{
    /** True when the run type is one whose design is not kept here, so its fields are locked. */
    public boolean isLimitedType(String runType) throws MXException, RemoteException;

    /** Locks or unlocks the fields of the report's design. */
    public void setFieldsReadOnly(boolean flag) throws MXException, RemoteException;

    /** True when the report's run type allows quick print from the application's toolbar. */
    public boolean isQuickPrintable() throws MXException, RemoteException;

    /** True when the report's run type can limit the records it prints. */
    public boolean canLimitRecords() throws MXException, RemoteException;
}
