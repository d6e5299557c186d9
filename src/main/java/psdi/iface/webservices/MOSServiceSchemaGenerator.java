/*
 * Builds the XML schema of one object structure's messages from its cached structure info, and
 * builds sample messages from the same column data. The constructor looks up the structure once.
 * getSchema walks the object tree through addObjectType to emit one complex type per object, then
 * a set type and a request and a response element per message type, all in the message namespace.
 * generateSchema wraps that element in a document and writes it under the global directory.
 * generateSampleXml walks the same tree through addSample and nests one record per object, with
 * xsdType naming each column's type in both outputs.
 */
package psdi.iface.webservices;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The XML schema of an object structure's messages: for each message type (Create, Delete,
 * Query, Sync, Update, Publish) a request element &lt;SyncMXPROP&gt; and a response element
 * &lt;SyncMXPROPResponse&gt; holding the set &lt;MXPROPSet&gt; of records, each record one element a
 * column (typed after the attribute) and its child objects; written to
 * &lt;global dir&gt;/schema/&lt;OS&gt;.xsd, and sample messages after it.
 */
public class MOSServiceSchemaGenerator
{
    /**
     * The type attributes below are written as "xsd:..." strings, which resolve through this
     * prefix.
     */
    private static final Namespace XSD = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");

    /**
     * Each of the six types yields a request and a response element, so the schema declares twelve
     * message elements.
     */
    private static final String[] TYPES = { "Create", "Delete", "Query", "Sync", "Update", "Publish" };

    private final String mosName;

    private final MosInfo mosInfo;

    public MOSServiceSchemaGenerator(String mosName) throws MXException
    {
        this.mosName = mosName;
        // The structure is looked up only here; later changes to the cached structure are not seen
        // by this instance.
        this.mosInfo = ObjectStructureCache.getInstance().getMosInfo(mosName);
        if (mosInfo == null)
        {
            // An unknown structure fails at construction, so every method can rely on mosInfo
            // being non-null.
            throw new MXApplicationException("iface", "nomos", new Object[] { mosName });
        }
    }

