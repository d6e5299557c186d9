/*
 * Builds an XML Schema for a standard service's methods from the ServiceInfo loaded in the
 * constructor. getSchema walks the methods in name order, since ServiceInfo keeps them in a
 * TreeMap. For each method it emits a request element and a response element, mapping Java types
 * through xsdType. generateSchema wraps that schema in a document and writes it to disk, and
 * getSchemaUrl gives the URL of that file. generateSampleXml builds example messages whose text is
 * the XSD type name.
 */
package psdi.iface.webservices.action;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.util.XMLUtils;
import psdi.util.MXException;

/**
 * The XML schema of a standard service's web service: for each method a request element
 * &lt;method&gt;OPREQ with one element a parameter (arg0, arg1, ...) and a response element
 * &lt;method&gt;OPRESP with the result; written to &lt;global dir&gt;/schema/&lt;service&gt;Service.xsd,
 * and sample messages after it.
 */
public class MAXServiceSchemaGenerator
{
    /**
     * Every schema element is created in this namespace, so the output carries the xsd: prefix
     * that the values returned by xsdType also assume.
     */
    private static final Namespace XSD = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");

    private final String serviceName;

    private final ServiceInfo info;

    public MAXServiceSchemaGenerator(String serviceName) throws MXException
    {
        this.serviceName = serviceName;
        this.info = MAXServiceDD.getServiceInfo(serviceName);
    }

    public Document generateSchema() throws MXException
    {
        Document doc = new Document(getSchema());
        XMLUtils.writeBytesToXMLFile(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(doc)),
                MicUtil.getMeaGlobalDir() + File.separator + "schema" + File.separator + serviceName + "Service.xsd");
        return doc;
    }

    public String getSchemaUrl()
    {
        return psdi.iface.webservices.WebServicesUtil.getResourceURL(psdi.iface.webservices.WebServicesUtil.getMEAWebAPPURL(),
                "schema/" + serviceName + "Service.xsd");
    }

    public Element getSchema()
    {
        String ns = MboXMLUtil.getNamespace();
        // With elementFormDefault set to qualified, arg0, return and the other local elements
        // belong to the target namespace, and generateSampleXml puts every child in that same
        // namespace.
        Element schema = new Element("schema", XSD).setAttribute("targetNamespace", ns).setAttribute("elementFormDefault", "qualified");
        for (MethodInfo m : info.getMethodInfoMap().values())
        {
            Element req = new Element("sequence", XSD);
            for (int i = 0; i < m.getParameterTypes().length; i++)
            {
                req.addContent(new Element("element", XSD).setAttribute("name", "arg" + i).setAttribute("type", xsdType(m.getParameterTypes()[i])));
            }
            schema.addContent(new Element("element", XSD).setAttribute("name", m.getName() + "OPREQ").addContent(new Element("complexType", XSD).addContent(req)));
            Element resp = new Element("sequence", XSD);
            // A void method still gets an OPRESP element, whose sequence is empty.
            if (m.getReturnType() != void.class)
            {
                resp.addContent(new Element("element", XSD).setAttribute("name", "return").setAttribute("type", xsdType(m.getReturnType())));
            }
            schema.addContent(new Element("element", XSD).setAttribute("name", m.getName() + "OPRESP").addContent(new Element("complexType", XSD).addContent(resp)));
        }
        return schema;
    }

    /** A sample message of the element (&lt;method&gt;OPREQ or &lt;method&gt;OPRESP). */
    public String generateSampleXml(String elementName) throws MXException
    {
        Namespace ns = Namespace.getNamespace(MboXMLUtil.getNamespace());
        Element root = new Element(elementName, ns);
        // Stripping the suffix finds the method, so getStatusOPRESP gives getStatus; a name with
        // neither suffix is looked up unchanged, and an unknown method yields an empty root
        // element.
        String method = elementName.replaceFirst("OP(REQ|RESP)$", "");
        MethodInfo m = info.getMethodInfoMap().get(method);
        if (m != null && elementName.endsWith("OPREQ"))
        {
            for (int i = 0; i < m.getParameterTypes().length; i++)
            {
                // substring(4) drops the xsd: prefix, so a long parameter becomes
                // <arg0>long</arg0>.
                root.addContent(new Element("arg" + i, ns).setText(xsdType(m.getParameterTypes()[i]).substring(4)));
            }
        } else if (m != null && m.getReturnType() != void.class)
        {
            root.addContent(new Element("return", ns).setText(xsdType(m.getReturnType()).substring(4)));
        }
        return new String(XMLUtils.prettyPrintXML(XMLUtils.convertDocumentToBytes(new Document(root))), StandardCharsets.UTF_8);
    }

    private static String xsdType(Class<?> t)
    {
        if (t == boolean.class || t == Boolean.class)
        {
            return "xsd:boolean";
        }
        if (t == int.class || t == long.class || t == short.class || t == Integer.class || t == Long.class)
        {
            return "xsd:long";
        }
        // The remaining primitives (char, byte, float, double) and any other Number subclass, such
        // as BigDecimal or Short, become xsd:double; everything else, including arrays and other
        // objects, becomes xsd:string.
        if (t.isPrimitive() || Number.class.isAssignableFrom(t))
        {
            return "xsd:double";
        }
        return "xsd:string";
    }
}
