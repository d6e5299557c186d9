/*
 * Builds the WSDL of a service made from one object structure, reusing an
 * MOSServiceSchemaGenerator for that structure's types. The constructors record the structure and
 * an optional message type. generateWsdl then lets the inherited genDefaultWsdl assemble the
 * document through the hook methods here: operation names, one shared SOAP action, and request and
 * response element names in the mx namespace. The hooks also supply the schema both as a URL to
 * import and as inline elements.
 */
package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import psdi.util.MXException;

/**
 * The WSDL of an object structure service: an operation a message type (all of them when none is
 * given) with the request and response elements of the structure's schema
 * (MOSServiceSchemaGenerator), imported or included.
 */
public class MOSServiceWSDLGenerator extends DefaultWSDLGenerator
{
    protected String mosName;

    protected String msgType;

    protected boolean replyRequired = true;

    protected MOSServiceSchemaGenerator schemaGen;

    public MOSServiceWSDLGenerator(String serviceName, String mosName, String msgType, String serviceDesc, String serviceLongDesc)
            throws MXException, RemoteException
    {
        // Passing no SOAP version makes the base class choose SOAP 1.1.
        this(serviceName, mosName, msgType, serviceDesc, serviceLongDesc, null);
    }

    public MOSServiceWSDLGenerator(String serviceName, String mosName, String msgType, String serviceDesc, String serviceLongDesc, String soapVersion)
            throws MXException, RemoteException
    {
        super(serviceName, serviceDesc, serviceLongDesc, soapVersion);
        this.mosName = mosName;
        this.msgType = msgType;
        this.schemaGen = new MOSServiceSchemaGenerator(mosName);
    }

    public MOSServiceWSDLGenerator(WSRegistryInfo wsRegInfo) throws MXException, RemoteException
    {
        super(wsRegInfo);
        // The registry row's service name is used as the object structure name; msgType stays
        // null, so all five operations are generated.
        this.mosName = wsRegInfo.getServiceName();
        this.schemaGen = new MOSServiceSchemaGenerator(mosName);
    }

    public void generateWsdl() throws MXException, RemoteException
    {
        // The schema file is written only when WSDL is persisted and the WSDL does not import the
        // schema.
        if (isPersisWSDL() && !isWSDLImportSchema())
        {
            schemaGen.generateSchema();
        }
        genDefaultWsdl();
    }

    /** The operations: the message type, or Create, Delete, Query, Sync and Update. */
    protected List<String> getOperationNames() throws MXException
    {
        List<String> ops = new ArrayList<String>();
        // A given message type yields one operation, e.g. "Sync" with structure A gives "SyncA";
        // with none, five operations are listed, Publish not among them.
        if (msgType != null)
        {
            ops.add(msgType + mosName);
        } else
        {
            for (String type : new String[] { "Create", "Delete", "Query", "Sync", "Update" })
            {
                ops.add(type + mosName);
            }
        }
        return ops;
    }

    protected String getSoapAction(String opName) throws MXException
    {
        // All operations share this single action.
        return "urn:processDocument";
    }

    protected String getRequestElementName(String opName) throws MXException
    {
        // The operation name equals the request element name that getSchema declares, so the "mx:"
        // reference resolves into the structure's schema.
        return "mx:" + opName;
    }

    protected String getResponseElementName(String opName) throws MXException
    {
        return "mx:" + opName + "Response";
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
        try
        {
            // getSchema rebuilds the element on each call; its RemoteException is rethrown as an
            // MXSystemException because this method declares only MXException.
            schemas.add(schemaGen.getSchema());
        } catch (RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remoteexception", e);
        }
        return schemas;
    }
}
