package psdi.iface.webservices.action;

import java.util.Map;
import java.util.TreeMap;

/**
 * A standard service (a MAXSERVICE row) as its web service sees it: the methods it offers, by
 * name.
 */
public class ServiceInfo
{
    private final String serviceName;

    private final Map<String, MethodInfo> methods = new TreeMap<String, MethodInfo>();

    ServiceInfo(String serviceName)
    {
        this.serviceName = serviceName;
    }

    void addMethod(MethodInfo method)
    {
        methods.put(method.getName(), method);
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public Map<String, MethodInfo> getMethodInfoMap()
    {
        return methods;
    }
}
