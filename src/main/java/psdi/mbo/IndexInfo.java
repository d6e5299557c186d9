package psdi.mbo;

import psdi.util.CachedObjectPointer;

/**
 * This is a wrapper class that all external references to the
 * CachedObjectPointer object need to use to get access to the
 * specific Maximo implementation. Internally Maximo will
 * access the same object with its IndexInfoBase reference.
 */
public class IndexInfo extends CachedObjectPointer
{
    /**
     * Kept equal to IndexInfoBase.CACHE_NAME, so this pointer looks up the same cache that the
     * IndexInfoBase objects are stored in.
     */
    public static final String CACHE_NAME = "BMX.MAXIMODD.IXI";

    IndexInfo(long id)
    {
        super(id);
    }

    // returns an instance of the inner object - the cached object
    // want the type to be a IndexInfoBase so we can treat this object
    // like the underlying cached objects
    public IndexInfoBase getTypedReference()
    {
        return (IndexInfoBase)super.getReference(CACHE_NAME);

    }

    // returns an instance of the inner object - the cached object
    // want the type to be a IndexInfoBase so we can treat this object
    // like the underlying cached objects
    public IndexInfoBase getTypedReferenceForSet()
    {
        return (IndexInfoBase)super.getReferenceForSet(CACHE_NAME);
    }

    // delegate to the IndexInfoBase methods so the code doesn't need
    // to reference the Typed reference methods
    public String[] getKeys()
    {
       // The cache is looked up again on every call, because no typed reference is held in this
       // wrapper.
       return getTypedReference().getKeys();
    }
    
    // return the Cache Name for this class, used to access the cache
    public String getCacheName()
    {
        return CACHE_NAME;
    }
    
}
