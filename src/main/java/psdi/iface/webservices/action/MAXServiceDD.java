/*
 * Finds which methods of a standard service can be offered as web service operations.
 * getServiceInfo resolves the service's class from its MAXSERVICE row, then walks that class and
 * its superclasses. It keeps public instance methods whose parameters and result pass isPlain,
 * with allPlain checking each parameter.
 */
package psdi.iface.webservices.action;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import psdi.iface.mic.IfaceRows;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/**
 * What the standard services offer as web services: the public methods a service class (of its
 * MAXSERVICE row) declares beyond AppService, whose parameters and result are plain values
 * (strings, numbers, booleans).
 */
public class MAXServiceDD
{
    /** The service's methods; a service that is not there is "LookupNotFound". */
    public static ServiceInfo getServiceInfo(String serviceName) throws MXException
    {
        SqlFormat sqf = new SqlFormat("select classname from maxservice where servicename = :1");
        sqf.setString(1, serviceName);
        List<String[]> rows = IfaceRows.select(sqf.format());
        Class<?> c = null;
        try
        {
            // Only the first row is used; a missing row and a class that cannot be loaded both end
            // in the same not-found error below.
            c = rows.isEmpty() ? null : Class.forName(rows.get(0)[0].trim());
        } catch (ClassNotFoundException e)
        {
            c = null;
        }
        if (c == null)
        {
            throw new MXObjectNotFoundException("system", "LookupNotFound", new Object[] { serviceName });
        }
        ServiceInfo info = new ServiceInfo(serviceName);
        // The walk stops at AppService or Object, so their methods are never offered; subclasses
        // are visited first, so an overriding method is seen before the one it overrides.
        for (; c != null && c != AppService.class && c != Object.class; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                // Methods are keyed by name, so only the first one of a name is kept; among
                // overloads in one class, which comes first follows getDeclaredMethods order,
                // which Java leaves unspecified.
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers()) && isPlain(m.getReturnType(), true)
                        && !info.getMethodInfoMap().containsKey(m.getName()) && allPlain(m.getParameterTypes()))
                {
                    info.addMethod(new MethodInfo(m));
                }
            }
        }
        return info;
    }

    private static boolean allPlain(Class<?>[] types)
    {
        for (Class<?> t : types)
        {
            if (!isPlain(t, false))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean isPlain(Class<?> t, boolean result)
    {
        // void passes only as a result; String, Boolean and any Number subclass pass, while other
        // object types fail, e.g. a Date parameter excludes its method.
        return (t.isPrimitive() && (result || t != void.class)) || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
    }
}
