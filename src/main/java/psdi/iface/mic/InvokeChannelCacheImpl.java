/*
 * Caches every row of the maxifaceinvoke table as an InvokeChannel keyed by its ifacename, so
 * callers can look up a channel's configuration without a query. init, reload and reload(key) all
 * run loadInvokeInfo, which reads the whole table into a new map and only then assigns it to the
 * volatile field, so readers keep the previous map until a full load has finished.
 * getInvokeChannel and getInvokeInfo read whichever map is current; before init they see the empty
 * map made by the constructor.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class InvokeChannelCacheImpl implements MaximoCache
{

    /**
     * Replaced as a whole by each load rather than changed in place; volatile so a thread reading
     * after a reload sees the new map.
     */
    private volatile Map<String, InvokeChannel> invkChannelMap;

    public InvokeChannelCacheImpl()
    {
        this.invkChannelMap = new HashMap();
    }

    private void loadInvokeInfo() throws MXException
    {
        Statement s = null;
        String sqlStmt = null;
        UserInfo systemUserInfo = null;
        Map<String, InvokeChannel> loadedMap = new HashMap<String, InvokeChannel>();
        try
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            // The connection is borrowed under the system user's connection key, and the same key
            // is used in finally to free it.
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            sqlStmt =
                    "select ifacename, ifacetype, intobjectname, ifaceexitclass, ifaceuserexitclass, ifacemapname, replyintobjname, replyexitclass, replyuserexitclass, replymapname, endpointname, messagetype, processresponse, bidiconfig"
                            + " from maxifaceinvoke";
            s.execute(sqlStmt);
            ResultSet rs = s.getResultSet();
            while (rs.next())
            {
                String invkChannelName = rs.getString(1);
                String ifaceType = rs.getString(2);
                String mosName = rs.getString(3);
                String ifaceExitClassName = rs.getString(4);
                String ifaceUserExitClassName = rs.getString(5);
                String ifaceMapName = rs.getString(6);
                String replyMosName = rs.getString(7);
                String replyIfaceExitClassName = rs.getString(8);
                String replyIfaceUserExitClassName = rs.getString(9);
                String replyIfaceMapName = rs.getString(10);
                String endPointName = rs.getString(11);
                String messageType = rs.getString(12);
                boolean processResponse = MXFormat.stringToBoolean(rs.getString(13));
                String config = rs.getString(14);
                InvokeInfo invkInfo =
                        new InvokeInfo(invkChannelName, ifaceType, mosName, ifaceExitClassName, ifaceUserExitClassName,
                                ifaceMapName, replyMosName, replyIfaceExitClassName, replyIfaceUserExitClassName, replyIfaceMapName,
                                endPointName, messageType, processResponse, config);
                // Keyed by ifacename; if two rows share a name, the later row replaces the earlier
                // one in the map.
                loadedMap.put(invkChannelName, new InvokeChannel(invkChannelName, invkInfo));
            }
            this.invkChannelMap = loadedMap;

        } catch (Exception e)
        {
            // MXExceptions pass through unchanged; any other failure, such as an SQLException, is
            // wrapped as iface/invkloaderr with the cause attached.
            if (e instanceof MXException)
            {
                throw (MXException) e;
            } else
            {
                throw new MXApplicationException("iface", "invkloaderr", e);
            }
        } finally
        {
            // Cleanup depends on the system user info because the connection key comes from it; s
            // can only be non-null once that info was obtained.
            if (systemUserInfo != null)
            {
                try
                {
                    // Connection release and statement close sit in separate try blocks, so a
                    // failure in one is logged without skipping the other.
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re)
                {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
                try
                {
                    if (s != null)
                    {
                        s.close();
                    }
                } catch (Exception e)
                {
                    MicUtil.INTEGRATIONLOGGER.error(e);
                }
            }
        }

    }

    public InvokeInfo getInvokeInfo(String invkChannelName)
    {
        // The name must be a channel from the last load, since get returns null otherwise and the
        // chained getInvokeInfo call has no object to use.
        return this.invkChannelMap.get(invkChannelName).getInvokeInfo();
    }

    @Override
    public void init() throws MXException
    {
        loadInvokeInfo();
    }

    @Override
    public void reload() throws MXException
    {
        // Each load builds a fresh map, so channels deleted from the table do not survive a reload.
        init();
    }

    @Override
    public void reload(String key) throws MXException
    {
        // The key is ignored; a single-key reload reloads the whole table.
        reload();
    }

    @Override
    public String getName()
    {
        return "INVKENGINE";
    }

    public InvokeChannel getInvokeChannel(String invkChannelName)
    {
        // Returns null for a name not present in the last loaded table.
        return this.invkChannelMap.get(invkChannelName);
    }

}
