package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The cache MAXENDPOINT of the end points with their properties (MAXENDPOINTDTL; a crypto
 * property gives its PASSWORD when VALUE is empty), by name; the server registers it at start.
 */
public class EndPointCache implements MaximoCache
{
    private static final EndPointCache instance = new EndPointCache();

    private volatile Map<String, MaxEndPointInfo> endPoints = new HashMap<String, MaxEndPointInfo>();

    public static EndPointCache getInstance()
    {
        return instance;
    }

    /** The end point, or null when there is none of that name. */
    public MaxEndPointInfo getEndPointInfo(String name)
    {
        return endPoints.get(name);
    }

    public void init() throws MXException
    {
        Map<String, MaxEndPointInfo> map = new HashMap<String, MaxEndPointInfo>();
        for (String[] row : IfaceRows.select("select endpointname, description, handlername from maxendpoint"))
        {
            map.put(row[0], new MaxEndPointInfo(row[0], row[1], row[2]));
        }
        for (String[] row : IfaceRows.select("select endpointname, property, value, password, allowoverride from maxendpointdtl"))
        {
            MaxEndPointInfo info = map.get(row[0]);
            if (info != null)
            {
                info.setProperty(row[1], row[2] != null ? row[2] : row[3], IfaceRows.yes(row[4]) ? 1 : 0);
            }
        }
        endPoints = map;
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
        return "MAXENDPOINT";
    }
}
