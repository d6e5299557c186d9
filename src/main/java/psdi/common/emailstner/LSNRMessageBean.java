/*
 * A message-driven bean hands JMS object messages from the email listener to LSNRUtil. On creation
 * it polls for up to about a minute until the server reports that it has started, and it fails
 * creation if the server never does. Each message has the bean's logger installed on LSNRUtil
 * before processing. Errors are logged rather than thrown back to the caller.
 */
package psdi.common.emailstner;

import javax.ejb.CreateException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import psdi.server.MXServer;
import psdi.util.Resolver;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LSNRMessageBean
    implements MessageDrivenBean, MessageListener
{

    public void setMessageDrivenContext(MessageDrivenContext context)
    {
        m_context = context;
    }

    public void ejbCreate()
        throws CreateException
    {
        logger.info(Resolver.getResolver().getMessage("emaillstner", "ejbcreatecalled").getMessage());
        int i = 0;
        try
        {
            i = 0;
             // wait for the server to start; a failed check counts twice
             for(; i < 12; i++)
             {
                 try
                 {
                     if(MXServer.getMXServer().isMxserverStarted())
                         break;
                     Thread.sleep(5000L);
                 }
                 catch(Throwable t)
                 {
                     t.printStackTrace();
                     i++;
                     Thread.sleep(5000L);
                 }
             }
             // Only a finished loop leaves i at 12 or more, because a break always exits with i
             // below 12.
             if(i >= 12)
             	 throw new RuntimeException();

           return;
        }
        catch(Throwable throwable)
        {
            String errorMsg = Resolver.getResolver().getMessage("emaillstner", "ejbcreateerror").getMessage();
            // The failure text is the resolved message with the throwable's string form added to
            // it.
            throw new CreateException(errorMsg + throwable);
        }
    }

    public void ejbRemove()
    {
        logger.info(Resolver.getResolver().getMessage("emaillstner", "ejbremovecalled").getMessage());
    }

    public void onMessage(Message message)
    {
        try
        {
            // Null messages are ignored, and so is any message that is not an ObjectMessage.
            if(message == null)
                return;
            LSNRUtil.setLogger(logger);
            if(message instanceof ObjectMessage)
                LSNRUtil.processMessage((ObjectMessage)message);
        }
        catch(Throwable throwable)
        {
            // Errors are swallowed after logging, so onMessage never throws.
            if(logger.isErrorEnabled())
                logger.error(throwable.getMessage(), throwable);
        }
    }

    public LSNRMessageBean()
    {
    }

    protected MessageDrivenContext m_context;
    protected static final MXLogger logger = MXLoggerFactory.getLogger("maximo.crontask.EmailListnerCron");

}
