package psdi.iface.mic;

/**
 * One row of MAXEXTIFACEOUT: a publish channel an external system takes, whether it is enabled,
 * and the end point its messages go to (the system's when none is set).
 */
public class MaxExtIfaceOutInfo
{
    private final String extSysName;

    private final String ifaceName;

    private final boolean enabled;

    private final String endPointName;

    MaxExtIfaceOutInfo(String extSysName, String ifaceName, boolean enabled, String endPointName)
    {
        this.extSysName = extSysName;
        this.ifaceName = ifaceName;
        this.enabled = enabled;
        this.endPointName = endPointName;
    }

    public String getExtSysName()
    {
        return extSysName;
    }

    public String getInterface()
    {
        return ifaceName;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getEndPointName()
    {
        return endPointName;
    }
}
