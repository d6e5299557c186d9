package psdi.iface.mic;

/**
 * An enterprise service (a row of MAXIFACEIN): the object structure and message type of its
 * inbound messages, its interface table, its exit classes, and the external schema and reply
 * element its web service uses.
 */
public class EnterpriseServiceInfo
{
    private final String[] row;

    /**
     * The columns in the order EnterpriseServiceCache selects them.
     */
    EnterpriseServiceInfo(String[] row)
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

    /** The external exit class; null when the message passes unchanged. */
    public String getExitClass()
    {
        return row[4];
    }

    /** The user exit class; null when there is none. */
    public String getUserExitClass()
    {
        return row[5];
    }

    public boolean useExternalSchema()
    {
        return IfaceRows.yes(row[6]);
    }

    public String getSchemaLocation()
    {
        return row[7];
    }

    public String getElementName()
    {
        return row[8];
    }

    public boolean isReplyRequired()
    {
        return IfaceRows.yes(row[9]);
    }

    public String getReplySchemaLocation()
    {
        return row[10];
    }

    public String getReplyElementName()
    {
        return row[11];
    }
}
