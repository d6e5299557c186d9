package psdi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the server's settings file (maximo.properties, the java.util.Properties format).
 * Surrounding blanks of values are dropped.
 */
public class MXProperties
{
	private MXProperties()
	{
	}

	/**
	 * The settings read from the stream; the stream is closed afterwards when closeStream is
	 * set, else it stays open for the caller.
	 */
	public static Properties loadProperties(InputStream in, boolean closeStream) throws IOException
	{
		Properties props = new Properties();
		try
		{
			props.load(in);
		}
		finally
		{
			if (closeStream)
				in.close();
		}
		for (String name : props.stringPropertyNames())
			props.setProperty(name, props.getProperty(name).trim());
		return props;
	}
}
