/*
 * Registers Axis2 services for web services listed in the registry cache, and deploys or undeploys
 * individual web service records. loadWebServices walks the cache and first removes each entry's
 * service from the Axis2 configuration; entries marked deployed are then rebuilt by
 * deployWebService(WSRegistryInfo) as an AxisService with one in-out operation and a set of
 * parameters. Record-based calls start in BaseDeployer, which wraps the record in a Vector, and
 * reach the record-level overrides here through processWebService. Those overrides either attach a
 * warning to the record's set or publish or remove the UDDI entry and flip isdeployed. axis2Config
 * and configContext are filled by the first loadWebServices(ConfigurationContext) call, and the
 * name-based methods need axis2Config to be set.
 */
package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.deployment.util.PhasesInfo;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisOperationFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.Parameter;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.MessageReceiver;
import org.apache.axis2.receivers.RawXMLINOutMessageReceiver;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AxisWSDeployer extends BaseDeployer
{

    /**
     * Engine configuration that services are added to and removed from; it is taken from the
     * context only while still null, so later contexts do not replace it.
     */
    private AxisConfiguration axis2Config;
    /**
     * Saved by loadWebServices(ConfigurationContext) so the no-argument reload and
     * getAxis2ConfigContext can reuse it.
     */
    private ConfigurationContext configContext;

    public void loadWebServices() throws MXException, RemoteException
    {
        // Until a context has been supplied there is nothing to deploy into, so the reload returns
        // without touching the registry.
        if (this.configContext == null)
        {
            return;
        }
        this.loadWebServices(this.configContext);
    }

    public void loadWebServices(ConfigurationContext configContext) throws MXException, RemoteException
    {
        Map<String, WSRegistryInfo> registryMap = WSRegistryCache.getInstance().getAllWSRegistryMaps();
        this.configContext = configContext;
        if (null == axis2Config)
        {
            axis2Config = configContext.getAxisConfiguration();
        }

        Iterator itr = registryMap.keySet().iterator();
        String key = null;
        while (itr.hasNext())
        {
            key = (String) itr.next();
            WSRegistryInfo regInfo = registryMap.get(key);
            // The service registered under the map key is removed before the rebuilt one is added,
            // so a reload replaces rather than stacks registrations.
            if (regInfo.isDeployed())
            {
                undeployWebService(key);
                this.deployWebService(regInfo);
            } else
            {

                this.undeployWebService(key);
            }

        }

    }

    /**
     * Records are handled in order; an exception from one record stops the loop and leaves the
     * later records untouched.
     */
    protected void processWebService(Vector<MboRemote> allServices, boolean deploy) throws MXException, RemoteException
    {
        Iterator itr = allServices.iterator();
        while (itr.hasNext())
        {
            MboRemote service = (MboRemote) itr.next();
            if (deploy)
            {
                this.deployWebService(service);
            } else
            {
                this.undeployWebService(service);
            }
        }

    }

    @Override
    public void deployWebService(MboRemote service) throws MXException, RemoteException
    {
        // JAXWS records are not deployed through Axis2; a warning naming the service goes to the
        // record's set and nothing else changes.
        if (service.getString("depltype").equals("JAXWS"))
        {
            String[] params =
            { service.getString("wsname") };
            MXException caughtException = new MXApplicationException("iface", "WSCreatedJAXWS", params);
            ((MboSet) service.getThisMboSet()).addWarning(caughtException);
            return;
        } else if (service.getBoolean("isdeployed"))
        {
            String[] params =
            { service.getString("wsname") }; // Service already deployed.
            MXException caughtException = new MXApplicationException("iface", "WSAlreadyDeployed", params);
            ((MboSet) service.getThisMboSet()).addWarning(caughtException);
            return;
        }
        boolean generateWSDL = true;
        // Under multitenancy or dynamic WSDL the generator is still built, because
        // processUDDIEntry needs its namespace, description and URL, but no WSDL is written now.
        if (MXServer.isMTEnabled() || WebServicesUtil.isDynamicWSDLAndSchema())
        {
            // no WSDL generation at deploy time for MT or dynamic WSDL
            generateWSDL = false;
        }

        WSDLGenerator wsdlGenerator = getWSDLGenerator(service, generateWSDL);
        // UDDI publishing runs before the flag is set, so if it throws, isdeployed stays false.
        processUDDIEntry(wsdlGenerator, true);
        service.setValue("isdeployed", true, 11L);
    }

    /**
     * The AxisService is added to the configuration first, then given its operation and
     * parameters; an AxisFault at any step becomes an application exception.
     */
    public void deployWebService(WSRegistryInfo regInfo) throws MXException
    {
        try
        {
            AxisService axisService = null;
            String serviceName = regInfo.getWSName();
            axisService = new AxisService(serviceName);
            this.axis2Config.addService(axisService);
            axisService.setClientSide(false);
            axisService.setServiceDescription(regInfo.getDescriprion());

            String oper = null;

            if (regInfo.getSource().equals("Standard Service"))
            {
                oper = "action";
            } else if (regInfo.getSource().equals("Enterprise Service"))
            {
                oper = "processDocument";
            } else if (regInfo.getSource().equals("Object Structure Service"))
            {
                oper = "processDocument";
            }

            AxisOperation axisOp = AxisOperationFactory.getAxisOperation(12);
            axisOp.setName(new QName(oper));
            // RawXMLINOutMessageReceiver hands the request body as raw XML to the class named in
            // the ServiceClass parameter and sends back its reply.
            MessageReceiver messageReceiver = new RawXMLINOutMessageReceiver();
            axisOp.setMessageReceiver(messageReceiver);
            // The SOAP action is the operation name with a urn: prefix, for example
            // urn:processDocument for an enterprise service.
            axisOp.setSoapAction("urn:" + oper);

            // The operation takes its handler phases from the engine configuration before it is
            // attached to the service.
            PhasesInfo pinfo = this.axis2Config.getPhasesInfo();
            pinfo.setOperationPhases(axisOp);
            axisService.addOperation(axisOp);

            axisService.addParameter(new Parameter("ServiceClass", regInfo.getServiceImplClassName()));
            // Only enterprise services carry an ExternalSystem parameter.
            if (regInfo.getSource().equals("Enterprise Service"))
            {
                axisService.addParameter(new Parameter("ExternalSystem", regInfo.getExtSystem()));
            }
            axisService.addParameter(new Parameter("MaximoService",
                    regInfo.getServiceName()));
            // Queued is the negation of the synchronous flag, so a synchronous service gets
            // Queued=false.
            axisService.addParameter(new Parameter("Queued", !regInfo.isSynchronous()));
            axisService.addParameter(new Parameter("ServiceName", regInfo.getWSName()));

        } catch (AxisFault e)
        {
            throw new MXApplicationException("iface", "axisfault", e);
        }
    }

    /**
     * A record not flagged deployed only gets a WSNotDeployed warning; otherwise its UDDI entry is
     * deleted and then the flag is cleared.
     */
    public void undeployWebService(MboRemote service) throws MXException, RemoteException
    {
        if (!service.getBoolean("isdeployed"))
        {
            String[] params =
            { service.getString("wsname") };
            MXException caughtException = new MXApplicationException("iface", "WSNotDeployed", params);
            ((MboSet) service.getThisMboSet()).addWarning(caughtException);
            return;
        }
        // No WSDL is generated here, since deleting the UDDI entry needs only the generator's
        // namespace URI.
        WSDLGenerator wsdlGenerator = getWSDLGenerator(service, false);
        processUDDIEntry(wsdlGenerator, false);
        try
        {
            service.setValue("isdeployed", false, 11L);
        } catch (AxisFault e)
        {
            throw new MXApplicationException("iface", "axisfault", e);
        }

    }

    /**
     * Removes only the Axis2 registration by name and leaves records and UDDI entries alone.
     */
    public void undeployWebService(String name) throws MXException, RemoteException
    {
        try
        {
            axis2Config.removeService(name);
        } catch (AxisFault e)
        {
            throw new MXApplicationException("iface", "axisfault", e);
        }
    }

    public boolean isServiceExists(String name) throws MXException, RemoteException
    {
        try
        {
            return ((this.axis2Config.getService(name) != null));
        } catch (AxisFault e)
        {
            throw new MXApplicationException("iface", "axisfault", e);
        }
    }

    /**
     * With multitenancy on, only a landlord tenant context may obtain the configuration; otherwise
     * it is returned as is and is null before the first load.
     */
    public AxisConfiguration getAxis2Config() throws MXException
    {

        if (MXServer.isMTEnabled())
        {
            if (!SecurityService.isLandlord(MXServer.getTenantContext()))
            {
                throw new MXApplicationException("mt", "landlordonly");
            }
        }

        return axis2Config;
    }

    public ConfigurationContext getAxis2ConfigContext() throws MXException
    {

        if (MXServer.isMTEnabled())
        {
            if (!SecurityService.isLandlord(MXServer.getTenantContext()))
            {
                throw new MXApplicationException("mt", "landlordonly");
            }
        }

        return this.configContext;
    }

}