    /** Writes the schema to &lt;global dir&gt;/schema/&lt;OS&gt;.xsd and returns it. */
    public Document generateSchema() throws MXException, RemoteException
    {
        Document doc = new Document(getSchema());
        // The file is named after the structure, the same relative path getSchemaUrl publishes;
        // the written bytes are pretty-printed, and the returned document is the one built.
        XMLUtils.writeBytesToXMLFile(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(doc)),
                MicUtil.getMeaGlobalDir() + File.separator + "schema" + File.separator + mosName + ".xsd");
        return doc;
    }

    public String getSchemaUrl()
    {
        return WebServicesUtil.getResourceURL(WebServicesUtil.getMEAWebAPPURL(), "schema/" + mosName + ".xsd");
    }

    /** The element of a message type ("Sync" gives SyncMXPROP, "SyncResponse" SyncMXPROPResponse). */
    public String getSchemaElementFor(String messageType)
    {
        // "Response" is eight characters, so "SyncResponse" becomes "Sync" plus the structure name
        // plus "Response", while "Sync" just gets the name appended; both match names getSchema
        // declares.
        return messageType.endsWith("Response") ? messageType.substring(0, messageType.length() - 8) + mosName + "Response" : messageType + mosName;
    }

    /** The schema element. */
    public Element getSchema() throws MXException, RemoteException
    {
        String ns = MboXMLUtil.getNamespace();
        // Qualified element form means every local element in a message must carry the target
        // namespace, which the sample messages do by putting every element in it.
        Element schema = new Element("schema", XSD).setAttribute("targetNamespace", ns).setAttribute("elementFormDefault", "qualified");
        // Binds mx to the target namespace so the "mx:" type references below resolve to types
        // declared in this same schema.
        schema.addNamespaceDeclaration(Namespace.getNamespace("mx", ns));
        // The recursion appends every object's type, and each child's type lands before its
        // parent's.
        addObjectType(schema, mosInfo.getPrimaryMosDetailInfo());
        Element setType = new Element("complexType", XSD).setAttribute("name", mosName + "SetType");
        // The set holds zero or more records of the primary object, each typed by that object's
        // named type.
        setType.addContent(new Element("sequence", XSD).addContent(new Element("element", XSD).setAttribute("name", mosInfo.getPrimaryMosDetailInfo().getObjectName())
                .setAttribute("type", "mx:" + typeName(mosInfo.getPrimaryMosDetailInfo())).setAttribute("minOccurs", "0").setAttribute("maxOccurs", "unbounded")));
        schema.addContent(setType);
        for (String type : TYPES)
        {
            // Request and response elements get identical content: one set element and a
            // creationDateTime attribute.
            for (String name : new String[] { type + mosName, type + mosName + "Response" })
            {
                Element complex = new Element("complexType", XSD);
                complex.addContent(new Element("sequence", XSD).addContent(new Element("element", XSD).setAttribute("name", mosName + "Set")
                        .setAttribute("type", "mx:" + mosName + "SetType")));
                complex.addContent(new Element("attribute", XSD).setAttribute("name", "creationDateTime").setAttribute("type", "xsd:dateTime"));
                schema.addContent(new Element("element", XSD).setAttribute("name", name).addContent(complex));
            }
        }
        return schema;
    }

    /** A sample message of the message type ("Sync", "SyncResponse", ...). */
    public String generateSampleXml(String messageType) throws MXException, RemoteException
    {
        // No prefix is given, so this becomes the default namespace of the whole sample.
        Namespace ns = Namespace.getNamespace(MboXMLUtil.getNamespace());
        Element root = new Element(getSchemaElementFor(messageType), ns);
        // The sample is stamped with the current time.
        root.setAttribute("creationDateTime", ConversionUtil.dateToString(new Date()));
        Element set = new Element(mosName + "Set", ns);
        root.addContent(set);
        addSample(set, mosInfo.getPrimaryMosDetailInfo(), ns);
        // The pretty-printed bytes are decoded as UTF-8 to give the returned text.
        return new String(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(new Document(root))), java.nio.charset.StandardCharsets.UTF_8);
    }

    private void addSample(Element parent, MosDetailInfo mdi, Namespace ns)
    {
        // Unlike the schema, which declares flat named types, the sample nests each child record
        // inside its parent's element.
        Element object = new Element(mdi.getObjectName(), ns);
        parent.addContent(object);
        for (IfaceColumnInfo col : mdi.getColumns().values())
        {
            // Each column's text is its XSD type without the four-character "xsd:" prefix, e.g.
            // "xsd:dateTime" gives "dateTime".
            object.addContent(new Element(col.getName(), ns).setText(xsdType(col.getMboValueInfo().getTypeAsInt()).substring(4)));
        }
        for (MosDetailInfo child : mdi.getChildren())
        {
            addSample(object, child, ns);
        }
    }

    private void addObjectType(Element schema, MosDetailInfo mdi)
    {
        Element sequence = new Element("sequence", XSD);
        for (IfaceColumnInfo col : mdi.getColumns().values())
        {
            // Every column is optional and typed from its attribute's type code.
            sequence.addContent(new Element("element", XSD).setAttribute("name", col.getName())
                    .setAttribute("type", xsdType(col.getMboValueInfo().getTypeAsInt())).setAttribute("minOccurs", "0"));
        }
        for (MosDetailInfo child : mdi.getChildren())
        {
            // Child objects follow the columns, optional and repeatable, and refer to the child's
            // named type; the recursive call appends that type before this object's own type.
            sequence.addContent(new Element("element", XSD).setAttribute("name", child.getObjectName()).setAttribute("type", "mx:" + typeName(child))
                    .setAttribute("minOccurs", "0").setAttribute("maxOccurs", "unbounded"));
            addObjectType(schema, child);
        }
        Element type = new Element("complexType", XSD).setAttribute("name", typeName(mdi)).addContent(sequence);
        // Every object type carries an "action" attribute typed as a plain string.
        type.addContent(new Element("attribute", XSD).setAttribute("name", "action").setAttribute("type", "xsd:string"));
        schema.addContent(type);
    }

    private String typeName(MosDetailInfo mdi)
    {
        // The structure name prefixes the object name, e.g. structure A with object B gives
        // "A_BType", so structures sharing the message namespace get distinct type names.
        return mosName + "_" + mdi.getObjectName() + "Type";
    }

    private static String xsdType(int maxType)
    {
        // Checks run in this order and the first match wins; any type code left unmatched becomes
        // xsd:string.
        if (ConversionUtil.isMaxTypeDouble(maxType))
        {
            return "xsd:double";
        }
        if (ConversionUtil.isMaxTypeLong(maxType))
        {
            return "xsd:long";
        }
        if (ConversionUtil.isMaxTypeDate(maxType))
        {
            return "xsd:dateTime";
        }
        // Type code 12 is compared directly and maps to xsd:boolean.
        if (maxType == 12)
        {
            return "xsd:boolean";
        }
        if (ConversionUtil.isMaxTypeBlob(maxType))
        {
            return "xsd:base64Binary";
        }
        return "xsd:string";
    }
}
