package psdi.iface.router;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of the router handlers.
 */
public class Util
{
    /**
     * Reads the stream to its end and returns its bytes. The stream is not closed.
     */
    public static byte[] getByteArrayFromInputStream(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
