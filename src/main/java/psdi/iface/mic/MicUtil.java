package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.mbo.MboSetInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Static helpers of the integration framework: its logger, server properties, MAXVARS settings,
 * table names of objects and the integration global directory.
 */
public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger("maximo.integration");

    /** The server property, or null when it is not set or can not be read. */
    public static String getProperty(String propName)
    {
        try
        {
            return MXServer.getMXServer().getProperty(propName);
        } catch (RemoteException e)
        {
            INTEGRATIONLOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /** The system level value of a MAXVARS setting, or null. */
    public static String getMaxVar(String varName) throws MXException, RemoteException
    {
        MaxVarServiceRemote maxVars = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
        return maxVars.getString(varName, null);
    }

    /** The table of an object, or null when the object is not in the data dictionary. */
    public static String getEntityName(String objectName) throws RemoteException
    {
        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
        return msi == null ? null : msi.getEntityName();
    }

    /** The integration global directory (mxe.int.globaldir). */
    public static String getMeaGlobalDir()
    {
        return getProperty("mxe.int.globaldir");
    }
}
