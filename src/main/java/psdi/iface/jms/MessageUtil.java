package psdi.iface.jms;

import java.util.UUID;

/**
 * Helpers for integration messages.
 */
public class MessageUtil
{
    /**
     * A new id, unique across servers and time, usable as a message id or a file name.
     */
    public static String generateUniqueID()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
