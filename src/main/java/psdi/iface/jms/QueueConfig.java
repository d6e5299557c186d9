package psdi.iface.jms;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * One JMS queue of the integration framework (a MAXQUEUE row): its JNDI name and whether its
 * messages are processed one after the other (sequential) or by message-driven beans, and how it is
 * reached: the JNDI name of its connection factory, the JNDI initial context factory and provider
 * URL, the provider's user and password, and whether its messages are text.
 */
public class QueueConfig
{
    private String queueName;
    private boolean sequential;
    private String conFactName;
    private String initialCtxFactory;
    private String providerUrl;
    private String providerUser;
    private String providerPassword;
    private boolean text;

    public QueueConfig(String queueName, boolean sequential)
    {
        this.queueName = queueName;
        this.sequential = sequential;
    }

    public QueueConfig(String queueName, boolean sequential, String conFactName, String initialCtxFactory, String providerUrl,
            String providerUser, String providerPassword, boolean text)
    {
        this(queueName, sequential);
        this.conFactName = conFactName;
        this.initialCtxFactory = initialCtxFactory;
        this.providerUrl = providerUrl;
        this.providerUser = providerUser;
        this.providerPassword = providerPassword;
        this.text = text;
    }

    public String getConfactName()
    {
        return conFactName;
    }

    public String getInitialCtxFactory()
    {
        return initialCtxFactory;
    }

    public String getProviderUser()
    {
        return providerUser;
    }

    public String getProviderPassword()
    {
        return providerPassword;
    }

    public boolean isText()
    {
        return text;
    }

    /**
     * The JNDI environment to look the connection factory and the queue up with: the initial
     * context factory and provider URL when set, and for the embedded broker's factory the
     * bindings of the factory name and the queue name (to the queue of the normalized name).
     */
    public Hashtable<String, String> getEnv()
    {
        Hashtable<String, String> env = new Hashtable<String, String>();
        if (initialCtxFactory != null)
        {
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialCtxFactory);
        }
        if (providerUrl != null)
        {
            env.put(Context.PROVIDER_URL, providerUrl);
        }
        if (MaxQueueCache.EMBEDDED_CTX_FACTORY.equals(initialCtxFactory))
        {
            if (conFactName != null)
            {
                env.put("connectionFactoryNames", conFactName);
            }
            env.put("queue." + queueName, getNormalizedName());
        }
        return env;
    }

    public boolean isSequential()
    {
        return sequential;
    }

    /**
     * The queue name usable as one part of a dotted name: the JNDI name with '/' and '.' as '_'
     * (jms/maximo/int/queues/cqin gives jms_maximo_int_queues_cqin).
     */
    public String getNormalizedName()
    {
        return queueName.replace('/', '_').replace('.', '_');
    }
}
