package psdi.iface.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.naming.NamingException;

/**
 * Takes messages off a queue in a transacted session: a message taken without commit goes back to
 * the queue on rollbackTx().
 */
public class JMSConsumer extends JMSQueueConnection
{
    private MessageConsumer consumer;
    private long waitMillis;

    /** waitSeconds: how long getMessage waits for a message. */
    public JMSConsumer(String queueName, String conFactName, String selector, int waitSeconds, Hashtable<String, String> env,
            String user, String pass) throws NamingException, JMSException
    {
        super(queueName, conFactName, env, user, pass, true);
        waitMillis = waitSeconds * 1000L;
        try
        {
            consumer = session.createConsumer(queue, selector);
        }
        catch (JMSException e)
        {
            close();
            throw e;
        }
    }

    /** The next message, or null when none came within the wait; commit takes it off the queue for good. */
    public JMSData getMessage(boolean commit) throws JMSException
    {
        Message msg = consumer.receive(waitMillis);
        if (msg == null)
        {
            return null;
        }
        JMSData data = new JMSData(msg);
        if (commit)
        {
            session.commit();
        }
        return data;
    }

    /** Rolls back what was taken and not committed, then closes the connection. */
    public void rollbackTx() throws JMSException
    {
        try
        {
            session.rollback();
        }
        finally
        {
            close();
        }
    }
}
