/*
 * Builds the WSDL for an enterprise service. The constructors look up the service's
 * EnterpriseServiceInfo in the cache by internal service name and pass its object structure name
 * and message type to the object structure generator they extend. generateWsdl reads the info
 * again. If the info uses an external schema, generateWsdl fills parallel namespace, URL and
 * schema lists from one or two ExternalSchemaGenerators and runs genDefaultWsdl. The schema and
 * element-name overrides here feed genDefaultWsdl those lists and nsexrq/nsexrs-prefixed names.
 * Otherwise generateWsdl defers to the parent. extSchema starts true and changes only in
 * generateWsdl, so the overrides give correct answers only after generateWsdl has run.
 */
package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class EnterpriseServiceWSDLGenerator extends MOSServiceWSDLGenerator

{
    /**
     * Internal enterprise service name, used as the cache key for intSrvcInfo.
     */
    private String intServiceName; // internal service name.
    private String extSysName; // external system name.
    private EnterpriseServiceInfo intSrvcInfo = null;
    private boolean synchronous = false;
    /**
     * Set from the cached info on each generateWsdl call; it decides whether the overrides return
     * external lists or defer to the parent.
     */
    private boolean extSchema = true;
    /**
     * The three lists grow together, so the same index refers to one namespace, its schema URL and
     * its schema element.
     */
    private List<Namespace> extNsList;
    private List<String> extSchemaUrls;
    private List<Element> extSchemas;

    public EnterpriseServiceWSDLGenerator(String serviceName, String extSysName, String intServiceName, boolean synchronous) throws MXException,
            RemoteException
    {
        this(serviceName, extSysName, intServiceName, synchronous, null, null);
    }

    public EnterpriseServiceWSDLGenerator(String serviceName, String extSysName, String intServiceName, boolean synchronous, String serviceDesc,
            String serviceLongDesc) throws MXException, RemoteException
    {
        this(serviceName, extSysName, intServiceName, synchronous, serviceDesc, serviceLongDesc, null);
    }

    public EnterpriseServiceWSDLGenerator(String serviceName, String extSysName, String intServiceName, boolean synchronous, String serviceDesc,
            String serviceLongDesc, String soapVersion) throws MXException, RemoteException
    {

        // The object structure name and message type both come from the cached info for
        // intServiceName, and asynchronous services get a queue-based note appended to the long
        // description.
        super(serviceName, EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(intServiceName).getMosName(), EnterpriseServiceCache.getInstance()
                .getEnterpriseServiceInfo(intServiceName).getMessageType(), serviceDesc, serviceLongDesc + (synchronous ? "" : "This ervice is queue based."), soapVersion);
        this.synchronous = synchronous;
        this.intServiceName = intServiceName;
        this.extSysName = extSysName;
        this.intSrvcInfo = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(intServiceName);
    }

    /**
     * The registry entry supplies the synchronous flag, internal service name and external system
     * instead of separate arguments.
     */
    public EnterpriseServiceWSDLGenerator(WSRegistryInfo wsRegInfo) throws MXException, RemoteException
    {
        super(wsRegInfo);
        this.synchronous = wsRegInfo.isSynchronous();
        this.intServiceName = wsRegInfo.getServiceName();
        this.extSysName = wsRegInfo.getExtSystem();
        this.intSrvcInfo = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(this.intServiceName);
    }

    @Override
    public void generateWsdl() throws MXException, RemoteException
    {
        // The external-schema choice and reply requirement are refreshed from the cache on every
        // call.
        this.extSchema = this.intSrvcInfo.useExternalSchema();
        this.replyRequired = this.intSrvcInfo.isReplyRequired();

        // A reply is kept only for synchronous services: a reply-required service with synchronous
        // false ends with replyRequired false, while both true keeps it true.
        if (this.replyRequired)
        {
            this.replyRequired = !(this.synchronous == false);
        }

        if (this.extSchema)
        {

            String schemaFileName = this.intSrvcInfo.getSchemaLocation();

            String respSchemaFileName = this.intSrvcInfo.getReplySchemaLocation();

            this.extNsList = new ArrayList<Namespace>();
            this.extSchemaUrls = new ArrayList<String>();
            this.extSchemas = new ArrayList<Element>();

            // External mode needs a request schema location; without one an exception naming the
            // web service is thrown before any list is used.
            if (schemaFileName == null)
            {
                String[] params =
                { this.serviceName };
                throw new MXApplicationException("iface", "noschemaforwsdl", params);
            }

            ExternalSchemaGenerator extRqSchemaGen = new ExternalSchemaGenerator(schemaFileName);
            ExternalSchemaGenerator extRsSchemaGen = null;

            // A second schema is generated only when a response location is set and differs from
            // the request location. With no response location, the mx namespace, its schema URL and
            // its schema are added first, giving the lists [mx, nsexrq].
            if (respSchemaFileName != null && !schemaFileName.equals(respSchemaFileName))
            {
                // A distinct reply schema gets its own generator. If the reply location equals the
                // request location, neither branch runs, and the lists end with only the request
                // entry, [nsexrq].
                extRsSchemaGen = new ExternalSchemaGenerator(respSchemaFileName);
            } else if (respSchemaFileName == null)
            {
                // The mx entry comes from the parent's schema generator, so a reply without its
                // own schema element can still resolve to an mx element in getResponseElementName.
                this.extNsList.add(Namespace.getNamespace("mx", MXServer.getMXServer().getProperty("mxe.int.xmlnamespace")));
                this.extSchemaUrls.add(this.schemaGen.getSchemaUrl());
                this.extSchemas.add(this.schemaGen.getSchema());

            }
            // The external namespace, URL and schema lists must be filled before genDefaultWsdl,
            // which reads them through the overrides below. The lists grow together, so their
            // indexes stay aligned.
            fillExternalSchemaTNS(extRqSchemaGen, extRsSchemaGen);
            genDefaultWsdl();
        } else
        {
            // Without an external schema the object structure WSDL is generated by the parent.
            super.generateWsdl();
        }

    }

    @Override
    protected List<Namespace> getAllSchemaTNS() throws MXException, RemoteException
    {
        // Without an external schema there is one mx namespace, whose URI falls back to the
        // default locale's language code when the property is unset.
        if (!this.extSchema)
        {
            List<Namespace> nsList = new ArrayList<Namespace>(1);
            nsList.add(Namespace.getNamespace("mx", MXServer.getMXServer().getProperty("mxe.int.xmlnamespace", Locale.getDefault().getLanguage())));
            return nsList;
        } else
        {
            return this.extNsList;
        }
    }

    /**
     * The request entry is always appended before the response entry, giving [mx, nsexrq] or
     * [nsexrq, nsexrs]. Each append is matched in the URL and schema lists so genDefaultWsdl's
     * running index pairs them.
     */
    private void fillExternalSchemaTNS(ExternalSchemaGenerator extRqSchemaGen, ExternalSchemaGenerator extRsSchemaGen) throws MXException
    {
        String rqtns = extRqSchemaGen.getSchemaTNS();

        this.extNsList.add(Namespace.getNamespace("nsexrq", rqtns));

        String url = extRqSchemaGen.getSchemaUrl();

        this.extSchemaUrls.add(url);
        this.extSchemas.add(extRqSchemaGen.getSchema());

        if (extRsSchemaGen != null)
        {

            String rstns = extRsSchemaGen.getSchemaTNS();

            this.extNsList.add(Namespace.getNamespace("nsexrs", rstns));

            url = extRsSchemaGen.getSchemaUrl();

            this.extSchemaUrls.add(url);
            this.extSchemas.add(extRsSchemaGen.getSchema());
        }
    }

    @Override
    protected List<String> getAllImportSchemaUrl() throws MXException
    {
        // In external mode the prepared URL list is returned even when the WSDL embeds schemas
        // instead of importing them.
        if (!this.extSchema)
        {
            return super.getAllImportSchemaUrl();
        } else
        {
            return this.extSchemaUrls;
        }
    }

    @Override
    protected List<Element> getAllSchemas() throws MXException
    {
        if (!this.extSchema)
        {
            return super.getAllSchemas();
        } else
        {
            return this.extSchemas;
        }
    }

    @Override
    protected String getRequestElementName(String opName) throws MXException
    {
        if (!this.extSchema)
        {
            return super.getRequestElementName(opName);
        }

        // The element name may be in {uri}local form. QName.valueOf splits it and only the local
        // part is kept, so "{urn:ex}Order" becomes "nsexrq:Order", while a plain "Order" is
        // prefixed unchanged.
        String elemName = this.intSrvcInfo.getElementName();
        String schemaElementName = elemName;
        if (elemName.startsWith("{"))
        {
            QName qName = QName.valueOf(elemName);
            schemaElementName = qName.getLocalPart();
        }

        schemaElementName = "nsexrq:" + schemaElementName;

        return schemaElementName;
    }

    @Override
    protected String getResponseElementName(String opName) throws MXException
    {
        if (!this.extSchema)
        {
            return super.getResponseElementName(opName);
        }

        String replySchemaElementName = null;
        // A configured reply element is reduced to its local part under nsexrs. Otherwise the mx
        // schema is asked for the element of the message type plus "Response", so message type
        // Sync looks up SyncResponse.
        if (this.intSrvcInfo.getReplyElementName() != null)
        {
            replySchemaElementName = "nsexrs:" + QName.valueOf(this.intSrvcInfo.getReplyElementName()).getLocalPart();
        } else
        {
            replySchemaElementName = "mx:" + this.schemaGen.getSchemaElementFor(this.msgType + "Response");
        }
        return replySchemaElementName;
    }
}
