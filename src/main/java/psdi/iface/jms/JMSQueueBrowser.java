package psdi.iface.jms;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueBrowser;
import javax.naming.NamingException;

/**
 * Looks at the messages of a queue without taking them off it, optionally only those matching a
 * message selector.
 */
public class JMSQueueBrowser extends JMSQueueConnection
{
    private QueueBrowser browser;

    public JMSQueueBrowser(String queueName, String conFactName, String selector, Hashtable<String, String> env, String user,
            String pass) throws NamingException, JMSException
    {
        super(queueName, conFactName, env, user, pass, false);
        try
        {
            browser = session.createBrowser(queue, selector);
        }
        catch (JMSException e)
        {
            close();
            throw e;
        }
    }

    /** The first count messages of the queue (fewer when the queue holds fewer), oldest first. */
    public List<JMSData> getMessages(int count) throws JMSException
    {
        List<JMSData> list = new ArrayList<JMSData>();
        Enumeration<?> messages = browser.getEnumeration();
        while (list.size() < count && messages.hasMoreElements())
        {
            list.add(new JMSData((Message) messages.nextElement()));
        }
        return list;
    }
}
