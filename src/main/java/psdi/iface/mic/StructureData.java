package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mos.ConversionUtil;

import psdi.util.MXException;

/**
 * An object structure message (e.g. the body of an OSLC POST or PATCH, or an XML message of the
 * integration framework) as inbound processing (MicSetIn) reads it: the message with its primary
 * object, one current object whose columns are read and written by name, the children of the
 * current object by object path, and the action asked for. This class holds an XML message
 * (root &lt;SyncMXWO&gt;, its set &lt;MXWOSet&gt;, the primary object &lt;WORKORDER action=".."&gt;
 * with one element a column and the child objects as elements with children); the other message
 * formats (JSON, RDF) are subclasses.
 */
public class StructureData extends StructureObject
{
    /** The object structure of the message. */
    protected String osName = null;

    /** The message as received, when it was given as bytes. */
    protected byte[] byteData = null;

    /** The object path of the primary object. */
    protected String primaryObjectName = null;

    protected int currentPosition = 0;

    private boolean patch = false;

    /** The XML message (null in the subclasses of other formats). */
    private Document doc = null;

    /** The primary object and the current object of the XML message. */
    private Element primary = null;

    private Element current = null;

    public StructureData()
    {
    }

    /**
     * The XML message: its set is the first child of the root, named after the object structure
     * with "Set" or "Query" added; its first object is the primary object.
     */
    public StructureData(Document doc)
    {
        this.doc = doc;
        Element set = (Element) doc.getRootElement().getChildren().get(0);
        String name = set.getName();
        osName = name.endsWith("Set") ? name.substring(0, name.length() - 3) : name.endsWith("Query") ? name.substring(0, name.length() - 5) : name;
        primaryObjectName = set.getChildren().isEmpty() ? null : ((Element) set.getChildren().get(0)).getName();
        primary = set.getChildren().isEmpty() ? null : (Element) set.getChildren().get(0);
        current = primary;
    }

    /**
     * Marks the message as a patch: the columns it leaves out stay as they are.
     */
    public void setIsPatch(boolean isPatch)
    {
        patch = isPatch;
    }

    public boolean isPatch()
    {
        return patch;
    }

    /**
     * The type the column is read as, when the message maps it to another type than the one of
     * the attribute; by default the attribute's own type.
     */
    public int getOverrideType(String col, int currentType) throws MXException
    {
        return currentType;
    }

    /** The message as an XML document; null when it is not XML. */
    public Document getData()
    {
        return doc;
    }

    /**
     * The action asked for the primary object (Add, Change, Replace, Delete, AddChange); null
     * when none is asked.
     */
    public String getAction()
    {
        return primary == null ? null : primary.getAttributeValue("action");
    }

    /** Makes the primary object the current object and returns it. */
    public StructureObject setAsCurrent()
    {
        current = primary;
        return getCurrentObject();
    }

    /**
     * Makes the given object (from getChildrenData or getCurrentObject) the current object.
     */
    public StructureObject setAsCurrent(Object currentRootObject)
    {
        current = currentRootObject instanceof ElementObject ? ((ElementObject) currentRootObject).element : (Element) currentRootObject;
        return getCurrentObject();
    }

    public void removeChildrenFromPrimaryObject() throws RemoteException, MXException
    {
        for (Object child : new ArrayList<Object>(primary.getChildren()))
        {
            if (!((Element) child).getChildren().isEmpty())
            {
                primary.removeContent((Element) child);
            }
        }
    }

    public String getName()
    {
        return doc.getRootElement().getName();
    }

    public StructureObject getCurrentObject()
    {
        return new ElementObject(current);
    }

    /** The objects of the child object path under the current object; null when there are none. */
    public List getChildrenData(String childPath)
    {
        String name = childPath.substring(childPath.lastIndexOf('/') + 1);
        List<Element> children = new ArrayList<Element>();
        for (Object o : current.getChildren())
        {
            Element e = (Element) o;
            if (e.getName().equalsIgnoreCase(name) && !e.getChildren().isEmpty())
            {
                children.add(e);
            }
        }
        return children.isEmpty() ? null : children;
    }

