package psdi.iface.webservices.action;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import psdi.util.MXException;
import psdi.util.MXSystemException;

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

    /**
     * Runs the method on the service with the parameters given as text (a parameter left out is
     * null); the failure of the method is thrown as it is.
     */
    public Object invoke(Object service, String[] args) throws MXException
    {
        try
        {
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++)
            {
                Class<?> type = MethodType.methodType(getParameterTypes()[i]).wrap().returnType();
                values[i] = args[i] == null || type == String.class ? args[i]
                        : type == Boolean.class ? Boolean.valueOf(args[i].equals("1") || Boolean.parseBoolean(args[i])) : type.getMethod("valueOf", String.class).invoke(null, args[i].trim());
            }
            return method.invoke(service, values);
        } catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof MXException)
            {
                throw (MXException) e.getCause();
            }
            throw new MXSystemException("system", "unknownerror", e.getCause());
        } catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("system", "unknownerror", e);
        }
    }
}
