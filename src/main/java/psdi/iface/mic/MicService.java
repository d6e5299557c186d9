package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.migexits.ExternalExit;
import psdi.iface.migexits.UserExit;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.mx6x.UpgradeXMLConverterIn;
import psdi.iface.mx6x.UpgradeXMLConverterOut;
import psdi.iface.router.Router;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The integration service MIC (a MAXSERVICE row). Inbound: an XML message of an object structure
 * (/meaweb/os/&lt;OS&gt;), or of an enterprise service of an external system (/meaweb/es/&lt;system&gt;/&lt;service&gt;:
 * a 6.x message is converted to 7.x first, then the service's user exit (before), external exit
 * and user exit (after) run), is processed object by object through MicSetIn; the reply lists the
 * keys of the records. Outbound: a record published through a publish channel goes, for each
 * external system that takes the channel, through the channel's user exit (before), external
 * exit and user exit (after), into the 6.x layout when the system asks for it, and to the end
 * point of the system.
 */
public class MicService extends AppService implements MicServiceRemote
{
    /** The namespace of 6.x messages. */
    private static final String MX6X_NS = "http://www.mro.com/mx/integration";

    public MicService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** Sends the data through the handler of the end point and returns its reply. */
    public byte[] routeData(byte[] data, String endPointName, Map<String, ?> metaData) throws MXException, RemoteException
    {
        return Router.getHandler(endPointName).invoke(metaData, data);
    }

    /** Processes the XML message for the object structure and returns the reply. */
    public byte[] processObjectStructure(byte[] data, String osName, UserInfo userInfo) throws MXException, RemoteException
    {
        StructureData sd = new StructureData(XMLUtils.convertBytesToDocument(data));
        if (!sd.osName.equalsIgnoreCase(osName))
        {
            throw new MXApplicationException("iface", "nomos", new Object[] { osName });
        }
        return XMLUtils.convertDocumentToBytes(process(sd.getData(), sd.osName, userInfo));
    }

