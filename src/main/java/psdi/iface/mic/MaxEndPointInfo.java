package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

/**
 * Data structure to hold the properties of a given EndPoint. Contains the name
 * of the endpoint, its description, the handler name and properties (held in
 * a MaxEndPointPropInfo hash by property name).
 */
public final class MaxEndPointInfo
{

    private String endPointName;
    private String handlerName;
    private String description;
    private Map<String, MaxEndPointPropInfo> properties;

    /**
     * Create an EndPointInfo instance.
     *
     * @param endPointName
     * @param description
     * @param handlerName
     */
    public MaxEndPointInfo(String endPointName, String description, String handlerName)
    {
        // Every endpoint starts with no properties until setProperty is called.
        this.properties = new HashMap();
        this.endPointName = endPointName;
        this.description = description;
        this.handlerName = handlerName;
    }

    /**
     * Getter for endPointName
     *
     * @return String EndPointName
     */
    public String getEndPointName()
    {
        return endPointName;
    }

    public String getHandlerName()
    {
        return handlerName;
    }

    /**
     * Getter for properties
     *
     * @return Map Properties
     */
    public Map<String, MaxEndPointPropInfo> getProperties()
    {
        // Returns the live map rather than a copy, so changes made by callers affect this endpoint
        // directly.
        return properties;
    }

    /**
     * Set the value of a property.
     *
     * @param property
     * @param value
     * @param over
     *
     */
    public void setProperty(String property, String value, int over)
    {
        // Setting a name that already exists replaces the earlier entry. An over value of 0 marks
        // the property as not overridable.
        properties.put(property, new MaxEndPointPropInfo(property, value, over));
    }

    /**
     * Get a given Property.
     *
     * @param property
     * @return MaxEndPointPropInfo of given property
     */
    public MaxEndPointPropInfo getProperty(String property)
    {
        // Returns null when the property was never set.
        return properties.get(property);
    }

    /**
     * Getter for description
     *
     * @return String description
     */
    public String getDescription()
    {
        return description;
    }

}
