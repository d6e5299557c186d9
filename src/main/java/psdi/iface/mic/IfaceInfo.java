package psdi.iface.mic;

/**
 * The part an enterprise service (MAXIFACEIN) and a publish channel (MAXIFACEOUT) share: a row
 * of the table with its name, object structure, message type, interface table and exit classes
 * in the first six columns.
 */
abstract class IfaceInfo
{
    final String[] row;

    IfaceInfo(String[] row)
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
}
