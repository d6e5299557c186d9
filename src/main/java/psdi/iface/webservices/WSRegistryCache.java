/*
 * Holds the web service registry in memory, keyed by service name, together with this server's
 * Axis2 deployer. init reads every MAXWSREGISTRY row into a new TreeMap and swaps it in. If the
 * deployer already exists, init then has it reload its services so the engine follows the
 * registry. The deployer is created on first request against an empty Axis2 configuration, and
 * both reload variants just rerun init.
 */
package psdi.iface.webservices;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContextFactory;

import psdi.iface.mic.IfaceRows;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The cache WSREGISTRY of the web services library (MAXWSREGISTRY), by service name, with the
 * deployer of the services: an Axis2 engine in this server (an in-memory Axis2 configuration),
 * which holds the deployed services and is brought in line with the library each time the cache
 * loads. The server registers it at start.
 */
public class WSRegistryCache implements MaximoCache
{
    private static WSRegistryCache instance = null;

    /**
     * The map is replaced as a whole and never changed in place by this class; being volatile,
     * readers see either the old or the new complete map.
     */
    private volatile Map<String, WSRegistryInfo> registry = new TreeMap<String, WSRegistryInfo>();

    private AxisWSDeployer deployer = null;

    public static synchronized WSRegistryCache getInstance() throws MXException
    {
        if (instance == null)
        {
            WSRegistryCache cache = new WSRegistryCache();
            // instance is set only after init succeeds, so a failed load throws and the next call
            // tries again.
            cache.init();
            instance = cache;
        }
        return instance;
    }

    public WSRegistryInfo getWSRegistryInfo(String wsName)
    {
        return registry.get(wsName);
    }

    public Map<String, WSRegistryInfo> getAllWSRegistryMaps()
    {
        return registry;
    }

    public Map<String, WSRegistryInfo> getWSRegistryMap()
    {
        return registry;
    }

    /** The deployer of this server's Axis2 engine. */
    public synchronized ServerDeployer getServerDeployer() throws MXException
    {
        if (deployer == null)
        {
            AxisWSDeployer loaded = new AxisWSDeployer();
            try
            {
                loaded.loadWebServices(ConfigurationContextFactory.createEmptyConfigurationContext());
                // The deployer is assigned only after loading succeeds, so a failed load leaves it
                // null and the next call retries.
                deployer = loaded;
            } catch (AxisFault e)
            {
                throw new MXApplicationException("iface", "axisfault", e);
            } catch (RemoteException e)
            {
                throw new MXSystemException("system", "remoteexception", e);
            }
        }
        return deployer;
    }

    public void init() throws MXException
    {
        Map<String, WSRegistryInfo> map = new TreeMap<String, WSRegistryInfo>();
        for (String[] row : IfaceRows.select("select wsname, description, source, sourcename, servicename, extsysname, classname, depltype,"
                + " soapversion, isdeployed, issynchronous from maxwsregistry"))
        {
            // Rows are keyed by wsname; a repeated name keeps the last row read.
            map.put(row[0], new WSRegistryInfo(row));
        }
        // The map is complete before the swap, so lookups never see a half-filled registry.
        registry = map;
        // Sharing the monitor with getServerDeployer makes this wait while a deployer is being
        // created, then reload it.
        synchronized (this)
        {
            if (deployer != null)
            {
                try
                {
                    deployer.loadWebServices();
                } catch (RemoteException e)
                {
                    // A failed reload is only logged, so init still completes with the new
                    // registry in place.
                    MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
                }
            }
        }
    }

    public void reload() throws MXException
    {
        init();
    }

    public void reload(String key) throws MXException
    {
        // The key is ignored and the whole registry is reloaded.
        init();
    }

    public String getName()
    {
        return "WSREGISTRY";
    }
}
