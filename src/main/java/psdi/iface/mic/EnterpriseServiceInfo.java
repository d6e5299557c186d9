package psdi.iface.mic;

/**
 * An enterprise service (a row of MAXIFACEIN): the object structure and message type of its
 * inbound messages, its interface table, its exit classes, and the external schema and reply
 * element its web service uses.
 */
public class EnterpriseServiceInfo extends IfaceInfo
{
    /**
     * The columns in the order EnterpriseServiceCache selects them.
     */
    EnterpriseServiceInfo(String[] row)
    {
        super(row);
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
