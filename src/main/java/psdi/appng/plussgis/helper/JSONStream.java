package psdi.appng.plussgis.helper;

import com.ibm.json.java.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON object from the answer of a GIS service, as UTF-8 text.
 */
public class JSONStream
{
	private InputStream in;

	public JSONStream(InputStream in)
	{
		this.in = in;
	}

	/**
	 * The whole stream parsed as one JSON object; the stream is closed.
	 */
	public JSONObject getJsonObject() throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try
		{
			byte[] b = new byte[8192];
			for (int n = in.read(b); n != -1; n = in.read(b))
				buf.write(b, 0, n);
		}
		finally
		{
			in.close();
		}
		return JSONObject.parse(clean4Json4J(buf.toString("UTF-8")));
	}

	/**
	 * The text without what the JSON parser refuses around it: a byte order mark and the white
	 * space before and after. null stays null.
	 */
	public static String clean4Json4J(String json)
	{
		if (json == null)
			return null;
		String s = json.trim();
		if (s.startsWith("\uFEFF"))
			s = s.substring(1).trim();
		return s;
	}
}
