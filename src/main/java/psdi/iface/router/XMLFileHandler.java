package psdi.iface.router;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * End point handler XMLFILE: writes each message as a file in the folder FILEDIR (made when
 * missing), named after the external system, the interface and the time
 * (&lt;destination&gt;_&lt;INTERFACE&gt;_&lt;millis&gt;.xml); PRETTYPRINT 1 indents it. There is no reply.
 */
public class XMLFileHandler extends BaseRouterHandler
{
    private static final List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();

    static
    {
        props.add(new RouterPropsInfo("FILEDIR", false, null, true, true));
        props.add(new RouterPropsInfo("PRETTYPRINT", false, "0", false, false));
    }

    private static long last = 0;

    public List<RouterPropsInfo> getProperties()
    {
        return props;
    }

    public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
    {
        String dir = metaData != null && metaData.get("FILEDIR") != null ? metaData.get("FILEDIR").toString() : getPropertyValue("FILEDIR");
        if (dir == null)
        {
            throw new MXApplicationException("iface", "valrequired", new Object[] { "FILEDIR" });
        }
        String system = metaData != null && metaData.get("destination") != null ? metaData.get("destination").toString() : "MX";
        String iface = metaData != null && metaData.get("INTERFACE") != null ? metaData.get("INTERFACE").toString() : "MESSAGE";
        if ("1".equals(getPropertyValue("PRETTYPRINT")))
        {
            data = XMLUtils.prettyPrintXML(data);
        }
        XMLUtils.writeBytesToXMLFile(data, new File(dir, system + "_" + iface + "_" + nextStamp() + ".xml").getPath());
        return null;
    }

    /** The time in milliseconds, one more than the last one when two files come in the same one. */
    private static synchronized long nextStamp()
    {
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }
}
