package psdi.iface.jms;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Cache MAXQUEUE of the JMS queues of the integration framework (MAXQUEUE rows) by queue name;
 * read on first use and again on reload.
 */
public class MaxQueueCache implements MaximoCache
{
    private static final MaxQueueCache instance = new MaxQueueCache();

    private Map<String, QueueConfig> queues = null;

    public static MaxQueueCache getInstance()
    {
        return instance;
    }

    /** The queues by name. */
    public synchronized Map<String, QueueConfig> getQueueConfig() throws MXException
    {
        if (queues == null)
        {
            init();
        }
        return queues;
    }

    public synchronized void init() throws MXException
    {
        Map<String, QueueConfig> loaded = new LinkedHashMap<String, QueueConfig>();
        UserInfo systemUserInfo = null;
        try
        {
            systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            PreparedStatement ps = connection.prepareStatement("select queuename, sequential from maxqueue");
            try
            {
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    loaded.put(rs.getString(1), new QueueConfig(rs.getString(1), rs.getInt(2) == 1));
                }
            }
            finally
            {
                ps.close();
            }
        }
        catch (Exception e)
        {
            throw new MXApplicationException("iface", "queueloaderr", e);
        }
        finally
        {
            if (systemUserInfo != null)
            {
                try
                {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                }
                catch (RemoteException e)
                {
                    MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
                }
            }
        }
        queues = loaded;
    }

    public synchronized void reload() throws MXException
    {
        init();
    }

    public synchronized void reload(String key) throws MXException
    {
        init();
    }

    public String getName()
    {
        return "MAXQUEUE";
    }
}
