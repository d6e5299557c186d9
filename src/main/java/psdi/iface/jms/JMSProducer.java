package psdi.iface.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.naming.NamingException;

/**
 * Puts messages on a queue in a transacted session: a message sent without commit is dropped on
 * rollbackTx().
 */
public class JMSProducer extends JMSQueueConnection
{
    private MessageProducer producer;

    /** deliveryMode: javax.jms.DeliveryMode (1 non-persistent, 2 persistent). */
    public JMSProducer(String queueName, String conFactName, int deliveryMode, Hashtable<String, String> env, String user,
            String pass) throws NamingException, JMSException
    {
        super(queueName, conFactName, env, user, pass, true);
        try
        {
            producer = session.createProducer(queue);
            producer.setDeliveryMode(deliveryMode);
        }
        catch (JMSException e)
        {
            close();
            throw e;
        }
    }

    /**
     * Sends the message, with a new MEAMessageID property when it has none; commit makes it
     * visible on the queue.
     */
    public void sendMessage(JMSData data, boolean commit) throws JMSException
    {
        if (data.getMessageProperties().get("MEAMessageID") == null)
        {
            data.getMessageProperties().put("MEAMessageID", MessageUtil.generateUniqueID());
        }
        producer.send(data.toMessage(session));
        if (commit)
        {
            session.commit();
        }
    }

    /** Drops what was sent and not committed, then closes the connection. */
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
