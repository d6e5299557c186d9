package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * abstract class to generate the WSDL from JDOM Document.
 */
public abstract class DefaultWSDLGenerator extends WSDLGenerator

{
    /**
     * constructor.
     */
    public DefaultWSDLGenerator(String serviceName)
    {
        super(serviceName);
    }

    public DefaultWSDLGenerator(String serviceName, String serviceDesc, String serviceLongDesc)
    {
        super(serviceName, serviceDesc, serviceLongDesc);
    }

    public DefaultWSDLGenerator(String serviceName, String serviceDesc, String serviceLongDesc, String soapVersion)
    {
        super(serviceName, serviceDesc, serviceLongDesc, soapVersion);
    }

    public DefaultWSDLGenerator(WSRegistryInfo wsRegInfo)
    {
        super(wsRegInfo);
    }

    /**
     * Builds the WSDL in this order: definitions, types, portType, one binding, a message pair and
     * operation per name, and then the service. The result is persisted only when persistence is
     * enabled.
     */
    protected void genDefaultWsdl() throws MXException, RemoteException
    {
        boolean includesSchema = this.isWSDLImportSchema();

        // The namespaces are gathered before the definitions element is created, because they are
        // passed to its creation.
        List<Namespace> schemaTNSList = getAllSchemaTNS();
        List<String> importUrlList = null;
        List<Element> schemaElemList = null;

        createWSDLDefinitions(schemaTNSList);

        Element typesElem = createTypesElement();

        if (!includesSchema)
        {
            importUrlList = getAllImportSchemaUrl();
        } else
        {
            schemaElemList = getAllSchemas();
        }

        // The index i walks the namespace list in step with the URL or schema list. Those lists
        // need at least as many entries, in the same order; for example, two namespaces need two
        // import URLs.
        int i = 0;
        for (Namespace ns : schemaTNSList)
        {
            // In import mode each namespace gets its own schema wrapper holding one import. In
            // include mode the schema element itself goes into types.
            if (!includesSchema)
            {
                Element typesSchemaElement = createTypesSchemaElement();
                typesElem.addContent(typesSchemaElement);

                Element schemaImportElem = createSchemaImportElement(ns.getURI(), importUrlList.get(i));
                typesSchemaElement.addContent(schemaImportElem);
            } else
            {
                Element schemaElem = schemaElemList.get(i);

                typesElem.addContent(schemaElem);
            }
            i++;
        }
        wsdlRoot.addContent(typesElem);

        Element portTypeElem = createPortTypeElement();
        wsdlRoot.addContent(portTypeElem);

        Element soap11BindingElem = null;
        Element soap12BindingElem = null;

        // Only one binding is written, either SOAP 1.1 or SOAP 1.2, never both.
        if (this.isSOAP11Port())
        {
            soap11BindingElem = createBindingElement(false);
            soap11BindingElem.addContent(createSoapBindingElement(false));
            wsdlRoot.addContent(soap11BindingElem);
        } else
        {
            soap12BindingElem = createBindingElement(true);
            soap12BindingElem.addContent(createSoapBindingElement(true));
            wsdlRoot.addContent(soap12BindingElem);
        }

        List<String> opNames = getOperationNames();

        for (String opName : opNames)
        {

            String reqMsgName = getRequestMessageName(opName);
            String respMsgName = getResponseMessageName(opName);
            String reqElemName = getRequestElementName(opName);
            String respElemName = getResponseElementName(opName);

            // For operation "processDocument" the messages are "processDocumentRequest" and
            // "processDocumentResponse", each with a single part named "parameters".
            wsdlRoot.addContent(createMessage(reqMsgName, "parameters", reqElemName));
            wsdlRoot.addContent(createMessage(respMsgName, "parameters", respElemName));

            Element opElem = createOperationElement(opName);
            opElem.addContent(createOperationInElement("mxws:" + reqMsgName));
            opElem.addContent(createOperationOutElement("mxws:" + respMsgName));
            portTypeElem.addContent(opElem);

            // The same check as above picks the binding, so the element used here is the one
            // created above and not null.
            if (this.isSOAP11Port())
            {
                addWsdlSoapOpElement(soap11BindingElem, opName, false);
            } else
            {
                addWsdlSoapOpElement(soap12BindingElem, opName, true);
            }
        }

        // add service element
        createCompleteServiceElement();

        if (this.isPersisWSDL())
        {
            persistWsdl();
        }

    }

