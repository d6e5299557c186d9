package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.MXLogger;

/**
 * Class for loading in all the information of MOS. A cache is kept per tenant; each MOS is
 * described by an instance of MosInfo.
 */

public class ObjectStructureCache implements MaximoMTEnabledCache {

    private final static MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    /** Singleton */
    private static ObjectStructureCache singleton = null;

    public static final String NAME = "INTOBJECT";
    
    private TenantLocks tenantLockObjs = new TenantLocks();

	private TenantLevelObj<ObjectStructureCacheImpl> tenantOSCache = new TenantLevelObj<>();

	public synchronized static ObjectStructureCache getInstance() throws MXException {
        if (singleton == null) {
            singleton = new ObjectStructureCache();
        }
        return singleton;
    }

    private ObjectStructureCache() throws MXException {
        // A load failure is logged inside getCache and does not stop construction or registration.
        init();
        try {
            MXServer.getMXServer().addToMaximoCache(this.getName(), this);
        }
        catch (RemoteException e) {
            if (integrationLogger.isErrorEnabled()) {
                integrationLogger.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void init() throws MXException {
        getCache();
    }

    /**
     * Returns a map containing details of database table and columns associated to all the fields
     * of a given mos.<br>
     * Map has key value pairs as follows,<br>
     * mos_fieldname1 : table.column<br>
     * mos_fieldname2 : table.column<br>
     * mos_fieldname3 : table.column<br> ..... and so on
     *
     * @param mosDInfo - Set whose fields are to be found
     * @return map containing details of database table and columns associated to all the fields of
     *         a given mos
     */
    public Map<String, String> getIntObjAlias(MosDetailInfo mosDInfo) throws MXException, RemoteException {
        return getLoadedCache().getIntObjAlias(mosDInfo);
    }

    /**
     * Returns a map containing details of all mos objects
     *
     * @return map containing details of all mos objects
     */
    public Map<String, MosInfo> getAllMos() {
        return getLoadedCache().getAllMos();
    }

    /**
     * Gets a mos based on the name
     *
     * @param intObjectName - name of mos
     * @return MosInfo of a given mos Name
     */
    public MosInfo getMosInfo(String intObjectName) {
        return getLoadedCache().getMosInfo(intObjectName);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void reload() throws MXException {
        refresh(); // Re-init to retain singleton reference
    }

    @Override
    public void reload(String s) throws MXException {
    }

    /**
     * Synchronized on the singleton, so refreshes for different tenants run one at a time; an
     * unloaded tenant cache is loaded by getCache first.
     */
    public synchronized void refresh() throws MXException {
		getLoadedCache().refresh();
    }

	@Override
	public MaximoCache getCache() {
		try {
			return getLoadedCache();
		} catch (RuntimeException e) {
			// Logged by getLoadedCache; callers of getCache get null and the next call tries again.
			return null;
		}
	}

	/** The tenant's cache; a load failure is thrown with its cause. */
	private ObjectStructureCacheImpl getLoadedCache() {
		// Double-checked load per tenant: the unlocked read is the fast path once loaded, the
		// per-tenant lock keeps one tenant's load from blocking others, and the second read stops
		// two threads from both building a cache.
		ObjectStructureCacheImpl cache = tenantOSCache.get();

		if (cache == null) {

			Object lock = tenantLockObjs.getTenantLockObj();

			synchronized (lock) {
				cache = tenantOSCache.get();

				if (cache == null) {
					cache = new ObjectStructureCacheImpl();

					try {
						cache.init();
						// Stored only after init succeeds, so readers never get a half-loaded
						// cache; after a failure nothing is stored and the next call tries again.
						tenantOSCache.set(cache);
					} catch (Exception e) {
						integrationLogger.error(e.getMessage(), e);

						throw new RuntimeException(e);
					}
				}

				return cache;
			}
		}

		return cache;
	}

	@Override
	public boolean isLoaded() {
		// True only once the current tenant's cache has loaded successfully.
		return tenantOSCache.get() != null;
	}
}
