package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The cache MAXIFACEOUT of the publish channels, by name; the server registers it at start.
 */
public class PublishChannelCache implements MaximoCache
{
    private static final PublishChannelCache instance = new PublishChannelCache();

    private volatile Map<String, PublishInfo> channels = new HashMap<String, PublishInfo>();

    public static PublishChannelCache getInstance()
    {
        return instance;
    }

    /** The publish channel, or null when there is none of that name. */
    public PublishInfo getPublishInfo(String name)
    {
        return channels.get(name);
    }

    public void init() throws MXException
    {
        Map<String, PublishInfo> map = new HashMap<String, PublishInfo>();
        for (String[] row : IfaceRows.select("select ifacename, intobjectname, messagetype, ifacetbname, ifaceexitclass, ifaceuserexitclass from maxifaceout"))
        {
            map.put(row[0], new PublishInfo(row));
        }
        channels = map;
    }

    public void reload() throws MXException
    {
        init();
    }

    public void reload(String key) throws MXException
    {
        init();
    }

    public String getName()
    {
        return "MAXIFACEOUT";
    }
}
