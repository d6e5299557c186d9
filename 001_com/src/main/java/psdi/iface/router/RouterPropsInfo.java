package psdi.iface.router;

/**
 * Describes one end point property that a router handler reads.
 */
public class RouterPropsInfo
{
    private String name;

    public RouterPropsInfo(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
