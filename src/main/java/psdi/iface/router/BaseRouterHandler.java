package psdi.iface.router;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MaxEndPointPropInfo;

/**
 * Base of the router handlers: holds the end point the handler was made for (set by Router) and
 * gives its property values.
 */
public abstract class BaseRouterHandler implements RouterHandler
{
    private MaxEndPointInfo endPointInfo = null;

    void setEndPointInfo(MaxEndPointInfo endPointInfo)
    {
        this.endPointInfo = endPointInfo;
    }

    /**
     * The value of the end point property, null when the end point or the property is not set.
     */
    public String getPropertyValue(String propName)
    {
        if (endPointInfo == null)
        {
            return null;
        }
        MaxEndPointPropInfo prop = endPointInfo.getProperty(propName);
        return prop == null ? null : prop.getValue();
    }
}
