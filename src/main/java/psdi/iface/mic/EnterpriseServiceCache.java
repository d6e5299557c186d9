package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The cache MAXIFACEIN of the enterprise services, by name; the server registers it at start and
 * it reloads with MXServer.reloadMaximoCache.
 */
public class EnterpriseServiceCache implements MaximoCache
{
    private static final EnterpriseServiceCache instance = new EnterpriseServiceCache();

    private volatile Map<String, EnterpriseServiceInfo> services = new HashMap<String, EnterpriseServiceInfo>();

    public static EnterpriseServiceCache getInstance()
    {
        return instance;
    }

    /** The enterprise service, or null when there is none of that name. */
    public EnterpriseServiceInfo getEnterpriseServiceInfo(String name)
    {
        return services.get(name);
    }

    public void init() throws MXException
    {
        Map<String, EnterpriseServiceInfo> map = new HashMap<String, EnterpriseServiceInfo>();
        for (String[] row : IfaceRows.select("select ifacename, intobjectname, messagetype, ifacetbname, ifaceexitclass, ifaceuserexitclass,"
                + " useexternalschema, schemalocation, elementname, replyrequired, replyschemaloc, replyelementname from maxifacein"))
        {
            map.put(row[0], new EnterpriseServiceInfo(row));
        }
        services = map;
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
        return "MAXIFACEIN";
    }
}
