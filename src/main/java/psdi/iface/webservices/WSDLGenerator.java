/*
 * Gives WSDL generators the shared parts of a WSDL 1.1 document: service identity, the SOAP
 * version choice, URLs under the integration web application, and factory methods for each WSDL,
 * SOAP binding and schema element. Subclasses implement generateWsdl and must call
 * createWSDLDefinitions first, since it creates wsdlRoot and wsdlDoc, which
 * createCompleteServiceElement and persistWsdl then use. Most factory methods return detached
 * elements and leave attaching them to the caller. The port type, binding and port are all named
 * as serviceName plus a suffix and are referenced through the mxws prefix bound to the WSDL's own
 * target namespace.
 */
package psdi.iface.webservices;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.util.XMLUtils;
import psdi.util.MXException;

/**
 * Base of the WSDL generators: the service's names and SOAP version, the WSDL document being built
 * (wsdlDoc, its root wsdlRoot) and the WSDL 1.1 elements (definitions, types, messages, port type,
 * SOAP 1.1 or 1.2 binding, service with its address under the integration web application),
 * and the WSDL file &lt;global dir&gt;/wsdl/&lt;service&gt;.wsdl.
 */
public abstract class WSDLGenerator
{
    protected static final Namespace WSDL_NS = Namespace.getNamespace("wsdl", "http://schemas.xmlsoap.org/wsdl/");

    protected static final Namespace SOAP11_NS = Namespace.getNamespace("soap", "http://schemas.xmlsoap.org/wsdl/soap/");

    protected static final Namespace SOAP12_NS = Namespace.getNamespace("soap12", "http://schemas.xmlsoap.org/wsdl/soap12/");

    protected static final Namespace XSD_NS = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");

    protected String serviceName;

    protected String serviceDesc;

    protected String serviceLongDesc;

    protected String soapVersion;

    /**
     * Both stay null until createWSDLDefinitions runs.
     */
    protected Document wsdlDoc = null;

    protected Element wsdlRoot = null;

    public WSDLGenerator(String serviceName)
    {
        this(serviceName, null, null, null);
    }

    public WSDLGenerator(String serviceName, String serviceDesc, String serviceLongDesc)
    {
        this(serviceName, serviceDesc, serviceLongDesc, null);
    }

    public WSDLGenerator(String serviceName, String serviceDesc, String serviceLongDesc, String soapVersion)
    {
        this.serviceName = serviceName;
        this.serviceDesc = serviceDesc;
        this.serviceLongDesc = serviceLongDesc;
        this.soapVersion = soapVersion;
    }

    public WSDLGenerator(WSRegistryInfo wsRegInfo)
    {
        // A registry entry supplies no long description, so only its description reaches the
        // documentation element.
        this(wsRegInfo.getWSName(), wsRegInfo.getDescriprion(), null, wsRegInfo.getSOAPVersion());
    }

    /** Builds the WSDL (and writes it when WSDL is not made on request). */
    public abstract void generateWsdl() throws MXException, RemoteException;

    public String getServiceName()
    {
        return serviceName;
    }

    public String getServiceDescription()
    {
        return serviceDesc;
    }

    /** The target namespace of the WSDL: the message namespace with /wsdl/&lt;service&gt;. */
    public String getWsdlNSUri()
    {
        // For example, service S gives the message namespace followed by "/wsdl/S".
        return MboXMLUtil.getNamespace() + "/wsdl/" + serviceName;
    }

    public String getWsdlUrl()
    {
        // The URL uses the same relative path persistWsdl writes to, but under the web application
        // URL instead of the global directory.
        return WebServicesUtil.getResourceURL(WebServicesUtil.getMEAWebAPPURL(), "wsdl/" + serviceName + ".wsdl");
    }

    /** The address of the service: &lt;integration web application&gt;/services/&lt;service&gt;. */
    public String getServiceUrl()
    {
        return WebServicesUtil.getResourceURL(WebServicesUtil.getMEAWebAPPURL(), "services/" + serviceName);
    }

    protected boolean isSOAP11Port()
    {
        // Only the exact value "SOAP12" selects SOAP 1.2; null or any other value, including a
        // lowercase "soap12", gives SOAP 1.1.
        return soapVersion == null || !soapVersion.equals("SOAP12");
    }

    protected boolean isPersisWSDL()
    {
        // WSDL goes to disk only when it is not generated on request.
        return !WebServicesUtil.isDynamicWSDLAndSchema();
    }

