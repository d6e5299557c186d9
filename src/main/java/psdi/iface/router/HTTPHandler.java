package psdi.iface.router;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * End point handler HTTP: sends the data to the URL of the end point with HTTPMETHOD (POST by
 * default) and, when USERNAME is set, Basic authorization; the body of the answer is the reply.
 * The metadata may give URL and HTTPMETHOD in place of the end point's, GETURLPROPS (a map of
 * query parameters added to the URL), ERRORONSTATUS false (an answer of 400 and above is then
 * returned as the reply instead of failing the call), HEADERPROPS (a map of request headers) and
 * RESPONSE_HEADERS (a map whose keys name the answer's headers to read: their values are filled in,
 * with RESPONSE_STATUS and RESPONSE_STATUS_TEXT). Also made without an end point.
 */
public class HTTPHandler extends BaseRouterHandler
{
    private static final List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();

    static
    {
        props.add(new RouterPropsInfo("URL", false, null, true, true));
        props.add(new RouterPropsInfo("HTTPMETHOD", false, "POST", false, false));
        props.add(new RouterPropsInfo("USERNAME"));
        props.add(new RouterPropsInfo("PASSWORD", true, null, false, false));
    }

    public List<RouterPropsInfo> getProperties()
    {
        return props;
    }

    public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException
    {
        String url = meta(metaData, "URL");
        String method = meta(metaData, "HTTPMETHOD");
        if (url == null)
        {
            throw new MXApplicationException("iface", "httpnourl");
        }
        if (metaData != null && metaData.get("GETURLPROPS") instanceof Map)
        {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) metaData.get("GETURLPROPS")).entrySet())
            {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
            if (query.length() > 0)
            {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        }
        boolean errorOnStatus = metaData == null || !Boolean.FALSE.equals(metaData.get("ERRORONSTATUS"));
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method == null ? "POST" : method.toUpperCase());
            con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            String user = getPropertyValue("USERNAME");
            if (user != null)
            {
                String pwd = getPropertyValue("PASSWORD");
                String auth = user + ":" + (pwd == null ? "" : pwd);
                con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
            }
            if (metaData != null && metaData.get("HEADERPROPS") instanceof Map)
            {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) metaData.get("HEADERPROPS")).entrySet())
                {
                    if (e.getValue() != null)
                    {
                        con.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                }
            }
            if (data != null && !"GET".equals(con.getRequestMethod()))
            {
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(data);
                out.close();
            }
            int status = con.getResponseCode();
            if (metaData != null && metaData.get("RESPONSE_HEADERS") instanceof Map)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> headers = (Map<String, Object>) metaData.get("RESPONSE_HEADERS");
                for (String name : new ArrayList<String>(headers.keySet()))
                {
                    headers.put(name, con.getHeaderField(name));
                }
                headers.put("RESPONSE_STATUS", String.valueOf(status));
                headers.put("RESPONSE_STATUS_TEXT", con.getResponseMessage());
            }
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            byte[] reply;
            try
            {
                reply = in == null ? new byte[0] : Util.getByteArrayFromInputStream(in);
            } finally
            {
                if (in != null)
                {
                    in.close();
                }
            }
            if (status >= 400 && errorOnStatus)
            {
                throw new MXApplicationException("iface", "httperror", new Object[] { String.valueOf(status), new String(reply, StandardCharsets.UTF_8) });
            }
            return reply;
        } catch (IOException e)
        {
            throw new MXApplicationException("iface", "httperror", new Object[] { url, e.toString() }, e);
        }
    }

    /** The metadata's value of the property, else the end point's. */
    private String meta(Map<String, ?> metaData, String name)
    {
        Object value = metaData == null ? null : metaData.get(name);
        return value != null ? value.toString() : getPropertyValue(name);
    }
}
