package psdi.iface.mic;

/**
 * A publish channel (a row of MAXIFACEOUT): the object structure and message type of its
 * outbound messages, its interface table and its exit classes.
 */
public class PublishInfo extends IfaceInfo
{
    /** The columns in the order PublishChannelCache selects them. */
    PublishInfo(String[] row)
    {
        super(row);
    }
}
