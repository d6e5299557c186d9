package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * XML messages of object structures: the structure a message is for, and a record written as the
 * message of its structure (root &lt;PublishMXPROP&gt;, set &lt;MXPROPSet&gt;, the record with one
 * element a column and its children below it) in the namespace mxe.int.xmlnamespace.
 */
public class MboXMLUtil
{
    /**
     * The object structure of the message: the name of the set (the root's first child) without
     * "Set" or "Query".
     */
    public static String getMosName(Document doc)
    {
        String name = ((Element) doc.getRootElement().getChildren().get(0)).getName();
        return name.endsWith("Set") ? name.substring(0, name.length() - 3) : name.endsWith("Query") ? name.substring(0, name.length() - 5) : name;
    }

    /**
     * The record as a message of the object structure, under a root named the operation followed
     * by the structure's name.
     */
    public static Document serializeMbo(MboRemote mbo, String osName, String operation) throws MXException, RemoteException
    {
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
        if (mosInfo == null)
        {
            throw new MXApplicationException("iface", "nomos", new Object[] { osName });
        }
        Namespace ns = Namespace.getNamespace(getNamespace());
        Element root = new Element(operation + osName, ns);
        root.setAttribute("creationDateTime", ConversionUtil.dateToString(new Date()));
        Element set = new Element(osName + "Set", ns);
        root.addContent(set);
        addObject(set, mbo, mosInfo.getPrimaryMosDetailInfo(), ns);
        return new Document(root);
    }

    /** The namespace of the messages (mxe.int.xmlnamespace, by default http://www.ibm.com/maximo). */
    public static String getNamespace()
    {
        String ns = MicUtil.getProperty("mxe.int.xmlnamespace");
        return ns == null ? "http://www.ibm.com/maximo" : ns;
    }

    private static void addObject(Element parent, MboRemote mbo, MosDetailInfo mdi, Namespace ns) throws MXException, RemoteException
    {
        Element object = new Element(mdi.getObjectName(), ns);
        parent.addContent(object);
        for (IfaceColumnInfo col : mdi.getColumns().values())
        {
            MboValueInfo mvi = col.getMboValueInfo();
            String value = ConversionUtil.getMboValueAsXMLValue(col.getName(), mbo, mvi.getTypeAsInt());
            if (value != null)
            {
                object.addContent(new Element(col.getName(), ns).setText(value));
            }
        }
        for (MosDetailInfo child : mdi.getChildren())
        {
            MboSetRemote set = mbo.getMboSet(child.getRelation());
            MboRemote m;
            for (int i = 0; (m = set.getMbo(i)) != null; i++)
            {
                addObject(object, m, child, ns);
            }
        }
    }
}
