package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

/**
 * The integration properties of the current thread (e.g. "publicuriprop", the name of the server
 * property giving the public OSLC URL), created and destroyed around one integration call.
 */
public class IntegrationContext
{
    private static final ThreadLocal<IntegrationContext> currentContext = new ThreadLocal<IntegrationContext>();

    private Map<String, Object> properties = new HashMap<String, Object>();

    private IntegrationContext()
    {
    }

    /** Gives the current thread a new, empty context and returns it. */
    public static IntegrationContext createCurrentContext()
    {
        IntegrationContext context = new IntegrationContext();
        currentContext.set(context);
        return context;
    }

    /** The current thread's context, or null when none was created. */
    public static IntegrationContext getCurrentContext()
    {
        return currentContext.get();
    }

    public static void destroyCurrentContext()
    {
        currentContext.remove();
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public String getStringProperty(String name)
    {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }
}
