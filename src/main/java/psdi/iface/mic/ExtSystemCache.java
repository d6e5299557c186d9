package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The cache MAXEXTSYSTEM of the external systems, by name; the server registers it at start.
 */
public class ExtSystemCache implements MaximoCache
{
    private static final ExtSystemCache instance = new ExtSystemCache();

    private volatile Map<String, ExtSystemInfo> systems = new HashMap<String, ExtSystemInfo>();

    public static ExtSystemCache getInstance()
    {
        return instance;
    }

    /** The external system, or null when there is none of that name. */
    public ExtSystemInfo getExtSystemInfo(String name)
    {
        return systems.get(name);
    }

    public void init() throws MXException
    {
        Map<String, ExtSystemInfo> map = new HashMap<String, ExtSystemInfo>();
        for (String[] row : IfaceRows.select("select extsysname, endpointname, enabled, mx6x from maxextsystem"))
        {
            map.put(row[0], new ExtSystemInfo(row));
        }
        systems = map;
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
        return "MAXEXTSYSTEM";
    }
}
