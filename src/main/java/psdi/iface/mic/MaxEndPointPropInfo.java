package psdi.iface.mic;

import psdi.util.MXApplicationException;
import psdi.util.MXFormat;

/**
 * Data structure used to keep track of properties for an endpoint.
 *
 */
public final class MaxEndPointPropInfo
{

    private String propertyName;
    private String value;
    private boolean allowOverride;

    /**
     * Constructor for a MaxEndPointPropInfo
     *
     * @param propertyName
     * @param value
     * @param over
     */
    public MaxEndPointPropInfo(String propertyName, String value, int over)
    {
        this.propertyName = propertyName;
        this.value = value;
        // Only 0 disables override; any other value, including negatives, allows it.
        if (over == 0)
        {
            this.allowOverride = false;
        } else
        {
            this.allowOverride = true;
        }
    }

    /**
     * getPropertyName
     *
     * @return String
     */
    public String getPropertyName()
    {
        return propertyName;
    }

    /**
     * getValue
     *
     * @return String value
     */
    public String getValue()
    {
        return value;
    }

    /**
     *  Returns a boolean value for the STRING property.
     *
     * @throws MXApplicationException
     */
    public boolean getBooleanValue() throws MXApplicationException
    {
        // A null value reads as false without calling MXFormat. Otherwise the string is parsed and
        // may raise MXApplicationException.
        if (value != null)
        {
            return MXFormat.stringToBoolean(value);
        } else
        {
            return false;
        }
    }

    /**
     * Whether the property value may be overridden.
     */
    public boolean allowOveride()
    {
        return allowOverride;
    }

}
