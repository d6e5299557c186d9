/*
 * Shared base for web service deployers. Deploying or undeploying one record wraps it in a
 * one-element Vector and routes it through the abstract processWebService, so single and batch
 * calls take the same path. getWSDLGenerator picks a WSDL generator from the record's source field
 * and can run its generation. processUDDIEntry then uses that generator to publish or delete a
 * UDDI tModel, but only when both UDDI registry URLs are configured.
 */
package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.iface.mic.MicUtil;
import psdi.iface.webservices.action.MAXServiceWSDLGenerator;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class BaseDeployer implements ServerDeployer
{

    public BaseDeployer()
    {
    }

    /**
     * The wrapping lets subclasses implement only the batch form in processWebService.
     */
    public void deployWebService(MboRemote service) throws MXException, RemoteException
    {
        Vector<MboRemote> allServices = new Vector<MboRemote>();
        allServices.add(service);
        deployWebService(allServices);
    }

    public void deployWebService(Vector<MboRemote> allServices) throws MXException, RemoteException
    {
        processWebService(allServices, true);
    }

    public void undeployWebService(MboRemote service) throws MXException, RemoteException
    {
        Vector<MboRemote> allServices = new Vector<MboRemote>();
        allServices.add(service);
        undeployWebService(allServices);
    }

    public void undeployWebService(Vector<MboRemote> allServices) throws MXException, RemoteException
    {
        processWebService(allServices, false);
    }

    protected abstract void processWebService(Vector<MboRemote> allServices, boolean deploy) throws MXException, RemoteException;

    /**
     * The source field picks the generator: Enterprise Service gets the external system and
     * synchronous flag, while Object Structure Service and Standard Service pass null as the third
     * argument. Any other source value returns null. When generateWSDL is false, only the
     * generator is built.
     */
    protected WSDLGenerator getWSDLGenerator(MboRemote service, boolean generateWSDL) throws MXException, RemoteException
    {
        WSDLGenerator wsdlGen = null;
        if (service.getString("source").equals("Enterprise Service"))

        {
            wsdlGen = new EnterpriseServiceWSDLGenerator(service.getString("wsname"), service.getString("extsysname"), service.getString("servicename"),
                    service.getBoolean("issynchronous"), service.getString("description"),
                    service.getString("description_longdescription"), service.getString("soapversion"));

            if (generateWSDL)
            {
                wsdlGen.generateWsdl();
            }
        } else if (service.getString("source").equals("Object Structure Service"))

        {
            wsdlGen = new MOSServiceWSDLGenerator(service.getString("wsname"), service.getString("servicename"), null, service.getString("description"),
                    service.getString("description_longdescription"), service.getString("soapversion"));
            if (generateWSDL)
            {
                wsdlGen.generateWsdl();
            }
        } else if (service.getString("source").equals("Standard Service"))

        {
            wsdlGen = new MAXServiceWSDLGenerator(service.getString("wsname"), service.getString("servicename"), null, service.getString("description"),
                    service.getString("description_longdescription"), service.getString("soapversion"));

            if (generateWSDL)
            {
                wsdlGen.generateWsdl();
            }
        }
        return wsdlGen;
    }

    protected void processUDDIEntry(WSDLGenerator wsdlGen, boolean create) throws MXException, RemoteException
    {

        // UDDI is used only when the publish and inquiry URLs are both non-null and non-empty. For
        // example, an inquiry URL with an empty publish URL skips UDDI entirely, and the method
        // does nothing.
        String uddiRegPubURL = MXServer.getMXServer().getProperty("mxe.int.uddipuburl");
        String uddiRegInqURL = MXServer.getMXServer().getProperty("mxe.int.uddiinqurl");
        String uddiRegUserName = null;
        String uddiRegPassword = null;
        boolean bypassUDDI = true;
        if (uddiRegPubURL != null && !uddiRegPubURL.equals("") && uddiRegInqURL != null && !uddiRegInqURL.equals(""))
        {
            bypassUDDI = false;
            // The registry name and password are read only when UDDI is actually used.
            uddiRegUserName = MXServer.getMXServer().getProperty("mxe.int.uddiname");
            uddiRegPassword = MXServer.getMXServer().getProperty("mxe.int.uddipassword");
            if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
            {
                MicUtil.INTEGRATIONLOGGER.debug("UDDI Registry Publish URL:" + uddiRegPubURL);
                MicUtil.INTEGRATIONLOGGER.debug("UDDI Registry Inquiry URL:" + uddiRegInqURL);
            }
        }

        if (bypassUDDI == false)
        {
            JAXRClient jaxrClient = null;
            try
            {
                jaxrClient = new JAXRClient(uddiRegInqURL, uddiRegPubURL, uddiRegUserName, uddiRegPassword);

                // The tModel is keyed by the WSDL namespace URI: create registers it with the
                // description, the WSDL URL and the label "The WSDL Interface For <service name>",
                // and delete removes it by that URI alone.
                if (create)
                {
                    jaxrClient.createTModel(wsdlGen.getWsdlNSUri(), wsdlGen.getServiceDescription(), wsdlGen.getWsdlUrl(),
                            "The WSDL Interface For " + wsdlGen.getServiceName());
                } else
                {
                    jaxrClient.deleteTModel(wsdlGen.getWsdlNSUri());
                }
            } finally
            {
                // The finally block releases the client even when create or delete throws; the
                // null check covers a constructor that failed.
                if (jaxrClient != null)
                {
                    jaxrClient.releaseResources();
                }
            }
        }
    }

    /**
     * All deployers log under the maximo.integration.deployws logger.
     */
    protected MXLogger getLogger()
    {
        return MXLoggerFactory.getLogger("maximo.integration.deployws");
    }
}
