package psdi.iface.jms;

/**
 * One JMS queue of the integration framework (a MAXQUEUE row): its JNDI name and whether its
 * messages are processed one after the other (sequential) or by message-driven beans.
 */
public class QueueConfig
{
    private String queueName;
    private boolean sequential;

    public QueueConfig(String queueName, boolean sequential)
    {
        this.queueName = queueName;
        this.sequential = sequential;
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
