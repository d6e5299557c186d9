package psdi.iface.router;

import java.util.List;
import java.util.Map;

import psdi.util.MXException;

/**
 * A handler that sends data to the target of an end point (HTTP, script, ...). Router.getHandler
 * makes one for an end point; getProperties names the end point properties the handler reads.
 */
public interface RouterHandler
{
    /**
     * Sends the data with the given metadata and returns the reply (null when there is none).
     */
    public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException;

    /**
     * The properties an end point of this handler carries.
     */
    public List<RouterPropsInfo> getProperties();
}
