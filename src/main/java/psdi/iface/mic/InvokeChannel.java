package psdi.iface.mic;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.iface.router.Router;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * An invocation channel (a MAXIFACEINVOKE row): sends a record to the channel's end point and
 * hands back what the end point answers.
 */
public class InvokeChannel
{
    private String invkChannelName;
    private InvokeInfo invokeInfo;

    public InvokeChannel(String invkChannelName, InvokeInfo invokeInfo)
    {
        this.invkChannelName = invkChannelName;
        this.invokeInfo = invokeInfo;
    }

    public InvokeInfo getInvokeInfo()
    {
        return invokeInfo;
    }

    /**
     * Routes the source record to the end point of the channel, as XML: an element named after the
     * channel's object structure (or the record's object) holding one element per persistent
     * attribute with a value. The metadata given (may be null) goes to the end point handler with
     * the channel's name (INTERFACE). Returns the answer of the end point.
     */
    public byte[] invoke(Map<String, ?> metaData, MboRemote sourceMbo, MboRemote targetMbo, String action)
            throws MXException, RemoteException
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        if (metaData != null)
        {
            meta.putAll(metaData);
        }
        meta.put("INTERFACE", invkChannelName);
        StringBuilder xml = new StringBuilder();
        if (sourceMbo != null)
        {
            String root = invokeInfo.getMosName() != null ? invokeInfo.getMosName() : sourceMbo.getName();
            xml.append('<').append(root).append("><").append(sourceMbo.getName()).append('>');
            for (Iterator it = sourceMbo.getMboSetInfo().getAttributes(); it.hasNext();)
            {
                MboValueInfo mvi = (MboValueInfo) it.next();
                String name = mvi.getAttributeName();
                if (!mvi.isPersistent() || sourceMbo.isNull(name))
                {
                    continue;
                }
                String value = sourceMbo.getString(name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
            }
            xml.append("</").append(sourceMbo.getName()).append("></").append(root).append('>');
        }
        return Router.getHandler(invokeInfo.getEndPointName()).invoke(meta, xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
