package psdi.iface.jms;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * One message of a queue: its body (text, or bytes) and its properties as strings (the
 * integration framework's MEAMessageID among them).
 */
public class JMSData
{
    private Object body;
    private Map<String, String> props;

    /** body: a String (text message) or a byte[]; props may be null. */
    public JMSData(Object body, Map<String, String> props)
    {
        this.body = body;
        this.props = (props == null) ? new LinkedHashMap<String, String>() : props;
    }

    /** The data of a received or browsed message. */
    JMSData(Message msg) throws JMSException
    {
        props = new LinkedHashMap<String, String>();
        Enumeration<?> names = msg.getPropertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            props.put(name, String.valueOf(msg.getObjectProperty(name)));
        }
        if (msg instanceof TextMessage)
        {
            body = ((TextMessage) msg).getText();
        }
        else if (msg instanceof BytesMessage)
        {
            byte[] bytes = new byte[(int) ((BytesMessage) msg).getBodyLength()];
            ((BytesMessage) msg).readBytes(bytes);
            body = bytes;
        }
    }

    /** The message to send for this data, in the session. */
    Message toMessage(Session session) throws JMSException
    {
        Message msg;
        if (body instanceof byte[])
        {
            msg = session.createBytesMessage();
            ((BytesMessage) msg).writeBytes((byte[]) body);
        }
        else
        {
            msg = session.createTextMessage((String) body);
        }
        for (Map.Entry<String, String> prop : props.entrySet())
        {
            msg.setStringProperty(prop.getKey(), prop.getValue());
        }
        return msg;
    }

    public Map<String, String> getMessageProperties()
    {
        return props;
    }

    public boolean isTextMessage()
    {
        return body instanceof String;
    }

    /** The body as bytes (a text body in UTF-8). */
    public byte[] getMessageBody()
    {
        if (body instanceof String)
        {
            return ((String) body).getBytes(StandardCharsets.UTF_8);
        }
        return (byte[]) body;
    }

    public String getTextMessageBody()
    {
        return (String) body;
    }
}
