package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import psdi.util.MXException;

/**
 * An object structure message (e.g. the body of an OSLC POST or PATCH) as inbound processing
 * (MicSetIn) reads it: the message with its primary object, one current object whose columns are
 * read and written by name, the children of the current object by object path, and the action
 * asked for. The message formats (JSON, RDF) are subclasses.
 */
public abstract class StructureData extends StructureObject
{
    /** The object structure of the message. */
    protected String osName = null;

    /** The message as received, when it was given as bytes. */
    protected byte[] byteData = null;

    /** The object path of the primary object. */
    protected String primaryObjectName = null;

    protected int currentPosition = 0;

    private boolean patch = false;

    public StructureData()
    {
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

    /** The message as an XML document; null when it is not XML (here: a single object). */
    public Document getData()
    {
        return null;
    }

    /**
     * The action asked for the primary object (Add, Change, Replace, Delete, AddChange); null
     * when none is asked (here: a single object).
     */
    public String getAction()
    {
        return null;
    }

    /** Makes the primary object the current object and returns it (here: the only object). */
    public StructureObject setAsCurrent()
    {
        return getCurrentObject();
    }

    /**
     * Makes the given object (from getChildrenData or getCurrentObject) the current object; a
     * single object has no other.
     */
    public StructureObject setAsCurrent(Object currentRootObject)
    {
        throw new UnsupportedOperationException("setAsCurrent");
    }

    public void removeChildrenFromPrimaryObject() throws RemoteException, MXException
    {
        throw new UnsupportedOperationException("removeChildrenFromPrimaryObject");
    }

    public abstract String getName();

    public abstract StructureObject getCurrentObject();

    /** The objects of the child object path under the current object; null when there are none. */
    public abstract List getChildrenData(String childPath);

    public abstract List getChildrenData();

    public abstract boolean hasDetailData(String childPath);

    public abstract boolean hasChildren();

    public abstract void createChildrenData(String name);

    public abstract void removeChildData(String childName, int index);

    public abstract void removeChildren(String childName);

    public abstract Element getParentData();

    public abstract String getParentData(String col);

    /** The action of the current object; null or blank when it has none. */
    public abstract String getCurrentAction();

    public abstract boolean isCurrentActionNull();

    public abstract void setCurrentAction(String action);

    public abstract String getAttr(String attr);

    public abstract String getAttr(String col, String attr);

    public abstract String getRowStamp() throws MXException;

    public abstract Element getCurrentData();

    /** The column of the current object as text; null when it is absent or empty. */
    public abstract String getCurrentData(String col) throws MXException;

    public abstract byte[] getCurrentDataAsBytes(String col) throws MXException;

    public abstract String getCurrentDataAsBinaryText(String col) throws MXException;

    public abstract double getCurrentDataAsDouble(String col) throws MXException;

    public abstract int getCurrentDataAsInt(String col) throws MXException;

    public abstract long getCurrentDataAsLong(String col) throws MXException;

    public abstract Date getCurrentDataAsDate(String col) throws MXException;

    public abstract boolean getCurrentDataAsBoolean(String col) throws MXException;

    public abstract Element getCurrentDataAsElement(String key);

    public abstract List getCurrentDataAsList(String key);

    /** True when the column is absent from the current object. */
    public abstract boolean isCurrentDataNull(String col) throws MXException;

    /** True when the current object carries the column, even empty. */
    public abstract boolean isInCurrentData(String col);

    public abstract boolean isCurrentDataChanged(String col);

    public abstract void removeFromCurrentData(String col);

    protected abstract Element setCurrentData(String colname);

    public abstract void setCurrentData(String colname, Date data);

    public abstract void setCurrentData(String colname, double data);

    public abstract void setCurrentData(String colname, long data);

    public abstract void setCurrentData(String colname, int data);

    public abstract void setCurrentData(String colname, byte[] data) throws MXException;

    public abstract void setCurrentDataNull(String colname);

    public abstract String getGL(String col) throws MXException;

    public abstract String getGL(String col, String orgId) throws MXException;

    public abstract String getGLComponent(String col, int order, String orgId) throws MXException;

    public abstract boolean isGLDataNull(String col) throws MXException;

    public abstract boolean isGLDataNull(String col, String orgId) throws MXException;

    public abstract void setGL(String colname, String[] glSegments, String orgId) throws MXException;

    public abstract void setGL(String colname, String glString);

    public abstract void setXPathData(String xPathExpression, String data) throws MXException;

    public abstract String getCurrentNamespacePrefix();

    public abstract String getCurrentNamespaceURI();

    public abstract void setCurrentNamespace(String pref, String uri);

    public abstract Map<String, String> getNamespaces();

    public abstract void setNamespaces(String key, String data);
}
