package psdi.iface.mic;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;

/**
 * Initializes and caches the configuration information needed for processing
 * interfaces sent out to external systems. The cache loads the configuration
 * from the DB and manages changes to it. The outbound interface information
 * consists of the list of interfaces and external systems to which the
 * interfaces should be forwarded along with an associated outbound channel for
 * each.
 */
public class MaxExtIfaceOut implements MaximoMTEnabledCache
{

    private static final String NAME = "MAXEXTIFACEOUT";

    private TenantLevelObj<MaxExtIfaceOutImpl> tloCacheImpl = new TenantLevelObj<MaxExtIfaceOutImpl>();

    private TenantLocks tenantLockObjs = new TenantLocks();

    /**
     * Created lazily under the class lock in getMaxExtIfaceOut, so the first caller's tenant
     * context drives the initial load.
     */
    private static MaxExtIfaceOut singleton = null;

    public static synchronized MaxExtIfaceOut getMaxExtIfaceOut() throws MXException
    {
        if (singleton == null)
        {
            singleton = new MaxExtIfaceOut();
        }
        return singleton;
    }

    private MaxExtIfaceOut() throws MXException
    {
        try
        {
            init();
            MXServer.getMXServer().addToMaximoCache(this.getName(), this);
        } catch (RemoteException e)
        {
            if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
            {
                MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            }
            // A RemoteException aborts construction, unlike in MaxExtIfaceIn. The singleton stays
            // null and the next call retries.
            throw new MXSystemException("system", "remoteexception", e);
        }
    }

    @Override
    public void init() throws MXException
    {
        getCache();
    }

    @Override
    public void reload() throws MXException
    {
        // Reloads only the current tenant's cache; other tenants keep their loaded data.
        getLoadedCache().reload();
    }

    @Override
    public void reload(String key) throws MXException
    {
        reload();
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    public Map<String, MaxExtIfaceOutInfo> getInterfacesOut(String systemName)
    {
        return getLoadedCache().getInterfacesOut(systemName);
    }

    public List<String> getSystemsForChannel(String channelName)
    {
        return getLoadedCache().getSystemsForChannel(channelName);
    }

    public boolean isInterfaceOutEnabled(String extSysName, String ifaceName) throws MXException
    {
        return getLoadedCache().isInterfaceOutEnabled(extSysName, ifaceName);
    }

    public MaxExtIfaceOutInfo getExtIfaceOutInfo(String extsystem, String ifaceName)
    {
        return getLoadedCache().getExtIfaceOutInfo(extsystem, ifaceName);
    }

    /**
     * Synchronized on the singleton, so refreshes from every tenant run one at a time.
     */
    public synchronized void refresh() throws MXException
    {
        getLoadedCache().refresh();
    }

    @Override
    public MaximoCache getCache()
    {
        try
        {
            return getLoadedCache();
        } catch (RuntimeException e)
        {
            // Logged by getLoadedCache; callers of getCache get null and the next call retries.
            return null;
        }
    }

    /** The tenant's cache; a load failure is thrown with its cause. */
    private MaxExtIfaceOutImpl getLoadedCache()
    {

        // The first read takes no lock. The repeated read under the per-tenant lock stops two
        // threads from building the same tenant's cache.
        MaxExtIfaceOutImpl cache = this.tloCacheImpl.get();
        if (cache == null)
        {
            Object lock = this.tenantLockObjs.getTenantLockObj();
            synchronized (lock)
            {
                cache = this.tloCacheImpl.get();
                if (cache == null)
                {
                    cache = new MaxExtIfaceOutImpl();
                    try
                    {
                        // init runs before set, so no thread sees a half-loaded cache.
                        cache.init();
                        this.tloCacheImpl.set(cache);
                    } catch (Exception e)
                    {
                        OslcUtils.getLogger().error(e.getMessage(), e);
                        // The failure is logged through the OSLC logger and nothing is stored, so
                        // callers get an exception and the next call retries.
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
                return cache;
            }
        } else
        {
            return cache;
        }
    }

    @Override
    public boolean isLoaded()
    {
        // Always reports true, whether or not any tenant cache has loaded.
        return true;
    }

}
