package psdi.iface.mic;

/**
 * Hands out the cache of the invocation channels (InvokeChannelCacheImpl, cache INVKENGINE), one
 * per server; the server registers it at start.
 */
public class InvokeChannelCache
{
    private static final InvokeChannelCacheImpl cache = new InvokeChannelCacheImpl();

    public static InvokeChannelCacheImpl getInstance()
    {
        return cache;
    }
}