    /**
     * method will be used to give JDOM Document object to caller.
     * @return Document - JDOM document
     * @throws MXException
     * @throws RemoteException
     */
    public Document getWsdlAsDocument() throws MXException, RemoteException
    {
        return this.wsdlDoc;
    }

    protected void addWsdlSoapOpElement(Element soapBindingElem, String opName, boolean soap12) throws MXException
    {
        String soapAction = getSoapAction(opName);

        Element wsdlsoapbindingOpElem = createOperationElement(opName);
        soapBindingElem.addContent(wsdlsoapbindingOpElem);

        Element bindingSoap11OpElem = createSoapBindingOperationElement(soapAction, soap12);

        wsdlsoapbindingOpElem.addContent(bindingSoap11OpElem);

        wsdlsoapbindingOpElem.addContent(createBindingOperationInOutElement(true, soap12));
        wsdlsoapbindingOpElem.addContent(createBindingOperationInOutElement(false, soap12));
    }

    /**
     * A true result means schemas are embedded in types; false means they are imported by URL.
     * Container deployment always embeds, and so does a missing property.
     */
    protected boolean isWSDLImportSchema() throws RemoteException, MXException
    {
        if (WebServicesUtil.isAppServerContainerDeployment())
        {
            return true;
        }
        String includesSchema = MXServer.getMXServer().getProperty("mxe.int.wsdlincludesschema");

        return includesSchema == null ? true : MXFormat.stringToBoolean(includesSchema);
    }

    /**
     * gets the list of available operations.
     * @return - available operations for the service.
     * @throws MXException
     */
    protected abstract List<String> getOperationNames() throws MXException;

    /**
     * gets the soap action.
     * @param opName - operation name
     * @return - get soapaction for the operation.
     * @throws MXException
     */
    protected abstract String getSoapAction(String opName) throws MXException;

    /**
     * gets all target namespaces as a list.
     * @return - list of target namespaces.
     * @throws MXException
     * @throws RemoteException
     */
    protected List<Namespace> getAllSchemaTNS() throws MXException, RemoteException
    {
        List<Namespace> nsList = new ArrayList<Namespace>(1);
        // The default language code, such as "en", is passed as the property's default value.
        nsList.add(Namespace.getNamespace("mx", MXServer.getMXServer().getProperty("mxe.int.xmlnamespace", Locale.getDefault().getLanguage())));
        return nsList;
    }

    /**
     * gets request message name for the operation.
     * @param opName - operation name.
     * @return - message name.
     * @throws MXException
     */
    protected String getRequestMessageName(String opName) throws MXException
    {
        return opName + "Request";
    }

    /**
     * gets response message name for the operation.
     * @param opName - operation name
     * @return - response message name.
     * @throws MXException
     */
    protected String getResponseMessageName(String opName) throws MXException
    {
        return opName + "Response";
    }

    /**
     * gets the request element tag name.
     * @param opName- operation name
     * @return - request element tag name.
     * @throws MXException
     */
    protected abstract String getRequestElementName(String opName) throws MXException;

    /**
     * gets the response element tag name.
     * 
     * @param opName- operation name
     * @return - response element tag name.
     * @throws MXException
     */
    protected abstract String getResponseElementName(String opName) throws MXException;

    /**
     * gets the schema import object as a list for this WSDL.
     * 
     * @return - schema import object as a list.
     * @throws MXException
     */
    protected abstract List<String> getAllImportSchemaUrl() throws MXException;

    /**
     * gets the schema xsd as a list.
     * 
     * @return - schema xsd as a list.
     * @throws MXException
     */
    protected abstract List<Element> getAllSchemas() throws MXException;

}
