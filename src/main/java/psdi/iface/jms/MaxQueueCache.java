package psdi.iface.jms;

import java.net.URI;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.apache.activemq.broker.BrokerService;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Cache MAXQUEUE of the JMS queues of the integration framework (MAXQUEUE rows) by queue name;
 * read on first use and again on reload. A queue whose initial context factory is the embedded
 * broker's (ActiveMQ) and whose provider URL is vm://NAME or tcp://localhost:PORT gets that broker
 * started in this JVM when the cache loads (non-persistent; it runs until the JVM ends).
 */
public class MaxQueueCache implements MaximoCache
{
    /** The JNDI initial context factory of the embedded broker. */
    static final String EMBEDDED_CTX_FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";

    private static final MaxQueueCache instance = new MaxQueueCache();

    /** The embedded brokers started, by provider URL. */
    private static final Map<String, BrokerService> brokers = new HashMap<String, BrokerService>();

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

    /** The queue of that name, or null. */
    public QueueConfig getQueueConfig(String queueName) throws MXException
    {
        return getQueueConfig().get(queueName);
    }

    /** Opens and closes a connection to the queue's provider; throws what the provider refuses with. */
    public void canCreateConnectionTo(String queueName) throws MXException, NamingException, JMSException
    {
        QueueConfig queueConfig = getQueueConfig(queueName);
        if (queueConfig == null)
        {
            throw new MXApplicationException("system", "unknownobject", new String[] { queueName });
        }
        new JMSQueueBrowser(queueName, queueConfig.getConfactName(), null, queueConfig.getEnv(),
                queueConfig.getProviderUser(), queueConfig.getProviderPassword()).close();
    }

    /**
     * Starts the embedded broker of the provider URL unless it runs already; a broker that fails to
     * start is logged, and its queues then fail to connect.
     */
    private static synchronized void startBroker(String providerUrl)
    {
        if (brokers.containsKey(providerUrl))
        {
            return;
        }
        try
        {
            URI uri = new URI(providerUrl);
            BrokerService broker = new BrokerService();
            broker.setPersistent(false);
            broker.setUseJmx(false);
            if ("vm".equals(uri.getScheme()))
            {
                broker.setBrokerName(uri.getHost());
            }
            else
            {
                broker.setBrokerName("localhost-" + uri.getPort());
                broker.addConnector(providerUrl);
            }
            broker.start();
            broker.waitUntilStarted();
            brokers.put(providerUrl, broker);
        }
        catch (Exception e)
        {
            MicUtil.INTEGRATIONLOGGER.error("The broker " + providerUrl + " did not start", e);
        }
    }

    public synchronized void init() throws MXException
    {
        Map<String, QueueConfig> loaded = new LinkedHashMap<String, QueueConfig>();
        UserInfo systemUserInfo = null;
        try
        {
            systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            PreparedStatement ps = connection.prepareStatement("select queuename, sequential, confactname, initialctxfactory,"
                    + " providerurl, provideruser, providerpassword, istext from maxqueue");
            try
            {
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    String providerUrl = rs.getString(5);
                    loaded.put(rs.getString(1), new QueueConfig(rs.getString(1), rs.getInt(2) == 1, rs.getString(3),
                            rs.getString(4), providerUrl, rs.getString(6), rs.getString(7), rs.getInt(8) == 1));
                    if (EMBEDDED_CTX_FACTORY.equals(rs.getString(4)) && providerUrl != null
                            && (providerUrl.startsWith("vm://") || providerUrl.startsWith("tcp://localhost:")
                                    || providerUrl.startsWith("tcp://127.0.0.1:")))
                    {
                        startBroker(providerUrl);
                    }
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