    /** The child objects (elements with elements) of the current object. */
    public List getChildrenData()
    {
        List<Element> children = new ArrayList<Element>();
        for (Object o : current.getChildren())
        {
            if (!((Element) o).getChildren().isEmpty())
            {
                children.add((Element) o);
            }
        }
        return children;
    }

    public boolean hasDetailData(String childPath)
    {
        return getChildrenData(childPath) != null;
    }

    public boolean hasChildren()
    {
        return !getChildrenData().isEmpty();
    }

    public void createChildrenData(String name)
    {
        current = addElement(current, name);
    }

    public void removeChildData(String childName, int index)
    {
        List children = getChildrenData(childName);
        if (children != null && index < children.size())
        {
            current.removeContent((Element) children.get(index));
        }
    }

    public void removeChildren(String childName)
    {
        List children = getChildrenData(childName);
        if (children != null)
        {
            for (Object child : children)
            {
                current.removeContent((Element) child);
            }
        }
    }

    public Element getParentData()
    {
        return current.getParentElement();
    }

    public String getParentData(String col)
    {
        Element e = column(current.getParentElement(), col);
        return e == null || e.getText().length() == 0 ? null : e.getText();
    }

    /** The action of the current object; null or blank when it has none. */
    public String getCurrentAction()
    {
        return current.getAttributeValue("action");
    }

    public boolean isCurrentActionNull()
    {
        String action = getCurrentAction();
        return action == null || action.trim().length() == 0;
    }

    public void setCurrentAction(String action)
    {
        current.setAttribute("action", action);
    }

    public String getAttr(String attr)
    {
        return current.getAttributeValue(attr);
    }

    public String getAttr(String col, String attr)
    {
        Element e = column(current, col);
        return e == null ? null : e.getAttributeValue(attr);
    }

    public String getRowStamp() throws MXException
    {
        return current.getAttributeValue("rowstamp");
    }

    public Element getCurrentData()
    {
        return current;
    }

    /** The column of the current object as text; null when it is absent or empty. */
    public String getCurrentData(String col) throws MXException
    {
        Element e = column(current, col);
        return e == null || e.getText().length() == 0 ? null : e.getText();
    }

    public String getCurrentDataAsString(String col) throws MXException
    {
        return getCurrentData(col);
    }

    public byte[] getCurrentDataAsBytes(String col) throws MXException
    {
        String text = getCurrentData(col);
        return text == null ? null : Base64.getMimeDecoder().decode(text);
    }

    public String getCurrentDataAsBinaryText(String col) throws MXException
    {
        return getCurrentData(col);
    }

    public double getCurrentDataAsDouble(String col) throws MXException
    {
        return ConversionUtil.stringToDouble(getCurrentData(col));
    }

    public int getCurrentDataAsInt(String col) throws MXException
    {
        return ConversionUtil.stringToInt(getCurrentData(col));
    }

    public long getCurrentDataAsLong(String col) throws MXException
    {
        return ConversionUtil.stringToLong(getCurrentData(col));
    }

    public Date getCurrentDataAsDate(String col) throws MXException
    {
        String text = getCurrentData(col);
        return text == null ? null : ConversionUtil.stringToDate(text);
    }

    public boolean getCurrentDataAsBoolean(String col) throws MXException
    {
        return ConversionUtil.stringToBoolean(getCurrentData(col));
    }

    public Element getCurrentDataAsElement(String key)
    {
        return column(current, key);
    }

    public List getCurrentDataAsList(String key)
    {
        List<Element> list = new ArrayList<Element>();
        for (Object o : current.getChildren())
        {
            if (((Element) o).getName().equalsIgnoreCase(key))
            {
                list.add((Element) o);
            }
        }
        return list;
    }

    /** True when the column is absent from the current object (or empty). */
    public boolean isCurrentDataNull(String col) throws MXException
    {
        return getCurrentData(col) == null;
    }

    /** True when the current object carries the column, even empty. */
    public boolean isInCurrentData(String col)
    {
        return column(current, col) != null;
    }

    public boolean isCurrentDataChanged(String col)
    {
        return "1".equals(getAttr(col, "changed"));
    }

