package psdi.iface.jms;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import psdi.iface.mic.MicUtil;

/**
 * A connection to one JMS queue of the integration framework: the connection factory and the queue
 * are looked up through JNDI with the queue's environment (QueueConfig.getEnv()), and a started
 * connection with one session is opened. Base of the browser, the consumer and the producer.
 */
abstract class JMSQueueConnection
{
    protected Connection connection = null;
    protected Session session = null;
    protected Queue queue = null;

    JMSQueueConnection(String queueName, String conFactName, Hashtable<String, String> env, String user, String pass,
            boolean transacted) throws NamingException, JMSException
    {
        InitialContext ctx = new InitialContext(env);
        try
        {
            ConnectionFactory factory = (ConnectionFactory) ctx.lookup(conFactName);
            queue = (Queue) ctx.lookup(queueName);
            connection = (user == null) ? factory.createConnection() : factory.createConnection(user, pass);
        }
        finally
        {
            ctx.close();
        }
        try
        {
            session = connection.createSession(transacted, transacted ? Session.SESSION_TRANSACTED : Session.AUTO_ACKNOWLEDGE);
            connection.start();
        }
        catch (JMSException e)
        {
            close();
            throw e;
        }
    }

    /** Closes the connection with its session; a failure is only logged. */
    public void close()
    {
        try
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        catch (JMSException e)
        {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
        }
        connection = null;
    }
}
