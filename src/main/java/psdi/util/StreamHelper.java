/*
 * Declares one lookup that maps a name to string-keyed input streams.
 */
package psdi.util;

import java.io.InputStream;
import java.util.HashMap;

public interface StreamHelper {
    public HashMap<String, InputStream> getStream(String name)  throws Exception;

}
