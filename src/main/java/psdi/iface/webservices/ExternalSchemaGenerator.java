package psdi.iface.webservices;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicUtil;
import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * An external XML schema of an enterprise service (its SCHEMALOCATION, a path under the
 * integration global directory or absolute): its target namespace, its URL under the integration
 * web application, and sample messages of its elements (each child element of a sequence once,
 * with its type as text).
 */
public class ExternalSchemaGenerator
{
    private static final Namespace XSD = Namespace.getNamespace("http://www.w3.org/2001/XMLSchema");

    private final String location;

    private final Element schema;

    public ExternalSchemaGenerator(String location) throws MXException
    {
        this.location = location;
        File file = new File(location);
        if (!file.isAbsolute())
        {
            file = new File(MicUtil.getMeaGlobalDir(), location);
        }
        if (!file.exists())
        {
            throw new MXApplicationException("iface", "noschemaforwsdl", new Object[] { location });
        }
        schema = XMLUtils.convertBytesToDocument(XMLUtils.readXMLFileToBytes(file.getPath())).getRootElement();
    }

    /** A copy of the schema element, to be put into another document. */
    public Element getSchema()
    {
        return (Element) schema.clone();
    }

    public String getSchemaTNS()
    {
        return schema.getAttributeValue("targetNamespace");
    }

    public String getSchemaUrl()
    {
        String path = new File(location).isAbsolute()
                ? new File(MicUtil.getMeaGlobalDir(), "schema").toURI().relativize(new File(location).toURI()).getPath()
                : location.replace(File.separatorChar, '/');
        return WebServicesUtil.getResourceURL(WebServicesUtil.getMEAWebAPPURL(), "schema/" + path);
    }

    /** A sample message of the top-level element (a "{namespace}name" is taken by its name). */
    public String generateSampleXml(String elementName) throws MXException
    {
        String name = elementName.startsWith("{") ? elementName.substring(elementName.indexOf('}') + 1) : elementName;
        Element decl = find(schema, name);
        if (decl == null)
        {
            throw new MXApplicationException("iface", "noschemaforwsdl", new Object[] { elementName });
        }
        Namespace ns = Namespace.getNamespace(getSchemaTNS() == null ? "" : getSchemaTNS());
        Element sample = new Element(name, ns);
        fill(sample, decl, ns, 0);
        return new String(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(new Document(sample))), java.nio.charset.StandardCharsets.UTF_8);
    }

    private Element find(Element parent, String name)
    {
        for (Object o : parent.getChildren("element", XSD))
        {
            if (name.equals(((Element) o).getAttributeValue("name")))
            {
                return (Element) o;
            }
        }
        return null;
    }

    /** The children of the declaration's complex type (inline or named), to a depth of five. */
    private void fill(Element sample, Element decl, Namespace ns, int depth)
    {
        Element complex = decl.getChild("complexType", XSD);
        String type = decl.getAttributeValue("type");
        if (complex == null && type != null)
        {
            String local = type.substring(type.indexOf(':') + 1);
            for (Object o : schema.getChildren("complexType", XSD))
            {
                if (local.equals(((Element) o).getAttributeValue("name")))
                {
                    complex = (Element) o;
                }
            }
        }
        if (complex == null || depth > 5)
        {
            sample.setText(type == null ? "string" : type.substring(type.indexOf(':') + 1));
            return;
        }
        Element sequence = complex.getChild("sequence", XSD);
        List children = sequence == null ? java.util.Collections.EMPTY_LIST : sequence.getChildren("element", XSD);
        for (Object o : children)
        {
            Element child = (Element) o;
            String childName = child.getAttributeValue("name") != null ? child.getAttributeValue("name") : child.getAttributeValue("ref");
            Element c = new Element(childName.substring(childName.indexOf(':') + 1), ns);
            sample.addContent(c);
            Element childDecl = child.getAttributeValue("ref") != null ? find(schema, childName.substring(childName.indexOf(':') + 1)) : child;
            fill(c, childDecl == null ? child : childDecl, ns, depth + 1);
        }
    }
}
