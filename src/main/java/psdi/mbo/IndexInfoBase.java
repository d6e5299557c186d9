package psdi.mbo;

import psdi.util.CachedObject;

/**
 * Holds the object from the database that is cached.
 */
public class IndexInfoBase extends CachedObject
{
    /**
     * Stored as passed and returned by getKeys without a copy, so a caller writing into the array
     * changes the cached entry.
     */
    private String[] keys = null;
    public static final String CACHE_NAME = "BMX.MAXIMODD.IXI";
    
    IndexInfoBase(long id, int tenantid, String[] keys)
    {
        this.setID(id);
        this.setTenantId(tenantid);
        this.keys = keys;
    }

    // return the Cache Name for this class, used to verify caches
    public String getCacheName()
    {
        return CACHE_NAME;
    }

    public String[] getKeys()
    {
        return keys;
    }

}