    /** Writes the WSDL to &lt;global dir&gt;/wsdl/&lt;service&gt;.wsdl. */
    protected void persistWsdl() throws MXException
    {
        // Requires wsdlDoc from createWSDLDefinitions; the service name becomes the file name.
        XMLUtils.writeBytesToXMLFile(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(wsdlDoc)),
                MicUtil.getMeaGlobalDir() + File.separator + "wsdl" + File.separator + serviceName + ".wsdl");
    }

    protected void createWSDLDefinitions(List<Namespace> schemaNamespaces)
    {
        wsdlRoot = new Element("definitions", WSDL_NS);
        wsdlRoot.setAttribute("name", serviceName);
        wsdlRoot.setAttribute("targetNamespace", getWsdlNSUri());
        // mxws is bound to this WSDL's own target namespace, so references such as
        // "mxws:SPortType" resolve inside this document.
        wsdlRoot.addNamespaceDeclaration(Namespace.getNamespace("mxws", getWsdlNSUri()));
        // Only the chosen SOAP version's prefix is declared, so the binding, operation and address
        // elements must use that same version.
        wsdlRoot.addNamespaceDeclaration(isSOAP11Port() ? SOAP11_NS : SOAP12_NS);
        wsdlRoot.addNamespaceDeclaration(XSD_NS);
        // Namespaces supplied by the caller are declared here so element references in messages,
        // such as "mx:...", resolve.
        for (Namespace ns : schemaNamespaces)
        {
            wsdlRoot.addNamespaceDeclaration(ns);
        }
        if (serviceDesc != null)
        {
            // The long description is appended after a space only when present; with no short
            // description there is no documentation element at all.
            wsdlRoot.addContent(new Element("documentation", WSDL_NS).setText(serviceDesc + (serviceLongDesc == null ? "" : " " + serviceLongDesc)));
        }
        // Building the document here attaches wsdlRoot to it, so everything added to wsdlRoot
        // later also appears in wsdlDoc.
        wsdlDoc = new Document(wsdlRoot);
    }

    protected Element createTypesElement()
    {
        return new Element("types", WSDL_NS);
    }

    protected Element createTypesSchemaElement()
    {
        // No target namespace is set here.
        return new Element("schema", XSD_NS).setAttribute("elementFormDefault", "qualified");
    }

    protected Element createSchemaImportElement(String namespace, String schemaLocation)
    {
        return new Element("import", XSD_NS).setAttribute("namespace", namespace).setAttribute("schemaLocation", schemaLocation);
    }

    protected Element createPortTypeElement()
    {
        return new Element("portType", WSDL_NS).setAttribute("name", serviceName + "PortType");
    }

    protected Element createBindingElement(boolean soap12)
    {
        // The name must match the binding reference that createCompleteServiceElement builds for
        // the port.
        return new Element("binding", WSDL_NS).setAttribute("name", serviceName + (soap12 ? "SOAP12Binding" : "SOAP11Binding"))
                .setAttribute("type", "mxws:" + serviceName + "PortType");
    }

    protected Element createSoapBindingElement(boolean soap12)
    {
        // Document style over HTTP for both SOAP versions; only the namespace differs.
        return new Element("binding", soap12 ? SOAP12_NS : SOAP11_NS).setAttribute("style", "document")
                .setAttribute("transport", "http://schemas.xmlsoap.org/soap/http");
    }

    protected Element createMessage(String messageName, String partName, String elementName)
    {
        Element message = new Element("message", WSDL_NS).setAttribute("name", messageName);
        message.addContent(new Element("part", WSDL_NS).setAttribute("name", partName).setAttribute("element", elementName));
        return message;
    }

    protected Element createOperationElement(String opName)
    {
        return new Element("operation", WSDL_NS).setAttribute("name", opName);
    }

    protected Element createOperationInElement(String message)
    {
        return new Element("input", WSDL_NS).setAttribute("message", message);
    }

    protected Element createOperationOutElement(String message)
    {
        return new Element("output", WSDL_NS).setAttribute("message", message);
    }

    protected Element createSoapBindingOperationElement(String soapAction, boolean soap12)
    {
        return new Element("operation", soap12 ? SOAP12_NS : SOAP11_NS).setAttribute("soapAction", soapAction).setAttribute("style", "document");
    }

    protected Element createBindingOperationInOutElement(boolean in, boolean soap12)
    {
        Element e = new Element(in ? "input" : "output", WSDL_NS);
        // Literal use means the body carries the schema element as it stands.
        e.addContent(new Element("body", soap12 ? SOAP12_NS : SOAP11_NS).setAttribute("use", "literal"));
        return e;
    }

    /** Adds the service element with its one port at the service's address. */
    protected void createCompleteServiceElement()
    {
        // The port name, binding reference and address all follow the same SOAP version as the
        // prefix declared in createWSDLDefinitions.
        boolean soap12 = !isSOAP11Port();
        Element service = new Element("service", WSDL_NS).setAttribute("name", serviceName);
        Element port = new Element("port", WSDL_NS).setAttribute("name", serviceName + (soap12 ? "SOAP12Port" : "SOAP11Port"))
                .setAttribute("binding", "mxws:" + serviceName + (soap12 ? "SOAP12Binding" : "SOAP11Binding"));
        // The address is getServiceUrl, e.g. the web application URL followed by "services/S".
        port.addContent(new Element("address", soap12 ? SOAP12_NS : SOAP11_NS).setAttribute("location", getServiceUrl()));
        service.addContent(port);
        // Requires wsdlRoot, so createWSDLDefinitions must have run before this.
        wsdlRoot.addContent(service);
    }
}
