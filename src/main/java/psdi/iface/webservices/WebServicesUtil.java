package psdi.iface.webservices;

import psdi.iface.mic.MicUtil;

/**
 * Settings of the web services: whether WSDL and schemas are made on request
 * (mxe.int.dynamicwsdlandschema) rather than written to the integration global directory, whether
 * services are deployed into the application server's container (mxe.int.containerdeploy), and
 * the URL of the integration web application (mxe.int.webappurl, else /meaweb beside the OSLC
 * URL of this server).
 */
public class WebServicesUtil
{
    public static boolean isDynamicWSDLAndSchema()
    {
        String value = MicUtil.getProperty("mxe.int.dynamicwsdlandschema");
        return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
    }

    public static boolean isAppServerContainerDeployment()
    {
        return "1".equals(MicUtil.getProperty("mxe.int.containerdeploy"));
    }

    public static String getMEAWebAPPURL()
    {
        String url = MicUtil.getProperty("mxe.int.webappurl");
        if (url != null && url.trim().length() > 0)
        {
            return url.trim();
        }
        String oslc = MicUtil.getProperty("mxe.oslc.webappurl");
        return (oslc == null ? "http://localhost:9080/maximo/oslc/" : oslc).replaceFirst("/maximo/oslc/?$", "") + "/meaweb";
    }

    /** The resource path under the base URL (one '/' between them). */
    public static String getResourceURL(String baseUrl, String path)
    {
        return baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }
}
