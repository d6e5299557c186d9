/*
 * Exposes the inbound external-system interface configuration through one shared instance that
 * holds a lazily loaded MaxExtIfaceInImpl in tloMaxExtIfaceInImpl. Each query method fetches that
 * instance through getCache and delegates to it, and refresh forwards to the instance's refresh.
 * The constructor loads an instance right away and registers the singleton with MXServer under
 * MAXEXTIFACEIN.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.MXLogger;

public class MaxExtIfaceIn implements MaximoMTEnabledCache
{

    private TenantLevelObj<MaxExtIfaceInImpl> tloMaxExtIfaceInImpl = new TenantLevelObj<MaxExtIfaceInImpl>();

    private static final String NAME = "MAXEXTIFACEIN";

    private TenantLocks tenantLockObjs = new TenantLocks();

    /**
     * Created eagerly when the class initializes, so the first load and registration happen then,
     * not on the first getMaxExtIfaceIn call.
     */
    private static MaxExtIfaceIn singleton = new MaxExtIfaceIn();

    private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    public static synchronized MaxExtIfaceIn getMaxExtIfaceIn() throws MXException
    {
        return singleton;
    }

    private MaxExtIfaceIn()
    {
        try
        {
            // init does not throw here because getCache logs load failures and returns null; a
            // RemoteException from registration is only logged.
            init();
            MXServer.getMXServer().addToMaximoCache(getName(), this);
        } catch (RemoteException e)
        {
            if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
            {
                MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void init()
    {
        getCache();
    }

    @Override
    public void reload() throws MXException
    {
        refresh();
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

    public Map<String, HashMap<String, MaxExtIfaceInInfo>> getMaxExtIfaceInMap()
    {
        // The cast is needed because getCache is typed as MaximoCache; each delegate relies on
        // getCache having loaded an instance.
        return ((MaxExtIfaceInImpl) this.getCache()).getMaxExtIfaceInMap();
    }

    public MaxExtIfaceInInfo getMaxExtIfaceInInfo(String systemName, String interfaceName)
    {
        return ((MaxExtIfaceInImpl) this.getCache()).getMaxExtIfaceInInfo(systemName, interfaceName);
    }

    public List<String> getSystemsForServices(String serviceName)
    {
        return ((MaxExtIfaceInImpl) this.getCache()).getSystemsForServices(serviceName);
    }

    public boolean isInterfaceEnabled(String systemName, String interfaceName)
    {
        return ((MaxExtIfaceInImpl) this.getCache()).isInterfaceEnabled(systemName, interfaceName);
    }

    public boolean isContinuous(String systemName, String interfaceName)
    {
        return ((MaxExtIfaceInImpl) this.getCache()).isContinuous(systemName, interfaceName);
    }

    public synchronized void refresh() throws MXException
    {
        ((MaxExtIfaceInImpl) this.getCache()).refresh();
    }

    @Override
    public MaximoCache getCache()
    {
        // Fast path without locking: once an instance is stored it is returned directly.
        MaxExtIfaceInImpl cache = this.tloMaxExtIfaceInImpl.get();
        if (cache == null)
        {
            Object lock = this.tenantLockObjs.getTenantLockObj();
            synchronized (lock)
            {
                // Checked again under the lock so two threads that both saw null do not each build
                // and load an instance.
                cache = this.tloMaxExtIfaceInImpl.get();
                if (cache == null)
                {
                    cache = new MaxExtIfaceInImpl();
                    try
                    {
                        cache.init();
                        // Stored only after init succeeds, so a failed load stores nothing and the
                        // next call tries the load again.
                        this.tloMaxExtIfaceInImpl.set(cache);
                    } catch (Exception e)
                    {
                        MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
                        // Load failures are logged and reported to the caller as null instead of
                        // being thrown.
                        return null;
                    }
                }
                return cache;
            }
        }
        return cache;
    }

    @Override
    public boolean isLoaded()
    {
        // Reports loaded unconditionally, even when getCache would return null.
        return true;
    }
}