    public void removeFromCurrentData(String col)
    {
        Element e = column(current, col);
        if (e != null)
        {
            current.removeContent(e);
        }
    }

    protected Element setCurrentData(String colname)
    {
        Element e = column(current, colname);
        return e != null ? e : addElement(current, colname);
    }

    public void setCurrentData(String colname, String data)
    {
        setCurrentData(colname).setText(data == null ? "" : data);
    }

    public void setCurrentData(String colname, Date data)
    {
        setCurrentData(colname, data == null ? null : ConversionUtil.dateToString(data));
    }

    public void setCurrentData(String colname, double data)
    {
        setCurrentData(colname, ConversionUtil.doubleToString(data));
    }

    public void setCurrentData(String colname, long data)
    {
        setCurrentData(colname, ConversionUtil.longToString(data));
    }

    public void setCurrentData(String colname, int data)
    {
        setCurrentData(colname, String.valueOf(data));
    }

    public void setCurrentData(String colname, byte[] data) throws MXException
    {
        setCurrentData(colname, data == null ? null : Base64.getEncoder().encodeToString(data));
    }

    public void setCurrentDataNull(String colname)
    {
        setCurrentData(colname, (String) null);
    }

    /** A GL account column: its segments joined by '-'. */
    public String getGL(String col) throws MXException
    {
        return getCurrentData(col);
    }

    public String getGL(String col, String orgId) throws MXException
    {
        return getCurrentData(col);
    }

    /** The segment of the GL account at the position (from 0); null when there is none. */
    public String getGLComponent(String col, int order, String orgId) throws MXException
    {
        String gl = getCurrentData(col);
        String[] parts = gl == null ? new String[0] : gl.split("-");
        return order < parts.length ? parts[order] : null;
    }

    public boolean isGLDataNull(String col) throws MXException
    {
        return isCurrentDataNull(col);
    }

    public boolean isGLDataNull(String col, String orgId) throws MXException
    {
        return isCurrentDataNull(col);
    }

    public void setGL(String colname, String[] glSegments, String orgId) throws MXException
    {
        setCurrentData(colname, String.join("-", glSegments));
    }

    public void setGL(String colname, String glString)
    {
        setCurrentData(colname, glString);
    }

    public void setXPathData(String xPathExpression, String data) throws MXException
    {
        throw new UnsupportedOperationException("setXPathData");
    }

    public String getCurrentNamespacePrefix()
    {
        return current.getNamespacePrefix();
    }

    public String getCurrentNamespaceURI()
    {
        return current.getNamespaceURI();
    }

    public void setCurrentNamespace(String pref, String uri)
    {
        current.setNamespace(Namespace.getNamespace(pref, uri));
    }

    public Map<String, String> getNamespaces()
    {
        Map<String, String> map = new HashMap<String, String>();
        for (Object o : doc.getRootElement().getAdditionalNamespaces())
        {
            map.put(((Namespace) o).getPrefix(), ((Namespace) o).getURI());
        }
        return map;
    }

    public void setNamespaces(String key, String data)
    {
        doc.getRootElement().addNamespaceDeclaration(Namespace.getNamespace(key, data));
    }

    /** The column element of the object (names compared without case); null when absent. */
    private static Element column(Element object, String col)
    {
        if (object == null)
        {
            return null;
        }
        for (Object o : object.getChildren())
        {
            if (((Element) o).getName().equalsIgnoreCase(col))
            {
                return (Element) o;
            }
        }
        return null;
    }

    private static Element addElement(Element parent, String name)
    {
        Element e = new Element(name, parent.getNamespace());
        parent.addContent(e);
        return e;
    }

    /** One object of the XML message, as getCurrentObject hands it out. */
    private static class ElementObject extends StructureObject
    {
        private final Element element;

        ElementObject(Element element)
        {
            this.element = element;
        }

        public String getCurrentDataAsString(String col)
        {
            Element e = column(element, col);
            return e == null || e.getText().length() == 0 ? null : e.getText();
        }

        public void setCurrentData(String colname, String data)
        {
            Element e = column(element, colname);
            (e != null ? e : addElement(element, colname)).setText(data == null ? "" : data);
        }
    }
}
