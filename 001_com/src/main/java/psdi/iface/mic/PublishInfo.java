package psdi.iface.mic;

/**
 * A publish channel (a row of MAXIFACEOUT): the object structure and message type of its
 * outbound messages, its interface table and its exit classes.
 */
public class PublishInfo
{
    private final String[] row;

    /** The columns in the order PublishChannelCache selects them. */
    PublishInfo(String[] row)
    {
        this.row = row;
    }

    public String getName()
    {
        return row[0];
    }

    public String getMosName()
    {
        return row[1];
    }

    public String getMessageType()
    {
        return row[2];
    }

    public String getIfaceTbName()
    {
        return row[3];
    }

    public String getExitClass()
    {
        return row[4];
    }

    public String getUserExitClass()
    {
        return row[5];
    }
}
