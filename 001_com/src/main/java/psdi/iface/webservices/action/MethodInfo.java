package psdi.iface.webservices.action;

import java.lang.reflect.Method;

/**
 * A method of a standard service that its web service offers: the name, and the parameter and
 * return types (plain values).
 */
public class MethodInfo
{
    private final Method method;

    MethodInfo(Method method)
    {
        this.method = method;
    }

    public String getName()
    {
        return method.getName();
    }

    public Class<?>[] getParameterTypes()
    {
        return method.getParameterTypes();
    }

    public Class<?> getReturnType()
    {
        return method.getReturnType();
    }
}
