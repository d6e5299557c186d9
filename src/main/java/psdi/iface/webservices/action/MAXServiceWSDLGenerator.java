/*
 * Produces the WSDL of a standard service by filling the hooks of DefaultWSDLGenerator from a
 * MAXServiceSchemaGenerator built for the service. Each method of the service becomes an
 * operation, and its OPREQ and OPRESP elements become the operation's request and response.
 * generateWsdl may write the schema file first and then runs the inherited generation.
 */
package psdi.iface.webservices.action;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mos.MboXMLUtil;
import psdi.iface.webservices.DefaultWSDLGenerator;
import psdi.util.MXException;

/**
 * The WSDL of a standard service: an operation a method of the service, with the elements of
 * MAXServiceSchemaGenerator.
 */
public class MAXServiceWSDLGenerator extends DefaultWSDLGenerator
{
    private final MAXServiceSchemaGenerator schemaGen;

    public MAXServiceWSDLGenerator(String serviceName, String maxServiceName, String msgType, String serviceDesc, String serviceLongDesc)
            throws MXException
    {
        this(serviceName, maxServiceName, msgType, serviceDesc, serviceLongDesc, null);
    }

    public MAXServiceWSDLGenerator(String serviceName, String maxServiceName, String msgType, String serviceDesc, String serviceLongDesc,
            String soapVersion) throws MXException
    {
        super(serviceName, serviceDesc, serviceLongDesc, soapVersion);
        this.schemaGen = new MAXServiceSchemaGenerator(maxServiceName);
    }

    public void generateWsdl() throws MXException, RemoteException
    {
        // The .xsd file is written only when isPersisWSDL holds and isWSDLImportSchema does not;
        // genDefaultWsdl runs in either case.
        if (isPersisWSDL() && !isWSDLImportSchema())
        {
            schemaGen.generateSchema();
        }
        genDefaultWsdl();
    }

    protected List<Namespace> getAllSchemaTNS() throws MXException, RemoteException
    {
        List<Namespace> list = new ArrayList<Namespace>();
        // The mx prefix declared here is the one that getRequestElementName and
        // getResponseElementName put in front of element names.
        list.add(Namespace.getNamespace("mx", MboXMLUtil.getNamespace()));
        return list;
    }

    protected List<String> getOperationNames() throws MXException
    {
        List<String> ops = new ArrayList<String>();
        // The schema is rebuilt on each call. Every method contributes one OPREQ and one OPRESP
        // element, so keeping only OPREQ names gives one operation per method, and dropping the
        // five suffix characters turns getStatusOPREQ into getStatus.
        for (Element e : (List<Element>) schemaGen.getSchema().getChildren())
        {
            String name = e.getAttributeValue("name");
            if (name.endsWith("OPREQ"))
            {
                ops.add(name.substring(0, name.length() - 5));
            }
        }
        return ops;
    }

    protected String getSoapAction(String opName) throws MXException
    {
        // Every operation shares this one SOAP action, whatever opName is.
        return "urn:action";
    }

    protected String getRequestElementName(String opName) throws MXException
    {
        return "mx:" + opName + "OPREQ";
    }

    protected String getResponseElementName(String opName) throws MXException
    {
        return "mx:" + opName + "OPRESP";
    }

    protected List<String> getAllImportSchemaUrl() throws MXException
    {
        List<String> urls = new ArrayList<String>();
        urls.add(schemaGen.getSchemaUrl());
        return urls;
    }

    protected List<Element> getAllSchemas() throws MXException
    {
        List<Element> schemas = new ArrayList<Element>();
        schemas.add(schemaGen.getSchema());
        return schemas;
    }
}
