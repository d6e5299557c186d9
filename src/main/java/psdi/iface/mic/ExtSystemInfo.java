package psdi.iface.mic;

/**
 * An external system (a row of MAXEXTSYSTEM): its default end point, whether it is enabled, and
 * whether it exchanges messages in the 6.x layout.
 */
public class ExtSystemInfo
{
    private final String[] row;

    /** The columns in the order ExtSystemCache selects them. */
    ExtSystemInfo(String[] row)
    {
        this.row = row;
    }

    public String getName()
    {
        return row[0];
    }

    public String getEndPointName()
    {
        return row[1];
    }

    public boolean isEnabled()
    {
        return IfaceRows.yes(row[2]);
    }

    public boolean isMX6X()
    {
        return IfaceRows.yes(row[3]);
    }
}
