package psdi.iface.router;

/**
 * Describes one end point property that a router handler reads: its name, whether its value is
 * secret (kept in the PASSWORD column), its default value, whether a caller may override it at
 * run time, and whether it must have a value.
 */
public class RouterPropsInfo
{
    private String name;

    private boolean crypto = false;

    private String defaultValue = null;

    private boolean allowOverride = false;

    private boolean required = false;

    public RouterPropsInfo(String name)
    {
        this.name = name;
    }

    public RouterPropsInfo(String name, boolean crypto, String defaultValue, boolean allowOverride, boolean required)
    {
        this.name = name;
        this.crypto = crypto;
        this.defaultValue = defaultValue;
        this.allowOverride = allowOverride;
        this.required = required;
    }

    public String getName()
    {
        return name;
    }

    public boolean isCrypto()
    {
        return crypto;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public boolean isAllowOverride()
    {
        return allowOverride;
    }

    public boolean isRequired()
    {
        return required;
    }
}