    /**
     * Processes the XML message of the external system for the enterprise service, through its
     * exits, and returns the reply (in the 6.x layout when the message came so).
     */
    public byte[] processExternalData(byte[] data, String ifaceName, String extSystem, UserInfo userInfo) throws MXException, RemoteException
    {
        MaxExtIfaceInInfo extIface = MaxExtIfaceIn.getMaxExtIfaceIn().getMaxExtIfaceInInfo(extSystem, ifaceName);
        ExtSystemInfo system = ExtSystemCache.getInstance().getExtSystemInfo(extSystem);
        EnterpriseServiceInfo service = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName);
        if (extIface == null || !extIface.isEnabled() || system == null || !system.isEnabled() || service == null)
        {
            throw new MXApplicationException("iface", "extifacenotenabled", new Object[] { ifaceName, extSystem });
        }
        Document doc = XMLUtils.convertBytesToDocument(data);
        boolean mx6x = MX6X_NS.equals(doc.getRootElement().getNamespaceURI());
        StructureData erData = new StructureData(doc);
        if (mx6x)
        {
            erData = UpgradeXMLConverterIn.convertTo7X(erData);
        }
        UserExit userExit = (UserExit) newExit(service.getUserExitClass());
        ExternalExit extExit = (ExternalExit) newExit(service.getExitClass());
        String mosName = service.getMosName();
        if (userExit != null)
        {
            userExit.setup(ifaceName, "MAXIMO", service.getMessageType(), extSystem, mosName, userInfo, null);
            erData = userExit.setUserValueIn(erData);
        }
        StructureData irData = erData;
        if (extExit != null && erData != null)
        {
            extExit.setup(ifaceName, "MAXIMO", service.getMessageType(), extSystem, mosName, userInfo, null);
            irData = extExit.setDataIn(erData);
        }
        if (userExit != null && irData != null)
        {
            irData = userExit.setUserValueIn(irData, erData);
        }
        if (irData == null)
        {
            // an exit skipped the message
            return new byte[0];
        }
        Document reply = process(irData.getData(), mosName, userInfo);
        if (mx6x)
        {
            reply = UpgradeXMLConverterOut.convertTo6X(reply, true, ifaceName, extSystem);
        }
        return XMLUtils.convertDocumentToBytes(reply);
    }

    /**
     * Publishes the record through the channel to each enabled external system that takes it.
     */
    public void publish(String channelName, MboRemote mbo) throws MXException, RemoteException
    {
        PublishInfo channel = PublishChannelCache.getInstance().getPublishInfo(channelName);
        if (channel == null)
        {
            throw new MXApplicationException("iface", "nopublishchannel", new Object[] { channelName });
        }
        List<String> systems = MaxExtIfaceOut.getMaxExtIfaceOut().getSystemsForChannel(channelName);
        if (systems == null)
        {
            return;
        }
        for (String extSystem : systems)
        {
            ExtSystemInfo system = ExtSystemCache.getInstance().getExtSystemInfo(extSystem);
            MaxExtIfaceOutInfo out = MaxExtIfaceOut.getMaxExtIfaceOut().getExtIfaceOutInfo(extSystem, channelName);
            if (system == null || !system.isEnabled() || !out.isEnabled())
            {
                continue;
            }
            StructureData irData = new StructureData(MboXMLUtil.serializeMbo(mbo, channel.getMosName(), channel.getMessageType()));
            UserExit userExit = (UserExit) newExit(channel.getUserExitClass());
            ExternalExit extExit = (ExternalExit) newExit(channel.getExitClass());
            if (userExit != null)
            {
                userExit.setup(channelName, "MAXIMO", channel.getMessageType(), extSystem, channel.getMosName(), mbo.getUserInfo(), null);
                irData = userExit.setUserValueOut(irData);
            }
            StructureData erData = irData;
            if (extExit != null && irData != null)
            {
                extExit.setup(channelName, "MAXIMO", channel.getMessageType(), extSystem, channel.getMosName(), mbo.getUserInfo(), null);
                erData = extExit.setDataOut(irData);
            }
            if (userExit != null && erData != null)
            {
                erData = userExit.setUserValueOut(irData, erData);
            }
            if (erData == null)
            {
                continue;
            }
            Document doc = erData.getData();
            if (system.isMX6X())
            {
                doc = UpgradeXMLConverterOut.convertTo6X(doc, false, channelName, extSystem);
            }
            Map<String, Object> metaData = new HashMap<String, Object>();
            metaData.put("destination", extSystem);
            metaData.put("INTERFACE", channelName);
            String endPoint = out.getEndPointName() != null ? out.getEndPointName() : system.getEndPointName();
            routeData(XMLUtils.convertDocumentToBytes(doc), endPoint, metaData);
        }
    }

    /**
     * Processes each primary object of the 7.x message as a message of its own and returns the
     * reply: &lt;{root}Response&gt; with the set holding, for each record, its key columns. The
     * verb of the root (&lt;CreateMXPROP&gt;, ...) gives the action: Create adds (an existing key
     * is refused), Update changes (the record must exist), Delete deletes, Sync does the record's
     * action (by default Replace: added or changed); Query answers the records whose columns have
     * the values the object carries.
     */
    private Document process(Document doc, String osName, UserInfo userInfo) throws MXException, RemoteException
    {
        MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
        if (mosInfo == null)
        {
            throw new MXApplicationException("iface", "nomos", new Object[] { osName });
        }
        Element root = doc.getRootElement();
        Element set = (Element) root.getChildren().get(0);
        Namespace ns = root.getNamespace();
        Element replyRoot = new Element(root.getName() + "Response", ns);
        replyRoot.setAttribute("creationDateTime", ConversionUtil.dateToString(new java.util.Date()));
        Element replySet = new Element(set.getName(), ns);
        replyRoot.addContent(replySet);
        String verb = root.getName().endsWith(osName) ? root.getName().substring(0, root.getName().length() - osName.length()) : "";
        String action = verb.equals("Create") ? "Add" : verb.equals("Update") ? "Change" : verb.equals("Delete") ? "Delete" : null;
        for (Object o : set.getChildren())
        {
            Element object = (Element) o;
            if (verb.equals("Query"))
            {
                query(object, mosInfo, userInfo, replySet);
                continue;
            }
            Element one = new Element(root.getName(), ns);
            one.setAttributes(cloneAttributes(root));
            Element oneSet = new Element(set.getName(), ns);
            one.addContent(oneSet);
            oneSet.addContent(action == null ? (Element) object.clone() : ((Element) object.clone()).setAttribute("action", action));
            MboRemote mbo = MicSetIn.process(new StructureData(new Document(one)), userInfo, null);
            Element keys = new Element(object.getName(), ns);
            replySet.addContent(keys);
            if (mbo != null && !mbo.toBeDeleted())
            {
                for (MboValueInfo key : mosInfo.getPrimaryMosDetailInfo().getSortedKeyList())
                {
                    String value = ConversionUtil.getMboValueAsXMLValue(key.getAttributeName(), mbo, key.getTypeAsInt());
                    keys.addContent(new Element(key.getAttributeName(), ns).setText(value == null ? "" : value));
                }
            }
        }
        return new Document(replyRoot);
    }

    /** Adds to the reply set the records whose columns have the values the query object carries. */
    private static void query(Element object, MosInfo mosInfo, UserInfo userInfo, Element replySet) throws MXException, RemoteException
    {
        MosDetailInfo mdi = mosInfo.getPrimaryMosDetailInfo();
        StringBuilder where = new StringBuilder("1=1");
        List<String[]> binds = new java.util.ArrayList<String[]>();
        for (Object o : object.getChildren())
        {
            Element col = (Element) o;
            if (col.getChildren().isEmpty() && mdi.getColumns().containsKey(col.getName().toUpperCase()))
            {
                binds.add(new String[] { col.getName().toUpperCase(), col.getText() });
                where.append(" and ").append(col.getName().toUpperCase()).append(" = :").append(binds.size());
            }
        }
        SqlFormat sqf = new SqlFormat(userInfo, where.toString());
        for (int i = 0; i < binds.size(); i++)
        {
            sqf.setObject(i + 1, mdi.getObjectName(), binds.get(i)[0], binds.get(i)[1]);
        }
        MboSetRemote records = MXServer.getMXServer().getMboSet(mdi.getObjectName(), userInfo);
        try
        {
            records.setWhere(sqf.format());
            MboRemote mbo;
            for (int i = 0; (mbo = records.getMbo(i)) != null; i++)
            {
                Element set = (Element) MboXMLUtil.serializeMbo(mbo, mosInfo.getIntObjectName(), "Query").getRootElement().getChildren().get(0);
                replySet.addContent((Element) ((Element) set.getChildren().get(0)).detach());
            }
        } finally
        {
            records.close();
        }
    }

    private static List cloneAttributes(Element e)
    {
        List copies = new java.util.ArrayList();
        for (Object a : e.getAttributes())
        {
            copies.add(((org.jdom.Attribute) a).clone());
        }
        return copies;
    }

    /** A new exit of the class; null when no class is named. */
    private static Object newExit(String className) throws MXException
    {
        if (className == null || className.trim().length() == 0)
        {
            return null;
        }
        try
        {
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (Exception e)
        {
            throw new MXSystemException("system", "noclass", e);
        }
    }
}
