package psdi.iface.webservices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.iface.mic.MicUtil;

/**
 * Stands in for the JAXR client of a UDDI registry (an outside server): the tModels of the
 * WSDL interfaces of deployed web services are kept in this JVM, by WSDL namespace, and logged,
 * instead of being published to the registry at the inquiry and publish URLs.
 */
public class JAXRClient
{
    /** The tModels "published": WSDL namespace to {name, description, WSDL URL}. */
    public static final Map<String, String[]> TMODELS = new ConcurrentHashMap<String, String[]>();

    private final String publishUrl;

    public JAXRClient(String inquiryUrl, String publishUrl, String userName, String password)
    {
        this.publishUrl = publishUrl;
    }

    public void createTModel(String wsdlNamespace, String description, String wsdlUrl, String name)
    {
        TMODELS.put(wsdlNamespace, new String[] { name, description, wsdlUrl });
        MicUtil.INTEGRATIONLOGGER.info("UDDI " + publishUrl + ": tModel " + name + " (" + wsdlUrl + ")");
    }

    public void deleteTModel(String wsdlNamespace)
    {
        TMODELS.remove(wsdlNamespace);
        MicUtil.INTEGRATIONLOGGER.info("UDDI " + publishUrl + ": tModel of " + wsdlNamespace + " deleted");
    }

    public void releaseResources()
    {
    }
}
