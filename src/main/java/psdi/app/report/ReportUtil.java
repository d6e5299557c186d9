package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Static helpers of the report code: table and column names of objects, multi-language state.
 */
public class ReportUtil
{
    /** The column of an attribute, or its name when it has no column of its own. */
    public static String getColumnName(MboValueInfo mvi)
    {
        String col = mvi.getEntityColumnName();
        return col != null ? col : mvi.getAttributeName();
    }

    /** The table of an object. */
    public static String getEntityName(String objectName) throws RemoteException
    {
        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
        return msi.getEntityName();
    }

    /** True when the system keeps texts in several languages (MAXVARS MLSUPPORTED). */
    public static boolean isMultiLang() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMaxVar().getBoolean("MLSUPPORTED", "");
    }
}
